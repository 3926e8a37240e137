/*
 * Decides whether a CMS article may be opened based on its paid state, then either launches the
 * matching viewer activity or shows a sign-in, pay or low-integral dialog instead.
 * openIfAccessible checks in order: whether the article needs payment, whether the user must sign
 * in, whether it is already paid, and, for modules billed by time, whether access has expired on
 * the server clock. showPayDialog calls CmsApi.payCms; on success it marks the Cms paid, stores
 * the reduced integral, notifies the callback from setPayCallback and opens the article. When the
 * host is itself a viewer activity, no new viewer is started, and declining to pay finishes the
 * host. openArticleById first fetches the article to learn its type.
 */
package com.ixdelin.mobile.module.cms.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.VideoArticleViewActivity;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.util.CmsModuleUtils;
import com.ixdelin.mobile.module.common.util.DialogUtils;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UserManager;

import okhttp3.ResponseBody;

public class ArticlePayGuard {

    /**
     * Invoked only after payCms succeeds, after the Cms is marked paid and before the dialog is
     * dismissed and the article opened.
     */
    public interface PayCallback {
        void onPaySuccess();
    }

    private Activity activity;
    private PayCallback callback;
    /**
     * Set once in the constructor: true when the host is one of the three viewer activities, which
     * stops the guard from stacking a second viewer on top of it.
     */
    private boolean isArticleActivity;

    public ArticlePayGuard(Activity activity) {
        this.activity = activity;
        if (activity instanceof ArticleViewActivity ||
                activity instanceof PicArticleViewActivity ||
                activity instanceof VideoArticleViewActivity) {
            isArticleActivity = true;
        } else {
            isArticleActivity = false;
        }
    }

    public void setPayCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void openArticleById(final String id) {
        // Only the id is known here, so the article is fetched to pick the viewer by type; on
        // failure the plain ArticleViewActivity is opened anyway with just the id.
        ApiClient.getInstance().getCms(id, new ApiCallbacks.ApiCallback<com.ixdelin.mobile.module.common.models.Cms>() {
            @Override
            public void onSuccess(com.ixdelin.mobile.module.common.models.Cms res) {
                Intent intent;
                // Type 3 goes to the video viewer, 2 to the picture viewer, and any other value to
                // the plain viewer, the same mapping openArticle uses.
                if (res.getType() == 3) {
                    intent = new Intent(activity, VideoArticleViewActivity.class);
                } else if (res.getType() == 2) {
                    intent = new Intent(activity, PicArticleViewActivity.class);
                } else {
                    intent = new Intent(activity, ArticleViewActivity.class);
                }
                intent.putExtra("id", id);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(Throwable e) {
                Intent intent = new Intent(activity, ArticleViewActivity.class);
                intent.putExtra("id", id);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Returns true when the article may be shown, and false when a dialog was shown instead; the
     * pay flow may still open it later through showPayDialog.
     */
    public boolean openIfAccessible(Cms cms) {
        if (cms.getIsPay()) {
            if (UserManager.getInstance().needsSignIn(activity)) {
                showMessageDialog(R.string.cms_pay_need_sign_in);
                return false;
            } else if (!cms.getPay()) {
                showPayDialog(cms);
                return false;
            } else {  // check expired
                // With no module found for the article's model, isPayByTimes stays false and a
                // paid article never expires.
                CmsModule module = CmsModuleUtils.getCmsModule(activity, cms.getModel());
                boolean isPayByTimes = false;
                if (module != null) {  // if cms in module and module pay by time, check expiration
                    if (!module.isForever()) {
                        isPayByTimes = true;
                    }
                }

                if (isPayByTimes) {
                    long now = cms.getServiceTime();
                    long expiration = cms.getExpirationTime();
                    // An expiration of 0 or below means no limit; the comparison uses the service
                    // time carried by the Cms, not the device clock, e.g. now 1000 and expiration
                    // 1000 counts as expired.
                    if (expiration > 0 && now >= expiration) {
                        showPayDialog(cms);
                        return false;
                    }
                }
            }
        }
        // Reached for free articles and valid paid ones; inside a viewer host true is returned
        // without launching anything, so the host keeps showing the article.
        if (!isArticleActivity)
            openArticle(cms);
        return true;
    }

    private void openArticle(Cms cms) {
        Intent intent;
        if (cms.getType() == 3) {
            //video
            intent = new Intent(activity, VideoArticleViewActivity.class);
        } else if (cms.getType() == 2) {
            //图片
            intent = new Intent(activity, PicArticleViewActivity.class);
        } else {
            //其他普通类型
            intent = new Intent(activity, ArticleViewActivity.class);
        }

        // Passes title, description and image along with the id, unlike openArticleById, which
        // sends only the id.
        intent.putExtra("id", cms.getId());
        intent.putExtra("title", cms.getTitle());
        intent.putExtra("desc", cms.getDescribe());
        intent.putExtra("imageUrl", cms.getImg());

        activity.startActivity(intent);
    }

    /**
     * Offers only a confirm action; a viewer host is finished because the locked article cannot be
     * paid for.
     */
    private void showIntegralLowDialog() {
        DialogUtils.showAlert(activity, R.string.cms_pay_integral_low, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activity instanceof ArticleViewActivity ||
                        activity instanceof VideoArticleViewActivity ||
                        activity instanceof PicArticleViewActivity) {
                    activity.finish();
                }
            }
        });
    }

    private void showMessageDialog(int message) {
        AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        ab.setMessage(activity.getString(message))
                .setPositiveButton(activity.getString(R.string.cms_pay_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The dialog is dismissed before the login screen starts; Cancel just
                        // closes it.
                        LoginNavigator.startLogin((Context) activity, 10);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cms_pay_cancel), null)
                .create()
                .show();
    }

    private void showPayDialog(final Cms cms) {
        // Example: stored integral "50" and a cost of 20 give 30, which is written back on
        // success; a cost of 60 gives -10 and the low-integral dialog. Long.parseLong throws
        // NumberFormatException if the stored value is not a whole decimal number.
        final long remaining = Long.parseLong(UserManager.getInstance().getIntegral(activity)) - cms.getXIntegral();
        if (remaining < 0) {
            showIntegralLowDialog();
            return;
        }

        String message = "";
        AlertDialog.Builder ab = new AlertDialog.Builder(activity);

        //获取模块详情
        boolean isForever = true;
        String validity = "";
        CmsModule module = CmsModuleUtils.getCmsModule(activity, cms.getModel());
        if (module != null) {
            isForever = module.isForever();
            validity = module.getValidity();
        }

        if (isForever) {
            message = String.format(activity.getString(R.string.cms_pay_message), cms.getXIntegral());
            // A zero or negative cost replaces the priced message with the free one.
            if (cms.getXIntegral() <= 0) {
                message = String.format(activity.getString(R.string.cms_pay_message_free), cms.getXIntegral());
            }
        } else {
            message = String.format(activity.getString(R.string.cms_pay_message_day_range), cms.getXIntegral(), validity);
        }

        ab.setMessage(message)
                .setPositiveButton(R.string.cms_pay_ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        // The dialog stays open while the request runs and is dismissed in both
                        // outcomes.
                        CmsApi.getInstance().payCms(cms.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                            @Override
                            public void onFailure(Throwable e) {
                                dialog.dismiss();
                                ToastUtils.showToast(activity, R.string.cms_pay_fail);
                            }

                            @Override
                            public void onSuccess(ResponseBody res) {
                                cms.setPay(true);
                                // Free purchases skip the toast and leave the stored integral
                                // unchanged.
                                if (cms.getXIntegral() > 0) {
                                    ToastUtils.showToast(activity, String.format(activity.getString(R.string.cms_pay_cost_integral), cms.getXIntegral()));
                                    UserManager.getInstance().setIntegral(activity, String.valueOf(remaining));
                                }

                                if (callback != null)
                                    callback.onPaySuccess();

                                dialog.dismiss();

                                if (!isArticleActivity)
                                    openArticle(cms);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cms_pay_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining leaves the article locked, so a viewer host is closed rather
                        // than left showing it.
                        if (activity instanceof ArticleViewActivity ||
                                activity instanceof VideoArticleViewActivity ||
                                activity instanceof PicArticleViewActivity) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
