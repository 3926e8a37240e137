package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice of a product's custom attributes (e.g. colour and size) with its own price and stock.
 * Two choices are equal when their attribute values are, in order, whatever their keys.
 */
public class ProductAttrs {

    private List<String> keys = new ArrayList<>();
    private List<String> values = new ArrayList<>();
    private long price;
    private long integralShopPrice;
    private int integralShopAmount;
    private int stock;

    public void addAttr(String key, String value) {
        keys.add(key);
        values.add(value);
    }

    public long getPrice() {
        return price;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public int getStock() {
        return stock;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProductAttrs && values.equals(((ProductAttrs) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
