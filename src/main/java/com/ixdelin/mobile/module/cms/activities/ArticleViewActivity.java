/*
 * Fetches the article whose id is in the extra "id", passes it to an ArticlePayGuard, and shows it
 * in this layout. The content is shown straight away when the guard's openIfAccessible returns
 * true. Otherwise it is shown only when the guard calls onPaySuccess. After a successful sign-in
 * the whole fetch and check runs again. Subclasses extend show to add pictures or a video.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.pay.ArticlePayGuard;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.ToastUtils;

/**
 * The article of the extra "id": loaded, run through the pay check, then shown.
 */
public class ArticleViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_article);
        // The extra's title is only a placeholder until show replaces it with the article's own
        // title.
        setTitle(getIntent().getStringExtra("title"));
        load();
    }

    /** The pay check's sign-in (request 10): the article again, checked for the signed-in user. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginNavigator.DEFAULT_REQUEST_CODE && resultCode == RESULT_OK) {
            load();
        }
    }

    private void load() {
        CmsApi.getInstance().getArticle(getIntent().getStringExtra("id"), new ApiCallbacks.ApiCallback<Cms>() {
            @Override
            public void onSuccess(final Cms cms) {
                // A new guard is made for each fetch, so a reload after sign-in checks the freshly
                // fetched article rather than the old one.
                ArticlePayGuard guard = new ArticlePayGuard(ArticleViewActivity.this);
                guard.setPayCallback(new ArticlePayGuard.PayCallback() {
                    @Override
                    public void onPaySuccess() {
                        show(cms);
                    }
                });
                // When this returns false nothing is shown yet; the article then appears only
                // through the pay callback set above.
                if (guard.openIfAccessible(cms)) {
                    show(cms);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(ArticleViewActivity.this, throwable.getMessage());
            }
        });
    }

    /**
     * This is protected so the picture and video screens can call it first and then fill their
     * extra views. It may run more than once, after a reload.
     */
    protected void show(Cms cms) {
        setTitle(cms.getTitle());
        ((TextView) findViewById(R.id.title)).setText(cms.getTitle());
        ((TextView) findViewById(R.id.desc)).setText(cms.getDescribe());
        ((WebView) findViewById(R.id.content)).loadData(cms.getContent(), "text/html; charset=utf-8", null);
    }
}
