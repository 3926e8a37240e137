/*
 * Starts the login screen, for a result when the context is an activity.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.common.activities.LoginActivity;

public class LoginNavigator {

    /**
     * Request code used by startLoginWithDefaultCode; results should be matched against it.
     */
    public static final int DEFAULT_REQUEST_CODE = 10;

    public static void startLogin(Context context, int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A context outside an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
            // then no result comes back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startLoginWithDefaultCode(Context context) {
        startLogin(context, DEFAULT_REQUEST_CODE);
    }
}
