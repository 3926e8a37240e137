/*
 * Holds a mall's name and logo, which MallGridAdapter.bindShop shows.
 */
package com.ixdelin.mobile.module.business.models;

public class BusinessShop {

    private String name;
    private String logo;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
