package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;

public class UrlUtils {

    /**
     * The backend's base URL, without a trailing slash: the system property "ixdelin.base.url" where it is set,
     * else the base_url setting.
     */
    public static String getBaseUrl(Context context) {
        String url = System.getProperty("ixdelin.base.url", context.getString(R.string.base_url));
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
