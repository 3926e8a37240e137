/*
 * Adapter for the nested list inside a MyReply row, one row per ReplyInfo. Each row shows the
 * reply content filled into a text template and its creation time. MyReplyAdapter creates one per
 * bound row.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.MyReply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReplyItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyReply.ReplyInfo> replyInfos;
    private SimpleDateFormat dateFormat;

    public ReplyItemAdapter(Context context, ArrayList<MyReply.ReplyInfo> replyInfos) {
        this.context = context;
        this.replyInfos = replyInfos;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        // The list is used exactly as given, so it must not be null for the count to work.
        return replyInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return replyInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyItemViewHolder holder;
        // New rows are inflated with a holder stored as the tag; reused rows take that holder
        // back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_reply_item_reply, parent, false);
            holder = new ReplyItemViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_reply_text);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_reply_time);
            convertView.setTag(holder);
        } else {
            holder = (ReplyItemViewHolder) convertView.getTag();
        }
        MyReply.ReplyInfo replyInfo = replyInfos.get(position);
        holder.textView.setText(String.format(context.getString(R.string.activity_my_reply_item), replyInfo.getContent()));
        // createdAt is read as epoch milliseconds and formatted as yyyy-MM-dd HH:mm in the default
        // time zone.
        holder.timeView.setText(dateFormat.format(new Date(replyInfo.getCreatedAt())));
        return convertView;
    }

    static class ReplyItemViewHolder {
        TextView textView;
        TextView timeView;
    }
}
