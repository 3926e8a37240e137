/*
 * Debug logging to the Android log under one fixed tag.
 */
package com.ixdelin.mobile.module.common.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "ixdelin";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
