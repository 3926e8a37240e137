/*
 * Holds an order as parsed by getOrders. It carries its id, which OrderListActivity puts in each
 * line, and one express company code and number. memberOrderSplitLogisticsList adds OrderSplit
 * entries, each with its own code and number.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.ArrayList;

public class Order {

    private String objectId;
    private int orderSplitType;
    private String expressCompanyCode;
    private String expressNum;
    private ArrayList<OrderSplit> memberOrderSplitLogisticsList;

    public String getObjectId() {
        return objectId;
    }

    public int getOrderSplitType() {
        return orderSplitType;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public ArrayList<OrderSplit> getMemberOrderSplitLogisticsList() {
        return memberOrderSplitLogisticsList;
    }
}
