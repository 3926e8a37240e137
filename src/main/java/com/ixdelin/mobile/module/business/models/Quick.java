/*
 * Holds one quick entry's name, jump address and icon, each exposed only through a getter.
 */
package com.ixdelin.mobile.module.business.models;

public class Quick {

    private String quickName;
    private String jumpUrl;
    private String icon;

    public String getQuickName() {
        return quickName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getIcon() {
        return icon;
    }
}
