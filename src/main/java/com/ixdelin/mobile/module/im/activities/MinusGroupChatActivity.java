/*
 * Lists the nicknames of the members passed in the "member" extra, one per line, in a padded text
 * view under the minus-group-chat title.
 */
package com.ixdelin.mobile.module.im.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.models.Member;

import java.util.ArrayList;

/**
 * Removing members from the group of the extra "group_id"; shows its members, the extra "member".
 */
public class MinusGroupChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mim_minus_group_chat_title);
        StringBuilder names = new StringBuilder();
        // The extra must hold an ArrayList of Member, because the unchecked cast fails otherwise;
        // every name, the last one included, ends with a newline.
        for (Member member : (ArrayList<Member>) getIntent().getSerializableExtra("member")) {
            names.append(member.getNickName()).append('\n');
        }
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(names);
        setContentView(text);
    }
}
