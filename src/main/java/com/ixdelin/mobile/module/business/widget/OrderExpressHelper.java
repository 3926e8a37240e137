/*
 * Works out whether an order has tracking data and formats it as a short bracketed label. Both
 * methods use the same source rule. When the order is split (type 1) with a non-empty split list,
 * the first split that has both a company code and an express number counts. Otherwise the order's
 * own code and number are used. So hasExpressInfo is true exactly when getExpressDescription
 * returns a non-empty string.
 */
package com.ixdelin.mobile.module.business.widget;

import android.text.TextUtils;

import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.business.models.OrderSplit;
import com.ixdelin.mobile.module.common.util.ExpressCompanyNames;

import java.util.ArrayList;

public class OrderExpressHelper {

    public static boolean hasExpressInfo(Order order) {
        ArrayList<OrderSplit> splitExpressList = order.getMemberOrderSplitLogisticsList();
        int splitType = order.getOrderSplitType();

        // For a split order, if no entry has both fields the result is false. The order-level
        // fields are not checked as a fallback.
        if (splitType == 1 && null != splitExpressList && !splitExpressList.isEmpty()) {
            for (OrderSplit orderSplit : splitExpressList) {
                if (!TextUtils.isEmpty(orderSplit.getExpressCompanyCode()) && !TextUtils.isEmpty(orderSplit.getExpressNum())) {
                    return true;
                }
            }
            return false;
        } else {
            if (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())) {
                return true;
            }
            return false;
        }
    }

    public static String getExpressDescription(Order order) {
        ArrayList<OrderSplit> splitExpressList = order.getMemberOrderSplitLogisticsList();
        int splitType = order.getOrderSplitType();

        // Stays empty when nothing qualifies. Otherwise it becomes "(<company name> <number>)",
        // with the name looked up from the code through ExpressCompanyNames.
        String desc = "";
        if (splitType == 1 && null != splitExpressList && !splitExpressList.isEmpty()) {
            for (OrderSplit orderSplit : splitExpressList) {
                if (!TextUtils.isEmpty(orderSplit.getExpressCompanyCode()) && !TextUtils.isEmpty(orderSplit.getExpressNum())) {
                    desc = "(" + ExpressCompanyNames.getName(orderSplit.getExpressCompanyCode()) + " " + orderSplit.getExpressNum() + ")";
                    break;
                }
            }
        } else {
            if (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())) {
                desc = "(" + ExpressCompanyNames.getName(order.getExpressCompanyCode()) + " " + order.getExpressNum() + ")";
            }
        }
        return desc;
    }
}
