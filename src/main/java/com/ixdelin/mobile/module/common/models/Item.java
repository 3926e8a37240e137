/*
 * A price and an integral shop amount, read-only; the class never assigns them.
 */
package com.ixdelin.mobile.module.common.models;

public class Item {

    private long price;
    private int integralShopAmount;

    public long getPrice() {
        return price;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }
}
