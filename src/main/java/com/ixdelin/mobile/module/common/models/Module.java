/*
 * Read-only entry of the cms module list: a name with an order number.
 */
package com.ixdelin.mobile.module.common.models;

public class Module {

    private String name;
    private int order;

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }
}
