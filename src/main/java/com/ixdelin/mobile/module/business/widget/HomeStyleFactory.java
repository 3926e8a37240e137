package com.ixdelin.mobile.module.business.widget;

import android.content.Context;

import com.ixdelin.mobile.module.common.AppContext;

/**
 * Whether the app's home page look (config.json's settings.indexUIStyle) is the given style.
 */
public class HomeStyleFactory {

    public static boolean isIndexUIStyle(Context context, int style) {
        // The application object must be an AppContext; otherwise the cast throws.
        return ((AppContext) context.getApplicationContext()).getConfig().getSettings().getIndexUIStyle() == style;
    }
}
