/*
 * Store category; the name-only constructor leaves objectId null.
 */
package com.ixdelin.mobile.module.store.models;

public class StoreCategory {

    private String objectId;
    private String name;

    public StoreCategory(String name) {
        this.name = name;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }
}
