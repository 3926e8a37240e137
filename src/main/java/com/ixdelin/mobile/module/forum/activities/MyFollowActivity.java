/*
 * Requests the followed boards, then the recommended boards, in two chained requests. One adapter
 * holding both lists is set only in the inner success, so the list shows nothing until both
 * replies have arrived. The second request starts only after the first succeeds.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.adapter.BoardListAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Board;

import java.util.ArrayList;

/**
 * The boards the user follows, and boards to follow.
 */
public class MyFollowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        ForumApi.getInstance().getFollowedBoards(new ForumApi.ToastingCallback<MaxResponse<Board>>(MyFollowActivity.this) {
            @Override
            public void onSuccess(final MaxResponse<Board> followed) {
                ForumApi.getInstance().getRecommendBoards(new ForumApi.ToastingCallback<MaxResponse<Board>>(MyFollowActivity.this) {
                    @Override
                    public void onSuccess(MaxResponse<Board> recommend) {
                        // Each result list is copied into a new ArrayList before the adapter
                        // receives it.
                        recyclerView.setAdapter(new BoardListAdapter(MyFollowActivity.this,
                                new ArrayList<>(followed.getResults()), new ArrayList<>(recommend.getResults())));
                    }
                });
            }
        });
    }
}
