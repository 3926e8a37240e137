/*
 * Shows coupons in a full-screen RecyclerView and requests them page by page, using the current
 * list size as the offset. Each page is appended and the adapter is told to redraw. Loading is
 * re-enabled only while fewer coupons are held than the total the page reports. Subclasses swap
 * the adapter, the request and the request code through the protected hooks.
 */
package com.ixdelin.mobile.module.coupon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.coupon.adapter.CouponAdapter;
import com.ixdelin.mobile.module.coupon.listener.LoadMoreListener;
import com.ixdelin.mobile.module.coupon.model.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon centre: all coupons, ten a page, the next page loaded on scrolling to the end while there are more.
 */
public class CouponCenterActivity extends BaseActivity implements LoadMoreListener, ApiCallbacks.ApiCallback<MaxResponse<Coupon>> {

    /**
     * Shared with the adapter, which shows this same list. Its size is the offset of the next
     * request.
     */
    protected final List<Coupon> coupons = new ArrayList<>();
    protected RecyclerView recyclerView;
    private CouponAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        setAdapter();
        // The first request runs at offset 0 because the list starts empty.
        onLoadMore();
    }

    protected void setAdapter() {
        adapter = new CouponAdapter(coupons, recyclerView, this);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    protected void resetLoading() {
        adapter.resetLoading();
    }

    protected int requestCode() {
        return 1;
    }

    @Override
    public void onLoadMore() {
        // For example, after two full pages the next request starts at offset 20.
        ApiClient.getInstance().getCoupons(coupons.size(), 10, this);
    }

    @Override
    public void onSuccess(MaxResponse<Coupon> page) {
        coupons.addAll(page.getResults());
        // The adapter is taken from the view rather than the field, so a subclass's own adapter is
        // the one notified.
        recyclerView.getAdapter().notifyDataSetChanged();
        if (coupons.size() < page.getCount()) {
            // Once the total is reached, loading stays off and scrolling to the end requests
            // nothing more.
            resetLoading();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        ToastUtils.showToast(this, throwable.getMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code reloads, whatever its result code.
        if (requestCode == requestCode()) {
            // Cleared first so the reload starts again at offset 0.
            coupons.clear();
            onLoadMore();
        }
    }
}
