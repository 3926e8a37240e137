/*
 * Decides whether a tapped forum board, given either as a Banner or as a Board, may be opened, and
 * if so starts BoardActivity with the board id under the extra intent_key_board_id. Both openBoard
 * overloads run the same decision tree and differ only in the model type. A non-empty session
 * token from UserManager counts as logged in. A logged-out user is sent to LoginPromptDialog
 * unless the board's flags let anyone in. When the flags call for following first, a dialog offers
 * to follow the board through ForumApi and opens it only after that call succeeds.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.BoardActivity;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.Board;

import okhttp3.ResponseBody;

public class BoardNavigator {
    /**
     * Outcomes by case: logged in with isAttentionIn set and isAttentionBoard clear shows the
     * follow dialog. Logged in otherwise opens the board at once. Logged out opens it only when
     * isNotRegisterInBoard is set and isAttentionIn is clear. Every other case shows the login
     * prompt.
     */
    public static void openBoard(final Context context, final Banner banner) {
        // Passes when the board is flagged isNotRegisterInBoard or the session token is non-empty,
        // so a logged-out user on a board without that flag goes straight to the login prompt in
        // the final else.
        if (banner.isNotRegisterInBoard() || !TextUtils.isEmpty(UserManager.getInstance().getSessionToken(context))) {
            if (!TextUtils.isEmpty(UserManager.getInstance().getSessionToken(context))) {
                // The user is logged in but not yet following a board whose isAttentionIn flag is
                // set, so the code asks first; the cancel button only closes the dialog.
                if (banner.isAttentionIn() && !banner.isAttentionBoard()) {
                    new AlertDialog.Builder(context)
                            .setTitle(null)
                            .setMessage(R.string.activity_board_info_follow_can_into)
                            .setPositiveButton(R.string.activity_board_info_dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The board opens only from onSuccess, so entry waits on the
                                    // follow request; a failure leaves the user on the current
                                    // screen with a toast.
                                    ForumApi.getInstance().followBoard(banner.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                                        @Override
                                        public void onSuccess(ResponseBody responseBody) {
                                            // Marks the in-memory model as followed, so a later
                                            // tap on the same object skips the dialog and opens
                                            // directly.
                                            banner.setAttentionBoard(true);
                                            Intent intent = new Intent(context, BoardActivity.class);
                                            intent.putExtra("intent_key_board_id", banner.getId());
                                            context.startActivity(intent);
                                        }

                                        @Override
                                        public void onFailure(Throwable e) {
                                            ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                        }
                                    });
                                }
                            }).setNegativeButton(R.string.activity_board_info_dialog_cancel, null).show();
                } else {
                    Intent intent = new Intent(context, BoardActivity.class);
                    intent.putExtra("intent_key_board_id", banner.getId());
                    context.startActivity(intent);
                }
            } else {
                // The user is logged out here, so the outer test passed only because
                // isNotRegisterInBoard is set, and the board still needs isAttentionIn clear,
                // because the follow dialog is offered only to a logged-in user. Example: logged
                // out, isNotRegisterInBoard true and isAttentionIn true gives the login prompt.
                if (!banner.isAttentionIn() && banner.isNotRegisterInBoard()) {
                    Intent intent = new Intent(context, BoardActivity.class);
                    intent.putExtra("intent_key_board_id", banner.getId());
                    context.startActivity(intent);
                } else {
                    LoginPromptDialog.showLoginPrompt(context);
                }
            }
        } else {
            LoginPromptDialog.showLoginPrompt(context);
        }
    }

    /**
     * Same decision tree as the Banner overload, applied to a Board; keeping the two in step means
     * editing both.
     */
    public static void openBoard(final Context context, final Board board) {
        if (board.isNotRegisterInBoard() || !TextUtils.isEmpty(UserManager.getInstance().getSessionToken(context))) {
            if (!TextUtils.isEmpty(UserManager.getInstance().getSessionToken(context))) {
                if (board.isAttentionIn() && !board.isAttentionBoard()) {
                    new AlertDialog.Builder(context)
                            .setTitle(null)
                            .setMessage(R.string.activity_board_info_follow_can_into)
                            .setPositiveButton(R.string.activity_board_info_dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ForumApi.getInstance().followBoard(board.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                                        @Override
                                        public void onSuccess(ResponseBody responseBody) {
                                            board.setAttentionBoard(true);
                                            Intent intent = new Intent(context, BoardActivity.class);
                                            intent.putExtra("intent_key_board_id", board.getId());
                                            context.startActivity(intent);
                                        }

                                        @Override
                                        public void onFailure(Throwable e) {
                                            ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                        }
                                    });
                                }
                            }).setNegativeButton(R.string.activity_board_info_dialog_cancel, null).show();
                } else {
                    Intent intent = new Intent(context, BoardActivity.class);
                    intent.putExtra("intent_key_board_id", board.getId());
                    context.startActivity(intent);
                }
            } else {
                if (!board.isAttentionIn() && board.isNotRegisterInBoard()) {
                    Intent intent = new Intent(context, BoardActivity.class);
                    intent.putExtra("intent_key_board_id", board.getId());
                    context.startActivity(intent);
                } else {
                    LoginPromptDialog.showLoginPrompt(context);
                }
            }
        } else {
            LoginPromptDialog.showLoginPrompt(context);
        }
    }
}
