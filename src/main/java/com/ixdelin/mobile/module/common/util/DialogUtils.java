/*
 * Two dialog helpers: showAlert shows at once a message that can't be cancelled, with a single OK
 * button that calls the given listener, and createLoadingDialog builds, without showing, a dialog
 * holding only a progress bar.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

public class DialogUtils {

    public static void showAlert(Context context, int messageRes, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        return dialog;
    }
}
