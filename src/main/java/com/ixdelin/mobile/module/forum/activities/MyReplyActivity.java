/*
 * Shows the user's replies, grouped by post, in a ListView built in code and filled once the first
 * page of 20 arrives.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.adapter.MyReplyAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.MyReply;

import java.util.ArrayList;

/**
 * The user's replies, by post.
 */
public class MyReplyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        setContentView(listView);
        // Only the first 20 entries are asked for; a failed request only shows a toast and leaves
        // the list empty.
        ForumApi.getInstance().getMyReplies(0, 20, new ForumApi.ToastingCallback<MaxResponse<MyReply>>(this) {
            @Override
            public void onSuccess(MaxResponse<MyReply> result) {
                // The results are copied into a new ArrayList before they are handed to the
                // adapter.
                listView.setAdapter(new MyReplyAdapter(MyReplyActivity.this, new ArrayList<>(result.getResults())));
            }
        });
    }
}
