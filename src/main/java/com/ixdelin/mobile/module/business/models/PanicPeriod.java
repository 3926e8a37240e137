/*
 * Holds one flash-sale slot: its start and end times, compared with System.currentTimeMillis
 * elsewhere, and the products on sale in it.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

public class PanicPeriod {

    private long start;
    private long end;
    private List<Product> products;

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public List<Product> getProducts() {
        return products;
    }
}
