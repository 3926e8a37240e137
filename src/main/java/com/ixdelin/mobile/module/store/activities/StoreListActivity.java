/*
 * Shows the shared StoreCache's stores under a horizontal row of category chips, with an area
 * filter panel that can be toggled. onCreate clears the cache, requests the categories with an
 * "all" entry put first, and loads stores for every area. onAreaSelected, which the filter
 * fragment also calls, reloads the stores for an area and then applies the current category again
 * through onCategoryClick, so both filters stay in force. Chip index 0 always means no category
 * filter.
 */
package com.ixdelin.mobile.module.store.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.store.R;
import com.ixdelin.mobile.module.store.adapters.CategoryAdapter;
import com.ixdelin.mobile.module.store.adapters.CategoryClickListener;
import com.ixdelin.mobile.module.store.adapters.StoreAdapter;
import com.ixdelin.mobile.module.store.cache.StoreCache;
import com.ixdelin.mobile.module.store.fragments.StoreFilterFragment;
import com.ixdelin.mobile.module.store.models.Store;
import com.ixdelin.mobile.module.store.models.StoreCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores, by category chip and by area (province, city, district) from the filter.
 */
public class StoreListActivity extends BaseActivity implements CategoryClickListener {

    /**
     * A singleton, so whatever an earlier screen left in it must be cleared before use.
     */
    private final StoreCache cache = StoreCache.getInstance();
    private CategoryAdapter categoryAdapter;
    private StoreAdapter storeAdapter;
    /**
     * Index of the chosen chip; it starts at 0, the "all" chip, and is kept across area reloads.
     */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mstore_activity_store_list);
        // Both stores and categories are cleared, because the cache outlives this activity.
        cache.reset();
        cache.clearCategories();
        RecyclerView categoryList = (RecyclerView) findViewById(R.id.category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The chip adapter shares the cache's category list and starts with index 0 selected.
        categoryAdapter = new CategoryAdapter(cache.getCategories(), 0);
        categoryAdapter.setOnCategoryClickListener(this);
        categoryList.setAdapter(categoryAdapter);
        storeAdapter = new StoreAdapter(this, cache.getDisplayedStores());
        ((ListView) findViewById(R.id.list_view)).setAdapter(storeAdapter);
        final View filter = findViewById(R.id.filter_container);
        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter.setVisibility(filter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // The filter fragment sits in the hidden container and calls onAreaSelected when an area
        // is picked.
        getSupportFragmentManager().beginTransaction().add(R.id.filter_container, new StoreFilterFragment()).commit();
        ApiClient.getInstance().getStoreCategories(new ApiCallbacks.ApiCallback<List<StoreCategory>>() {
            @Override
            public void onSuccess(List<StoreCategory> categories) {
                List<StoreCategory> all = new ArrayList<>();
                // This entry gets only a name, so its objectId is null, and it sits at position 0
                // ahead of the fetched categories.
                all.add(new StoreCategory(getString(R.string.mstore_all)));
                all.addAll(categories);
                cache.addCategories(all);
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(StoreListActivity.this, throwable.getMessage());
            }
        });
        // Null for all three parts asks for the stores of every area.
        onAreaSelected(null, null, null);
    }

    @Override
    public void onCategoryClick(int position, int type) {
        selected = position;
        // Position 0 clears the category filter, and any other position filters by that chip's
        // objectId; tapping chip 2 uses getCategories().get(2).getObjectId().
        cache.filterByCategory(position == 0 ? null : cache.getCategories().get(position).getObjectId());
        cache.filtered = true;
        categoryAdapter.setSelectedIndex(position);
        // The adapter is given the cache's current displayed list before the notify, so it shows
        // the new filter result.
        storeAdapter.setStores(cache.getDisplayedStores());
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the stores of the area picked in the filter (null: any) and shows those of the selected category.
     */
    public void onAreaSelected(String province, String city, String district) {
        // The panel closes as soon as an area is picked, before any answer comes back.
        findViewById(R.id.filter_container).setVisibility(View.GONE);
        cache.reset();
        ApiClient.getInstance().getStores(province, city, district, new ApiCallbacks.ApiCallback<List<Store>>() {
            @Override
            public void onSuccess(List<Store> stores) {
                cache.addStores(stores);
                // Applies the current chip again to the new stores; the type argument is not read
                // by onCategoryClick.
                onCategoryClick(selected, 0);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(StoreListActivity.this, throwable.getMessage());
            }
        });
    }
}
