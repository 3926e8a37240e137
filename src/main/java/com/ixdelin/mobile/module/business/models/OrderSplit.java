/*
 * Holds one express company code and express number, an entry of an Order's
 * memberOrderSplitLogisticsList.
 */
package com.ixdelin.mobile.module.business.models;

public class OrderSplit {

    private String expressCompanyCode;
    private String expressNum;

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }
}
