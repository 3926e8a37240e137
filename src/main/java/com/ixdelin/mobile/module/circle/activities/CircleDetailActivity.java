/*
 * Puts a CircleFragment in "detail" mode for one post id straight into the window's content view.
 * When the friend-circle flag is set it uses the friend subclass, which makes comments sent from
 * this screen go out as friend-circle comments.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.circle.fragments.CircleFragment;
import com.ixdelin.mobile.module.circle.fragments.CircleFriendFragment;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * The post of the extra "intent_key_circle_id", with its likes and comments; "intent_key_friend_circle" tells
 * whether it is a friend-circle post.
 */
public class CircleDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            CircleFragment fragment = getIntent().getBooleanExtra("intent_key_friend_circle", false)
                    ? new CircleFriendFragment() : new CircleFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    CircleFragment.create(fragment, "detail", getIntent().getStringExtra("intent_key_circle_id"))).commit();
        }
    }
}
