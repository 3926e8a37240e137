/*
 * Fills a ListView with one row per post. It reuses the convert view and keeps a holder in its
 * tag, so view lookups by id happen only when a row is first inflated. Each getView call sets
 * every part of the row from the post at that index: badges, title text and colour, content and
 * reply count.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.SpanUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Post;

import java.util.ArrayList;

public class BoardPostAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<Post> posts;

    public BoardPostAdapter2(Context context, ArrayList<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int i) {
        return posts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with a post when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PostViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mforum_item_board_info, viewGroup, false);
            viewHolder = new PostViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.item_board_post_title);
            viewHolder.essenceView = (TextView) view.findViewById(R.id.item_board_essence);
            viewHolder.recommendView = (TextView) view.findViewById(R.id.item_board_recommend);
            viewHolder.topView = (TextView) view.findViewById(R.id.item_board_top);
            viewHolder.contentView = (TextView) view.findViewById(R.id.item_board_post_content);
            viewHolder.commentView = (TextView) view.findViewById(R.id.item_board_post_comment);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PostViewHolder) view.getTag();
        }
        Post post = posts.get(i);
        // Each flag sets both the visible and the gone state, since a reused row would otherwise
        // keep the previous post's badges.
        if(post.isEssence()){
            viewHolder.essenceView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.essenceView.setVisibility(View.GONE);
        }
        if(post.isRecommended()){
            viewHolder.recommendView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.recommendView.setVisibility(View.GONE);
        }
        // For type 2, the title gets a resource string as a prefix, and SpanUtils colours
        // characters 0 to 4 of the combined text with color_forum_blue.
        if (post.getType() == 2) {
            String title = context.getString(R.string.activity_board_info_post_vote) + post.getTitle();
            SpannableString spannableString = SpanUtils.highlight(context, title, R.color.color_forum_blue, 0, 4);
            viewHolder.titleView.setText(spannableString);
        } else {
            // An empty or null title is replaced by a placeholder string, so the row is never
            // blank.
            CharSequence title = TextUtils.isEmpty(post.getTitle()) ? context.getString(R.string.activity_board_info_post_title_placeholder) : post.getTitle();
            viewHolder.titleView.setText(title);
        }
        // Bright posts get the highlight colour. Both branches set a colour for the same reuse
        // reason as the badges.
        if (post.isBright()) {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
        }
        if (post.isTop()) {
            viewHolder.topView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topView.setVisibility(View.GONE);
        }
        viewHolder.contentView.setText(post.getContent());
        // The reply count is turned into text first, since setText with a plain int would be read
        // as a resource id.
        viewHolder.commentView.setText(String.valueOf(post.getReplyCount()));
        return view;
    }

    /**
     * Plain holder for the row's text views, created once per inflated row and kept in its tag.
     */
    static class PostViewHolder {
        TextView titleView;
        TextView essenceView;
        TextView recommendView;
        TextView topView;
        TextView contentView;
        TextView commentView;
    }
}
