/*
 * Shows the posts of one home tab, chosen by the "type" argument. It loads the first 20 into a
 * list that it shares with its adapter, and opens PostDetailActivity for a tapped post. refresh
 * replaces the list's contents in place, so the adapter picks them up after a redraw.
 */
package com.ixdelin.mobile.module.forum.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.adapter.BoardPostAdapter2;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Post;

import java.util.ArrayList;

/**
 * The posts of one tab of the concise forum home: 1 newest, 2 recommended, 3 hot.
 */
public class BoardListFragment extends Fragment {

    private final ArrayList<Post> posts = new ArrayList<>();
    private BoardPostAdapter2 adapter;

    /**
     * The tab is stored in the arguments, which the framework restores when it recreates the
     * fragment, so create instances through this method.
     */
    public static BoardListFragment newInstance(int type) {
        BoardListFragment fragment = new BoardListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // Lets the list take part in nested scrolling with a parent that supports it.
        listView.setNestedScrollingEnabled(true);
        // The adapter holds the same posts list that refresh fills and the click handler reads.
        adapter = new BoardPostAdapter2(getActivity(), posts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                intent.putExtra("postId", posts.get(position).getId());
                startActivity(intent);
            }
        });
        // A fresh load starts each time the view is created.
        refresh();
        return listView;
    }

    public void refresh() {
        // getArguments is null unless the fragment came from newInstance.
        ForumApi.getInstance().getTabPosts(getArguments().getInt("type"), 0, 20, new ForumApi.ToastingCallback<MaxResponse<Post>>(getActivity()) {
            @Override
            public void onSuccess(MaxResponse<Post> result) {
                // Clearing first makes a refresh replace the list rather than add to it.
                posts.clear();
                posts.addAll(result.getResults());
                // If the view does not exist yet, the posts are only stored; the adapter built in
                // onCreateView then shows them.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
