/*
 * Picks one of three home layouts in onCreate and builds the matching helper on the activity's
 * content view. Style 1, also the default when the extra is missing, uses the controller.
 * Otherwise an empty session token selects the sign-in view, and any token selects the concise
 * view. onDestroy stops the banners of whichever banner helper exists. Any RESULT_OK from a
 * started activity recreates the screen, so the choice is made again.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.home.ForumHomeController;
import com.ixdelin.mobile.module.forum.home.ForumHomeView;
import com.ixdelin.mobile.module.forum.home.ForumSignInView;

/**
 * The forum home: the extra "forum_home_style" 1 is the banner and board list, 2 the concise home (banners,
 * quick boards and post tabs) for signed-in users, with the sign-in view for the others.
 */
public class ForumActivity extends BaseActivity {

    private ForumHomeController homeController;
    private ForumHomeView homeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(null);
        // Style 1 ignores the sign-in state entirely.
        if (getIntent().getIntExtra("forum_home_style", 1) == 1) {
            setContentView(R.layout.mforum_activity_forum_list);
            homeController = new ForumHomeController(this, content());
            homeController.initView();
        } else if (TextUtils.isEmpty(UserManager.getInstance().getSessionToken(this))) {
            setContentView(R.layout.mforum_activity_forum_sign_in);
            new ForumSignInView(this, content()).initViews();
        } else {
            setContentView(R.layout.mforum_activity_forum_concise);
            homeView = new ForumHomeView(this, content(), getSupportFragmentManager());
            homeView.initViews();
        }
    }

    private View content() {
        return findViewById(android.R.id.content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // At most one of the two helpers is set, so the other is null and skipped.
        if (homeController != null) {
            homeController.stopBanners();
        }
        if (homeView != null) {
            homeView.stopBanners();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // recreate runs onCreate again, so a session that has changed meanwhile picks the
            // layout afresh.
            recreate();
        }
    }
}
