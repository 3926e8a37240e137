/*
 * Read-only pair, looked up by module name through Config.getCmsModules, made of a forever flag
 * and a validity string.
 */
package com.ixdelin.mobile.module.common.models;

public class CmsModule {

    private boolean forever;
    private String validity;

    public boolean isForever() {
        return forever;
    }

    public String getValidity() {
        return validity;
    }
}
