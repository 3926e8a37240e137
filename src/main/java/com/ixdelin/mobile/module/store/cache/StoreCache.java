/*
 * Holds one process-wide set of loaded stores and categories, shared by every caller of
 * getInstance. Pages of stores accumulate in allStores, and filterByCategory rebuilds
 * filteredStores from allStores. getDisplayedStores picks which list a screen shows, based on the
 * public filtered flag and on whether filteredStores is empty. The lists are returned directly, so
 * callers see the cached contents and can change them.
 */
package com.ixdelin.mobile.module.store.cache;

import com.ixdelin.mobile.module.store.models.Store;
import com.ixdelin.mobile.module.store.models.StoreCategory;

import java.util.ArrayList;
import java.util.List;

public class StoreCache {

    private static StoreCache instance;

    private List<Store> allStores = new ArrayList<>();

    /**
     * Filled either by filterByCategory or directly through addStore, separately from allStores.
     */
    private List<Store> filteredStores = new ArrayList<>();

    private List<StoreCategory> categories = new ArrayList<>();

    public boolean filtered;

    private StoreCache() {

    }

    public static StoreCache getInstance() {
        if (instance == null) {
            instance = new StoreCache();
        }
        return instance;
    }

    public void addStore(Store store) {
        filteredStores.add(store);
    }

    /**
     * A null id keeps every store; otherwise only stores whose category id list contains the id
     * are kept, and stores with no list are dropped.
     */
    public void filterByCategory(String categoryId) {
        filteredStores.clear();
        for (Store store : allStores) {
            if (categoryId == null || (store.getCategoryIds() != null
                    && store.getCategoryIds().contains(categoryId))) {
                filteredStores.add(store);
            }
        }
    }

    public void addStores(List<Store> stores) {
        allStores.addAll(stores);
    }

    /**
     * Categories survive a reset; only the two store lists and the flag are cleared.
     */
    public void reset() {
        clearAllStores();
        clearFiltered();
        filtered = false;
    }

    public void addCategories(List<StoreCategory> categories) {
        this.categories.addAll(categories);
    }

    public void clearAllStores() {
        allStores.clear();
    }

    public void clearCategories() {
        categories.clear();
    }

    public List<Store> getAllStores() {
        return allStores;
    }

    public List<StoreCategory> getCategories() {
        return categories;
    }

    public void clearFiltered() {
        filteredStores.clear();
    }

    public List<Store> getFilteredStores() {
        return filteredStores;
    }

    // Falls back to all stores when no filter is active and nothing was filtered
    public List<Store> getDisplayedStores() {
        // With filtered set, an empty filter result stays empty instead of falling back to all
        // stores.
        if (filtered) {
            return filteredStores;
        } else {
            if (filteredStores.isEmpty()) {
                return allStores;
            } else {
                return filteredStores;
            }
        }
    }
}
