package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.activities.WebViewActivity;

public class LinkRouter {

    /**
     * Follows a jump link: a web address opens in the web view; an app link ({@code <app_id>://module...})
     * opens the screen that answers the "ixdelin.action.goto" action for it.
     */
    public static void open(Context context, String jumpUrl, String title) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        if (jumpUrl.startsWith("http://") || jumpUrl.startsWith("https://")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("intent_key_url", jumpUrl);
            intent.putExtra("intent_key_title", title);
            context.startActivity(intent);
            return;
        }
        try {
            Intent intent = new Intent("ixdelin.action.goto", Uri.parse(jumpUrl));
            intent.putExtra("title", title);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openUrl(Context context, String url) {
        open(context, url, null);
    }
}
