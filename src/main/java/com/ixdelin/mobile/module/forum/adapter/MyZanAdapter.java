/*
 * Feeds a ListView with one row per MyZan, each showing who liked a post, when, which post and
 * which board, in a shared message layout whose comment number is always hidden. The signed-in
 * user's id is read once in the constructor and kept for the adapter's life. Tapping the avatar or
 * name opens that user's info only when someone is signed in and the row belongs to another user.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.home.ImUserInfoLauncher;
import com.ixdelin.mobile.module.forum.models.MyZan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的消息列表
 */
public class MyZanAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyZan> zans;
    private SimpleDateFormat dateFormat;
    /**
     * Read once at construction; if the user signs in or out later, this adapter keeps the old
     * value.
     */
    private String currentUserId;

    public MyZanAdapter(Context context, ArrayList<MyZan> zans) {
        this.context = context;
        this.zans = zans;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        currentUserId = UserManager.getInstance().getUserId(this.context);
    }

    @Override
    public int getCount() {
        return zans.size();
    }

    @Override
    public Object getItem(int i) {
        return zans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no view to recycle, inflate the row and cache its children; otherwise reuse the
        // holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_message, viewGroup, false);
            holder = new ViewHolder();
            holder.userIcon = (ImageView) view.findViewById(R.id.my_message_user_icon);
            holder.userName = (TextView) view.findViewById(R.id.my_message_user_name);
            holder.postTime = (TextView) view.findViewById(R.id.my_message_post_time);
            holder.content = (TextView) view.findViewById(R.id.my_message_content);
            holder.text = (TextView) view.findViewById(R.id.my_message_text);
            holder.board = (TextView) view.findViewById(R.id.my_message_board);
            holder.commentNo = (TextView) view.findViewById(R.id.my_message_comment_no);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Final so the click listener built below can capture it.
        final MyZan zan = zans.get(i);
        ImageLoader.with(context)
                .load(ImageUrlBuilder.build(context, zan.getUser().getIcon(), 45, 45))
                .placeholder(R.mipmap.ic_timeline_head)
                .error(R.mipmap.ic_timeline_head)
                .circleCrop()
                .into(holder.userIcon);
        holder.userName.setText(zan.getUser().getNickname());
        // A new listener is set on every bind, replacing the one a recycled row held, so clicks
        // always refer to this row's MyZan.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty id, meaning nobody is signed in, or the user's own entry does nothing;
                // a row by user B seen by user A opens B's info.
                if(!TextUtils.isEmpty(currentUserId) && !currentUserId.equals(zan.getUser().getId()))
                    ImUserInfoLauncher.openUserInfo(context, zan.getUser());
            }
        };
        holder.userName.setOnClickListener(listener);
        holder.userIcon.setOnClickListener(listener);
        holder.postTime.setText(dateFormat.format(new Date(zan.getTime())));
        holder.content.setText(context.getString(R.string.activity_my_message_zan_content));
        holder.text.setText(context.getString(R.string.activity_my_message_zan_text) + zan.getPostTitle());
        holder.board.setText(zan.getBoardTitle());
        // Set on every bind so the hidden state holds for each row, including recycled ones.
        holder.commentNo.setVisibility(View.GONE);
        return view;
    }

    static class ViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView postTime;
        TextView content;
        TextView text;
        TextView board;
        TextView commentNo;
    }
}
