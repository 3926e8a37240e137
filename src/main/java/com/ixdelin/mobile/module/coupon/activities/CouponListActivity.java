/*
 * Reuses the coupon centre's paging, ten at a time from the current list size. It uses its own
 * adapter type and requests the user's coupons instead.
 */
package com.ixdelin.mobile.module.coupon.activities;

import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.coupon.adapter.CouponListAdapter;

/**
 * The signed-in user's coupons, paged as the coupon centre.
 */
public class CouponListActivity extends CouponCenterActivity {

    /**
     * Replaces the parent's adapter, whose field stays unset here, so resetLoading is overridden
     * to reach this one.
     */
    private CouponListAdapter adapter;

    @Override
    protected void setAdapter() {
        adapter = new CouponListAdapter(coupons, recyclerView, this);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void resetLoading() {
        adapter.resetLoading();
    }

    @Override
    protected int requestCode() {
        // Results for request code 0 clear and reload this list.
        return 0;
    }

    @Override
    public void onLoadMore() {
        ApiClient.getInstance().getMyCoupons(coupons.size(), 10, this);
    }
}
