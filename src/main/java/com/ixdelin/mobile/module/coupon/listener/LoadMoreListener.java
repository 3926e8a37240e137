/*
 * Implemented by the coupon activities, which request their next page here.
 */
package com.ixdelin.mobile.module.coupon.listener;

public interface LoadMoreListener {
    void onLoadMore();
}
