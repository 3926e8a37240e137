/*
 * Loads the built-in list of custom circle entries from a raw JSON resource once and keeps it in a
 * static cache for the life of the process. Later calls return that same list instance, so changes
 * one caller makes to it are seen by every later caller. A failed parse clears the cache, so the
 * next call reads the resource again.
 */
package com.ixdelin.mobile.module.circle.parser;

import android.content.Context;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.models.CustomCircleItem;
import com.ixdelin.mobile.module.common.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomCircleLoader {

    private static ArrayList<CustomCircleItem> cache = null;

    public static ArrayList<CustomCircleItem> loadCustomCircles(Context context) {
        if (cache != null) {
            return cache;
        }
        cache = new ArrayList<>();
        InputStream stream = context.getResources().openRawResource(R.raw.custom);
        String json = StreamUtils.readToString(stream);
        try {
            JSONObject result = new JSONObject(json);
            JSONArray array = result.getJSONArray("customCircles");
            for (int i = 0; i < array.length(); i++) {
                CustomCircleItem item = new CustomCircleItem();
                item.setId(array.getJSONObject(i).optString("id"));
                item.setTitle(array.getJSONObject(i).optString("title"));
                // The opt getters fill absent fields with defaults: an empty id or title, enable
                // false, index 0.
                item.setEnable(array.getJSONObject(i).optBoolean("enable"));
                item.setIndex(array.getJSONObject(i).optInt("index"));
                if(array.getJSONObject(i).has("circleFilter")) {
                    JSONArray jsonArray = array.getJSONObject(i).getJSONArray("circleFilter");
                    // The filter list is set only when "circleFilter" exists and is non-empty, so
                    // an empty array leaves the item's own default in place.
                    if(jsonArray.length() > 0) {
                        ArrayList<String> filters = new ArrayList<>();
                        for (int filter = 0; filter < jsonArray.length(); filter++) {
                            filters.add(jsonArray.optString(filter));
                        }
                        item.setCircleFilter(filters);
                    }
                }
                cache.add(item);
            }
            return cache;
        } catch (Exception e) {
            cache = null;
            return null;
        }
    }
}
