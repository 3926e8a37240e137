/*
 * Builds backend paths and hands them to the shared ApiClient. Each call passes a Gson TypeToken,
 * which tells the client what type to parse the response into before the callback gets it.
 */
package com.ixdelin.mobile.module.business.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.MallActive;
import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's calls to the backend.
 */
public class BusinessApi {

    private static BusinessApi instance;

    /**
     * Lazily creates one shared instance; synchronized keeps two threads from each creating one.
     */
    public static synchronized BusinessApi getInstance() {
        if (instance == null) {
            instance = new BusinessApi();
        }
        return instance;
    }

    public void getHomeAreas(ApiCallbacks.ApiCallback<ArrayList<Area>> callback) {
        ApiClient.getInstance().get("/business/home", new TypeToken<ArrayList<Area>>() {
        }.getType(), callback);
    }

    /**
     * Joins ids with commas, none before the first: {3, 7, 12} gives /products?ids=3,7,12, and an
     * empty array gives /products?ids=.
     */
    public void getProducts(int[] productIds, ApiCallbacks.ApiCallback<MaxResponse<Product>> callback) {
        StringBuilder ids = new StringBuilder();
        for (int id : productIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        ApiClient.getInstance().get("/products?ids=" + ids, new TypeToken<MaxResponse<Product>>() {
        }.getType(), callback);
    }

    /**
     * Null or empty ids are dropped before joining: [m1, null, m2] gives /malls/actives?ids=m1,m2.
     */
    public void getMallActives(List<String> mallIds, ApiCallbacks.ApiCallback<List<MallActive>> callback) {
        List<String> ids = new ArrayList<>();
        for (String id : mallIds) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        ApiClient.getInstance().get("/malls/actives?ids=" + TextUtils.join(",", ids), new TypeToken<List<MallActive>>() {
        }.getType(), callback);
    }

    public void getOrders(int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<Order>> callback) {
        // skip and limit go into the query as given: skip 0 and limit 20 give
        // /me/orders?skip=0&limit=20.
        ApiClient.getInstance().get("/me/orders?skip=" + skip + "&limit=" + limit, new TypeToken<MaxResponse<Order>>() {
        }.getType(), callback);
    }
}
