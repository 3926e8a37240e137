/*
 * Feeds a ListView with one row per MyVote from the given list, showing the voter's round avatar,
 * nickname, formatted time, vote count, prefixed post title and option count. Rows are recycled
 * through a ViewHolder kept as the view tag, so each layout is inflated and its child views looked
 * up once, and later calls only rebind data. The list is held by reference, so the caller changes
 * it and then calls notifyDataSetChanged to redraw.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.MyVote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的投票列表
 */
public class MyVoteAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyVote> votes;
    /**
     * One pattern is shared by every row; vote times are milliseconds passed to new Date, so the
     * text uses the device's default time zone.
     */
    private SimpleDateFormat dateFormat;
    private long lastRefreshTime;

    public MyVoteAdapter(Context context, ArrayList<MyVote> votes) {
        this.context = context;
        this.votes = votes;
        lastRefreshTime = System.currentTimeMillis();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return votes.size();
    }

    @Override
    public Object getItem(int i) {
        return votes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its children cached
        // in a new holder; otherwise the holder saved in the tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_vote, viewGroup, false);
            holder = new ViewHolder();
            holder.voteCount = (TextView) view.findViewById(R.id.my_vote_count);
            holder.userIcon = (ImageView) view.findViewById(R.id.my_vote_user_icon);
            holder.userName = (TextView) view.findViewById(R.id.my_vote_user_name);
            holder.postTime = (TextView) view.findViewById(R.id.my_vote_post_time);
            holder.postTitle = (TextView) view.findViewById(R.id.my_vote_post_title);
            holder.optionCount = (TextView) view.findViewById(R.id.my_vote_option_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MyVote vote = votes.get(i);
        // Requests a 45 by 45 version of the icon and shows the head placeholder while loading or
        // on failure, which also covers any old image left in a recycled row.
        ImageLoader.with(context)
                .load(ImageUrlBuilder.build(context, vote.getUser().getIcon(), 45, 45))
                .placeholder(R.mipmap.ic_timeline_head)
                .error(R.mipmap.ic_timeline_head)
                .circleCrop()
                .into(holder.userIcon);
        holder.userName.setText(vote.getUser().getNickname());
        holder.postTime.setText(dateFormat.format(new Date(vote.getTime())));
        holder.voteCount.setText(String.valueOf(vote.getVoteCount()));
        // The head string and the post title are joined directly, with no separator added here.
        holder.postTitle.setText(context.getString(R.string.activity_my_vote_head) + vote.getPostTitle());
        // The info string is a format pattern that takes the option count as its one argument.
        holder.optionCount.setText(String.format(context.getString(R.string.activity_board_vote_info), vote.getOptionCount()));
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        lastRefreshTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView postTime;
        TextView postTitle;
        TextView voteCount;
        TextView optionCount;
    }
}
