/*
 * Loads the first page of the user's orders, 20 from offset 0, and lists one text line per order.
 * Each line is the formatted order id, with the express description appended only when
 * OrderExpressHelper reports express info. The list's empty view covers both an empty result and a
 * failed load, and a failure writes its message into it.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.business.widget.OrderExpressHelper;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's orders: each order's number, with its shipping where it has one.
 */
public class OrderListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_view_list);
        final ListView listView = (ListView) findViewById(R.id.list_view);
        final TextView empty = (TextView) findViewById(R.id.empty);
        // With no adapter set yet, the empty view shows while the request runs; an empty result
        // keeps it showing.
        listView.setEmptyView(empty);
        BusinessApi.getInstance().getOrders(0, 20, new ApiCallbacks.ApiCallback<MaxResponse<Order>>() {
            @Override
            public void onSuccess(MaxResponse<Order> response) {
                List<String> lines = new ArrayList<>();
                // For an order with express info, the line is the formatted order line followed
                // directly by the description, with no separator added here.
                for (Order order : response.getResults()) {
                    lines.add(getString(R.string.mbusiness_order_line, order.getObjectId())
                            + (OrderExpressHelper.hasExpressInfo(order) ? OrderExpressHelper.getExpressDescription(order) : ""));
                }
                listView.setAdapter(new ArrayAdapter<>(OrderListActivity.this, android.R.layout.simple_list_item_1, lines));
            }

            @Override
            public void onFailure(Throwable throwable) {
                // No adapter is set on failure, so the empty view stays visible and now carries
                // the error message.
                empty.setText(throwable.getMessage());
            }
        });
    }
}
