/*
 * Shows one post, its vote and its replies, loaded by two independent requests that fill separate
 * views. The replies live in two parallel lists: each reply at index i has its storey adapter at
 * index i, and FloorAdapter reads both lists by the same position. Submitting a vote reloads the
 * post so its view reflects the new state. A deleted storey is removed locally only after the
 * server confirms the delete.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.TimeFormatter;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.ReplyStoreyAdapter;
import com.ixdelin.mobile.module.forum.adapter.VoteOptionAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.listener.ReplyActionListener;
import com.ixdelin.mobile.module.forum.models.Option;
import com.ixdelin.mobile.module.forum.models.Post;
import com.ixdelin.mobile.module.forum.models.Reply;
import com.ixdelin.mobile.module.forum.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * The post of the extra "postId": its text, its vote where it is one, and its replies with theirs.
 */
public class PostDetailActivity extends BaseActivity implements ReplyActionListener {

    /**
     * Read once from the intent and used in every request on this screen.
     */
    private String postId;
    /**
     * Floors, in the order the server returned them; kept parallel to storeyAdapters.
     */
    private final List<Reply> replies = new ArrayList<>();
    /**
     * Index i holds the storey adapter of replies.get(i), so each floor keeps its own adapter and
     * show-all state across row recycling.
     */
    private final List<ReplyStoreyAdapter> storeyAdapters = new ArrayList<>();
    private BaseAdapter floorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mforum_activity_post_detail);
        postId = getIntent().getStringExtra("postId");
        floorAdapter = new FloorAdapter();
        ((NoScrollListView) findViewById(R.id.reply_list)).setAdapter(floorAdapter);
        // The post and its replies are requested together; whichever answers first fills only its
        // own views.
        loadPost();
        ForumApi.getInstance().getReplies(postId, 0, 20, new ForumApi.ToastingCallback<MaxResponse<Reply>>(PostDetailActivity.this) {
            @Override
            public void onSuccess(MaxResponse<Reply> result) {
                // replies.get(i) assumes replies was empty before this page, so i indexes both the
                // result and replies; i is also passed to the adapter as its floor position.
                for (int i = 0; i < result.getResults().size(); i++) {
                    replies.add(result.getResults().get(i));
                    storeyAdapters.add(new ReplyStoreyAdapter(PostDetailActivity.this, replies.get(i).getStoreys(), i, PostDetailActivity.this));
                }
                // One redraw after the whole page is added keeps both lists the same length when
                // getView runs.
                floorAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Runs on create and again after a successful vote; each run rewrites the header and rebuilds
     * the vote section.
     */
    private void loadPost() {
        ForumApi.getInstance().getPost(postId, new ForumApi.ToastingCallback<Post>(PostDetailActivity.this) {
            @Override
            public void onSuccess(Post post) {
                ((TextView) findViewById(R.id.post_title)).setText(post.getTitle());
                ((TextView) findViewById(R.id.post_author)).setText(post.getAdminUser().getNickname());
                ((TextView) findViewById(R.id.post_time)).setText(TimeFormatter.formatPostTime(PostDetailActivity.this, post.getCreatedAt()));
                ((TextView) findViewById(R.id.post_content)).setText(post.getContent() == null ? null : post.getContent().replace("\\n", "\n"));
                // Only a post of type 2 gets the vote list and submit button.
                if (post.getType() == 2) {
                    showVote(post);
                }
            }
        });
    }

    private void showVote(final Post post) {
        RecyclerView voteList = (RecyclerView) findViewById(R.id.vote_list);
        // A vote type of 2 lays the options out in two columns; any other value lays them out in a
        // single column.
        voteList.setLayoutManager(post.getVoteType() == 2 ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        final VoteOptionAdapter adapter = new VoteOptionAdapter(this, post, post.getVoteType());
        voteList.setAdapter(adapter);
        View submit = findViewById(R.id.vote_submit);
        // Submit is hidden if the user has already voted or the expiration time is at or before
        // now (in milliseconds); a time equal to now already counts as expired.
        submit.setVisibility(post.isVote() || post.getVoteExpirationTime() <= System.currentTimeMillis() ? View.GONE : View.VISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids of whatever options are selected when the button is tapped; if none are
                // selected, an empty list is still sent.
                List<String> ids = new ArrayList<>();
                for (Option option : adapter.getSelectedOptions()) {
                    ids.add(option.getId());
                }
                ForumApi.getInstance().vote(post.getId(), ids, new ForumApi.ToastingCallback<ResponseBody>(PostDetailActivity.this) {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        // Reloading rebuilds the vote section from the server's answer, which sets
                        // the submit button's visibility again.
                        loadPost();
                    }
                });
            }
        });
    }

    /**
     * position indexes the storeys of floor floorPosition; both indexes come from the storey
     * adapter built for that floor.
     */
    @Override
    public void onDeleteClick(final int position, final int floorPosition) {
        final List<Reply.ReplyStorey> storeys = replies.get(floorPosition).getStoreys();
        ForumApi.getInstance().deleteReply(storeys.get(position).getId(), new ForumApi.ToastingCallback<ResponseBody>(PostDetailActivity.this) {
            @Override
            public void onSuccess(ResponseBody body) {
                // The storey is removed only after the server confirms the delete; then the
                // floor's storey adapter and the floor list are both redrawn so the list and the
                // show-all link update.
                storeys.remove(position);
                storeyAdapters.get(floorPosition).notifyDataSetChanged();
                floorAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * One row per reply: the author and text, the reply's storeys, and a show-all link.
     */
    private class FloorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, so every view in it is set again below.
            if (view == null) {
                view = LayoutInflater.from(PostDetailActivity.this).inflate(R.layout.mforum_item_post_reply, parent, false);
            }
            Reply reply = replies.get(position);
            // The adapter is taken from the parallel list rather than built here, so its show-all
            // state survives when the row is redrawn.
            final ReplyStoreyAdapter storeyAdapter = storeyAdapters.get(position);
            ((TextView) view.findViewById(R.id.reply_content)).setText(reply.getUser().getNickname() + ": " + reply.getContent());
            ((NoScrollListView) view.findViewById(R.id.reply_storeys)).setAdapter(storeyAdapter);
            View showAll = view.findViewById(R.id.reply_show_all);
            // The link is shown only while the adapter counts fewer storeys than the reply has;
            // for example, 3 shown of 5 makes it visible.
            showAll.setVisibility(storeyAdapter.getCount() < reply.getStoreys().size() ? View.VISIBLE : View.GONE);
            showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storeyAdapter.setShowAll(true);
                    // Redrawing the floors runs getView again, which checks the link's visibility
                    // once more.
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
