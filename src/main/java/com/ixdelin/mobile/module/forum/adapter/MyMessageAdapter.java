/*
 * Feeds a ListView with the user's messages, one row per MyMessage, reusing recycled rows through
 * a holder stored as the view tag. Each row shows the sender's round avatar and name, the time,
 * the message text, a reply line chosen by message type, and the board title. Tapping the comment
 * count hands the row position back to the owning fragment's onCommentClick.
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
import com.ixdelin.mobile.module.forum.models.MyMessage;
import com.ixdelin.mobile.module.forum.fragments.MyMessageFragment;
import com.ixdelin.mobile.module.forum.home.ImUserInfoLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyMessageAdapter extends BaseAdapter {

    private MyMessageFragment fragment;
    private ArrayList<MyMessage> messages;
    private Context context;
    private SimpleDateFormat dateFormat;
    private String currentUserId;

    public MyMessageAdapter(MyMessageFragment fragment, ArrayList<MyMessage> messages) {
        // The context is taken from the fragment's activity at construction, so the fragment must
        // already be attached when the adapter is built.
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.messages = messages;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The signed-in user's id is read once here and never refreshed by this adapter.
        currentUserId = UserManager.getInstance().getUserId(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not stay with a message if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyMessageViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are cached in a holder set as the tag. Otherwise that holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_message, parent, false);
            holder = new MyMessageViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.my_message_user_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.my_message_user_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.my_message_post_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.my_message_content);
            holder.replyTextView = (TextView) convertView.findViewById(R.id.my_message_text);
            holder.boardView = (TextView) convertView.findViewById(R.id.my_message_board);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.my_message_comment_no);
            convertView.setTag(holder);
        } else {
            holder = (MyMessageViewHolder) convertView.getTag();
        }

        final MyMessage message = messages.get(position);
        // Loads the sender icon at 45 by 45, cropped to a circle, with the default head image as
        // both placeholder and error image.
        ImageLoader.with(context).load(ImageUrlBuilder.build(context, message.getUser().getIcon(), 45, 45))
                .placeholder(R.mipmap.ic_timeline_head)
                .error(R.mipmap.ic_timeline_head).circleCrop()
                .into(holder.iconView);
        holder.nameView.setText(message.getUser().getNickname());
        // Avatar and name share one listener. It opens the sender's profile only when someone is
        // signed in and the sender is not that user.
        View.OnClickListener onHeadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(currentUserId)) {
                    if (!currentUserId.equals(message.getUser().getId()))
                        ImUserInfoLauncher.openUserInfo(context, message.getUser());
                }
            }
        };
        holder.nameView.setOnClickListener(onHeadClickListener);
        holder.iconView.setOnClickListener(onHeadClickListener);
        // getTime is passed to Date as epoch milliseconds and shown in the yyyy-MM-dd HH:mm
        // pattern in the default time zone.
        holder.timeView.setText(dateFormat.format(new Date(message.getTime())));
        holder.contentView.setText(message.getContent());

        // Type 1 shows the post label followed by the post title. Type 3 is a reply, worded with
        // the other user's nickname, or with the reply-to-you label when the reply target is the
        // current user.
        if (message.getType() == 1) {
            holder.replyTextView.setText(context.getString(R.string.activity_my_message_post_text) + message.getPostTitle());
        } else if (message.getType() == 3) {
            if (!currentUserId.equals(message.getReplyUser().getId())) {
                holder.replyTextView.setText(String.format(
                        context.getString(R.string.activity_my_message_reply_other_text), message.getReplyUser().getNickname()) +
                        message.getReplyText());
            } else {
                holder.replyTextView.setText(context.getString(R.string.activity_my_message_reply_text) + message.getReplyText());
            }
        }
        holder.boardView.setText(message.getBoardTitle());
        holder.commentCountView.setVisibility(View.VISIBLE);
        holder.commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured when this row was bound, so the
                // fragment receives the row's index into messages.
                fragment.onCommentClick(position);
            }
        });
        return convertView;
    }

    static class MyMessageViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView replyTextView;
        TextView boardView;
        TextView commentCountView;
    }
}
