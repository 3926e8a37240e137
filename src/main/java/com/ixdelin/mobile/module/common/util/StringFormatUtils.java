/*
 * Fills a string resource's format placeholders with the given arguments, as String.format does.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

public class StringFormatUtils {

    public static String formatString(Context context, int resId, Object... args) {
        return String.format(context.getString(resId), args);
    }
}
