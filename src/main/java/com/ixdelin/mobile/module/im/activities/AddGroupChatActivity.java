package com.ixdelin.mobile.module.im.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.im.R;

/**
 * Starting a group chat, or adding to the group of the extra "group_id"; shows that group and the friend of the
 * extra "member_id", where given.
 */
public class AddGroupChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mim_add_group_chat_title);
        String groupId = getIntent().getStringExtra("group_id");
        String memberId = getIntent().getStringExtra("member_id");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText((groupId != null ? groupId : "") + (memberId != null ? "\n" + memberId : ""));
        setContentView(text);
    }
}
