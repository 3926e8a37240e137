/*
 * Shows the user's posts in a ListView built in code, fills it once the first page of 20 arrives,
 * and opens PostDetailActivity for the tapped post.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.adapter.BoardPostAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Post;

import java.util.ArrayList;

/**
 * The user's posts, each with its board and a delete button.
 */
public class MyPostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is the whole screen and stays empty until the request succeeds; on failure
        // ToastingCallback only shows a toast.
        final ListView listView = new ListView(this);
        setContentView(listView);
        // Only skip 0, limit 20 is ever requested, so posts after the twentieth are not shown.
        ForumApi.getInstance().getMyPosts(0, 20, new ForumApi.ToastingCallback<MaxResponse<Post>>(this) {
            @Override
            public void onSuccess(MaxResponse<Post> result) {
                // This one list backs the adapter and is also read by the click handler, so a
                // row's position indexes the right post.
                final ArrayList<Post> posts = new ArrayList<>(result.getResults());
                listView.setAdapter(new BoardPostAdapter(MyPostActivity.this, posts, true));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(MyPostActivity.this, PostDetailActivity.class);
                        // "postId" is the key PostDetailActivity reads with getStringExtra.
                        intent.putExtra("postId", posts.get(position).getId());
                        startActivity(intent);
                    }
                });
            }
        });
    }
}
