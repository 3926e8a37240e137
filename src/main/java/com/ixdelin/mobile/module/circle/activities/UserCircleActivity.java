/*
 * Titles the screen with the passed user's display name and shows a CircleFragment in "user" mode
 * for that user's id. The fragment is added only on a fresh start, so a recreated activity keeps
 * the restored one.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.circle.fragments.CircleFragment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * The posts of the user of the extra "intent_key_user".
 */
public class UserCircleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = (User) getIntent().getSerializableExtra("intent_key_user");
        setTitle(user.getNickname());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CircleFragment.create(new CircleFragment(), "user", user.getId())).commit();
        }
    }
}
