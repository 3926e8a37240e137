/*
 * Shows a full-screen list that stays without an adapter until one request for forms returns. It
 * then sets an adapter over the returned results. There is no paging: only that single response is
 * shown. A failure shows the error message as a toast and leaves the list empty.
 */
package com.ixdelin.mobile.module.formset.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.formset.adapter.FormsetAdapter;
import com.ixdelin.mobile.module.formset.models.FormsetInfo;

/**
 * The forms the signed-in user has submitted.
 */
public class FormsetListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the callback can set the adapter once the reply arrives.
        final RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        ApiClient.getInstance().getFormsets(new ApiCallbacks.ApiCallback<MaxResponse<FormsetInfo>>() {
            @Override
            public void onSuccess(MaxResponse<FormsetInfo> result) {
                // The adapter is created here rather than in onCreate, so the list has none before
                // the data arrives.
                recyclerView.setAdapter(new FormsetAdapter(FormsetListActivity.this, result.getResults()));
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(FormsetListActivity.this, throwable.getMessage());
            }
        });
    }
}
