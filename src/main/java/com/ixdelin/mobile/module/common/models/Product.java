package com.ixdelin.mobile.module.common.models;

public class Product {

    private String id;
    private String title;
    private long price;
    private boolean integralShopFlag;
    private long integralShopPrice;
    private int integralShopAmount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }
}
