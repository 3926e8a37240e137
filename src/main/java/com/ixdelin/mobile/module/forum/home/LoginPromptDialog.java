/*
 * Shows a dialog saying the user is not logged in. Its cancel button just closes it, and its login
 * button starts the login flow with the default code.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.forum.R;

public class LoginPromptDialog {

    /**
     * Builds and shows a new dialog on each call, so the context must be one that can host a
     * dialog.
     */
    public static void showLoginPrompt(final Context context) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setMessage(R.string.have_not_login)
                .setNegativeButton(R.string.activity_post_detail_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.goto_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginNavigator.startLoginWithDefaultCode(context);
                    }
                })
                .create().show();
    }
}
