/*
 * Sends a report by posting an empty JSON object to the "/reports" path. It then shows a toast:
 * the report-sent string on success, or the failure's message otherwise.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;

/**
 * Reports unwelcome content to the backend for review, in the signed-in user's name.
 */
public class ReportUtils {

    public static void report(final Context context) {
        // The reply is parsed as a JsonObject, but its contents are never read. Only success or
        // failure decides which toast appears.
        ApiClient.getInstance().post("/reports", new JsonObject(), JsonObject.class, new ApiCallbacks.ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject report) {
                ToastUtils.showToast(context, R.string.common_report_sent);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(context, throwable.getMessage());
            }
        });
    }
}
