/*
 * Feeds a ListView where each row is one MyReply. A row shows the signed-in user's own avatar and
 * nickname, the time of its first nested reply, a nested NoScrollListView of its replies, the post
 * title and the board. A fresh ReplyItemAdapter is built for the nested list on each bind, and
 * tapping any nested item opens PostDetailActivity for that row's post.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.models.MyReply;
import com.ixdelin.mobile.module.forum.widget.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyReplyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyReply> replies;
    private String nickname;
    private String userIcon;

    private SimpleDateFormat dateFormat;

    public MyReplyAdapter(Context context, ArrayList<MyReply> replies) {
        this.context = context;
        this.replies = replies;
        // Nickname and icon belong to the current user. They are read once at construction and
        // used for every row instead of anything taken from MyReply.
        this.nickname = UserManager.getInstance().getUserNickname(this.context);
        this.userIcon = UserManager.getInstance().getUserIcon(this.context);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyReplyViewHolder holder;
        // Child views are inflated and cached only for new rows; recycled rows bring their holder
        // back in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_reply, parent, false);
            holder = new MyReplyViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.my_reply_user_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.my_reply_user_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.my_reply_post_time);
            holder.replyList = (NoScrollListView) convertView.findViewById(R.id.my_reply_list);
            holder.postTitleView = (TextView) convertView.findViewById(R.id.my_reply_post_title);
            holder.boardTitleView = (TextView) convertView.findViewById(R.id.board_post_board_title);
            convertView.setTag(holder);
        } else {
            holder = (MyReplyViewHolder) convertView.getTag();
        }

        MyReply reply = replies.get(position);
        ImageLoader.with(context).load(
                ImageUrlBuilder.build(context, userIcon, 45, 45)
        ).placeholder(R.mipmap.ic_timeline_head)
                .error(R.mipmap.ic_timeline_head).circleCrop()
                .into(holder.iconView);
        holder.nameView.setText(nickname);
        // The row time is the first ReplyInfo's createdAt, read as epoch milliseconds. A null or
        // empty reply list shows an empty string instead.
        holder.timeView.setText(reply.getReplys() != null && reply.getReplys().size() > 0 ? dateFormat.format(new Date(reply.getReplys().get(0).getCreatedAt())) : "");

        // A new nested adapter is set on every bind, so a recycled row does not keep the previous
        // row's replies.
        ReplyItemAdapter replyItemAdapter = new ReplyItemAdapter(context, reply.getReplys());
        holder.replyList.setAdapter(replyItemAdapter);
        holder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra("postId", replies.get(position).getPostId());
                context.startActivity(intent);
            }
        });
        holder.postTitleView.setText(String.format(context.getString(R.string.activity_my_reply_post), reply.getPostTitle()));
        holder.boardTitleView.setText(reply.getBoardTitle());
        return convertView;
    }

    static class MyReplyViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView timeView;
        NoScrollListView replyList;
        TextView postTitleView;
        TextView boardTitleView;
    }
}
