/*
 * Shows the passed user's display name, which is the remark name where one is set, both as the
 * title and as a single text view filling the screen.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * Shows the name of the user of the extra "intent_key_user".
 */
public class UserDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = (User) getIntent().getSerializableExtra("intent_key_user");
        setTitle(user.getNickname());
        TextView name = new TextView(this);
        name.setText(user.getNickname());
        setContentView(name);
    }
}
