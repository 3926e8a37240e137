package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class NavTitleHelper {

    /**
     * Shows the screen's navigation title in the toolbar, or its tab's title where the navigation title is
     * empty; hidden where the {@code hiddenBoolRes} setting says so.
     */
    public static void setupNavTitle(Context context, TextView title, int hiddenBoolRes, int tabTitleRes, int navTitleRes) {
        if (context.getResources().getBoolean(hiddenBoolRes)) {
            title.setVisibility(View.GONE);
            return;
        }
        String navTitle = context.getString(navTitleRes);
        title.setVisibility(View.VISIBLE);
        title.setText(TextUtils.isEmpty(navTitle) ? context.getString(tabTitleRes) : navTitle);
    }
}
