/*
 * Builds the shop home screen: it styles the search hint, sets a vertical RecyclerView over an
 * area list, and asks BusinessApi for the home areas. The adapter is handed the activity's own
 * areas list, so a successful answer fills that list in place and a notify redraws the rows. A
 * failure shows the error's message as a toast and leaves the list empty.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.home.adapter.HomeAreaAdapter;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.widget.HintStyler;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.ArrayList;

/**
 * The shop home page: its areas from the backend, under a search box.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Shared by reference with HomeAreaAdapter, so the list starts with no rows until the areas
     * arrive and are appended here.
     */
    private final ArrayList<Area> areas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_activity_home);
        HintStyler.applyHintStyle((TextView) findViewById(R.id.search_hint), R.color.mbusiness_search_hint, R.drawable.mbusiness_search_bg);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final HomeAreaAdapter adapter = new HomeAreaAdapter(areas);
        recyclerView.setAdapter(adapter);
        BusinessApi.getInstance().getHomeAreas(new ApiCallbacks.ApiCallback<ArrayList<Area>>() {
            @Override
            public void onSuccess(ArrayList<Area> result) {
                // The areas are appended to the list the adapter already holds rather than handed
                // over as a new list; notifyDataSetChanged then makes it rebind every row.
                areas.addAll(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The message comes straight from the throwable, so it may be null when the
                // failure carries none.
                ToastUtils.showToast(HomeActivity.this, throwable.getMessage());
            }
        });
    }

    /**
     * Clears the RecyclerView's adapter before the base teardown, dropping the view's link to the
     * adapter and the areas list it holds.
     */
    @Override
    protected void onDestroy() {
        ((RecyclerView) findViewById(R.id.recycler_view)).setAdapter(null);
        super.onDestroy();
    }
}
