/*
 * Opens detail and group screens by module name. Each public method except openArticle calls open,
 * which builds an "ixdelin.action.goto" intent whose data is the app id string, "://" and the
 * module name, and adds the id, groupId and title extras, null where unused. openArticle goes
 * through ArticlePayGuard instead and ignores its title.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.cms.pay.ArticlePayGuard;
import com.ixdelin.mobile.module.common.R;

/**
 * Opens an item's own screen through the "ixdelin.action.goto" action, as the app's modules answer it.
 */
public class ItemRouter {

    private static void open(Context context, String module, String id, String groupId, String title) {
        try {
            Intent intent = new Intent("ixdelin.action.goto", Uri.parse(context.getString(R.string.app_id) + "://" + module));
            intent.putExtra("id", id);
            intent.putExtra("groupId", groupId);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openProduct(Context context, String id) {
        open(context, "module.product.detail", id, null, null);
    }

    public static void openGamble(Context context, String id) {
        open(context, "module.gamble.detail", id, null, null);
    }

    public static void openArticle(Context context, String id, String title) {
        // The context is cast to Activity, so callers must pass an activity here.
        new ArticlePayGuard((Activity) context).openArticleById(id);
    }

    public static void openMallProduct(Context context, String id) {
        open(context, "module.mall.product.detail", id, null, null);
    }

    public static void openMall(Context context, String id) {
        open(context, "module.mall.detail", id, null, null);
    }

    public static void openProductGroup(Context context, String id, String groupId) {
        open(context, "module.product.group", id, groupId, null);
    }

    public static void openMallProductGroup(Context context, String id, String groupId) {
        open(context, "module.mall.product.group", id, groupId, null);
    }
}
