/*
 * Read-only holder of an id and a numeric type code.
 */
package com.ixdelin.mobile.module.common.models;

public class Cms {

    private String id;
    private int type;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
