/*
 * Builds the backend paths for article lists, banners, single articles and article purchase. It
 * hands each request, with the type to parse the answer into and the caller's callback, to the
 * shared ApiClient. One lazily created instance serves the whole app.
 */
package com.ixdelin.mobile.module.cms.api;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.models.CmsBanner;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * The article (cms) calls to the backend.
 */
public class CmsApi {

    /**
     * Created on the first getInstance call and kept for the process's lifetime.
     */
    private static CmsApi instance;

    /**
     * Synchronized so two threads calling at once for the first time still end up with one
     * instance.
     */
    public static synchronized CmsApi getInstance() {
        if (instance == null) {
            instance = new CmsApi();
        }
        return instance;
    }

    /**
     * For column "abc", root, first page, the path is
     * /cms/articles?column=abc&secondary=false&skip=0&limit=20.
     */
    public void getArticles(String columnId, boolean secondary, int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<Cms>> callback) {
        // The anonymous TypeToken captures the full generic type MaxResponse<Cms>, which a plain
        // class literal could not express.
        ApiClient.getInstance().get("/cms/articles?column=" + columnId + "&secondary=" + secondary + "&skip=" + skip + "&limit=" + limit,
                new TypeToken<MaxResponse<Cms>>() {
                }.getType(), callback);
    }

    public void getBanners(String columnId, ApiCallbacks.ApiCallback<List<CmsBanner>> callback) {
        ApiClient.getInstance().get("/cms/banners?column=" + columnId, new TypeToken<List<CmsBanner>>() {
        }.getType(), callback);
    }

    public void getArticle(String id, ApiCallbacks.ApiCallback<Cms> callback) {
        // A single article is a plain class, so Cms.class is enough here, unlike the list calls
        // above.
        ApiClient.getInstance().get("/cms/" + id, Cms.class, callback);
    }

    /**
     * Buys the article with the user's points; the backend deducts them.
     */
    public void payCms(String cmsId, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // The post carries an empty JSON object as its body; the article id in the path is what
        // identifies the purchase.
        ApiClient.getInstance().post("/cms/" + cmsId + "/pay", "{}", ResponseBody.class, callback);
    }
}
