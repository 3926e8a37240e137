/*
 * Loads the board for the id extra, then its first twenty posts, one request after the other,
 * since the list needs the board. showPosts splits the posts into pinned and ordinary ones and
 * hands the pinned list and their ids to the adapter separately. Tapping a post opens its detail
 * screen by id. If no one is signed in and the board does not let visitors into posts, a sign-in
 * prompt appears instead.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.forum.adapter.BoardPostAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.home.LoginPromptDialog;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.models.Post;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The posts of the board of the extra "intent_key_board_id", pinned ones on top.
 */
public class BoardActivity extends BaseActivity {

    private Board board;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        final String id = getIntent().getStringExtra("intent_key_board_id");
        ForumApi.getInstance().getBoard(id, new ForumApi.ToastingCallback<Board>(this) {
            @Override
            public void onSuccess(Board result) {
                // Stored before the posts load, because showPosts and the click handler both read
                // it.
                board = result;
                setTitle(board.getTitle());
                // Offset 0 and size 20: only the first page is ever fetched here.
                ForumApi.getInstance().getPosts(id, 0, 20, new ForumApi.ToastingCallback<MaxResponse<Post>>(BoardActivity.this) {
                    @Override
                    public void onSuccess(MaxResponse<Post> result) {
                        showPosts(result.getResults());
                    }
                });
            }
        });
    }

    private void showPosts(Iterable<Post> all) {
        ArrayList<Post> posts = new ArrayList<>();
        ArrayList<Post> topPosts = new ArrayList<>();
        // Ids of the pinned posts, built alongside topPosts in the same pass.
        HashSet<String> topPostIds = new HashSet<>();
        // Each list keeps the order of the response.
        for (Post post : all) {
            if (post.isTop()) {
                topPosts.add(post);
                topPostIds.add(post.getId());
            } else {
                posts.add(post);
            }
        }
        final BoardPostAdapter adapter = new BoardPostAdapter(this, posts, board);
        adapter.setTopPosts(topPosts, topPostIds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose item is not a Post do nothing.
                if (!(adapter.getItem(position) instanceof Post)) {
                    return;
                }
                // For example, a signed-out user on a board whose isNotRegisterInPost is true
                // still gets the post opened.
                if (TextUtils.isEmpty(UserManager.getInstance().getUserId(BoardActivity.this)) && !board.isNotRegisterInPost()) {
                    LoginPromptDialog.showLoginPrompt(BoardActivity.this);
                    return;
                }
                Intent intent = new Intent(BoardActivity.this, PostDetailActivity.class);
                // The item is read again by position, so the id is the tapped post's.
                intent.putExtra("postId", ((Post) adapter.getItem(position)).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the loaded board, which is null until the board request succeeds.
     */
    public Board getBoard() {
        return board;
    }
}
