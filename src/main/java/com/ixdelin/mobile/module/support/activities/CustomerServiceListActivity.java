/*
 * Builds a RecyclerView in code and fills it once the platform's customer services arrive. The
 * reply's "results" array is parsed into CustomerService objects, and the "hotline" string goes to
 * the adapter with them. On failure a toast shows the error message.
 */
package com.ixdelin.mobile.module.support.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.support.adapters.CustomerServiceAdapter;
import com.ixdelin.mobile.module.support.models.CustomerService;

import java.util.List;

/**
 * The hotline and the customer services of the platform (mall id "").
 */
public class CustomerServiceListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        // An empty mall id asks for the platform's own services, and the same "" is passed on to
        // the adapter.
        ApiClient.getInstance().getCustomerServices("", new ApiCallbacks.ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // Parsed with the API client's own Gson, so field mapping matches the rest of the
                // API.
                List<CustomerService> services = ApiClient.getInstance().getGson().fromJson(result.get("results"),
                        new TypeToken<List<CustomerService>>() {
                        }.getType());
                // The list stays empty until this adapter is set, and the reply must hold
                // "hotline" as a string.
                recyclerView.setAdapter(new CustomerServiceAdapter(CustomerServiceListActivity.this,
                        result.get("hotline").getAsString(), services, ""));
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(CustomerServiceListActivity.this, throwable.getMessage());
            }
        });
    }
}
