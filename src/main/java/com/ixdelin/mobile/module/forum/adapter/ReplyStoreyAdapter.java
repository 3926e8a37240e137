/*
 * Lists the nested replies under one reply floor, collapsed to the first two until showAll is set.
 * Each row is one TextView that holds the author name in blue, the reply text and the creation
 * time in gray, plus a delete button shown only to the reply's author. Delete taps go to the
 * ReplyActionListener with the row position and the floorPosition given at construction, so the
 * listener can find the reply within its floor.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.maxleap.utils.MLUtils;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.listener.ReplyActionListener;
import com.ixdelin.mobile.module.forum.models.Reply;

import java.text.SimpleDateFormat;
import java.util.List;

public class ReplyStoreyAdapter extends BaseAdapter {

    private Context context;
    private List<Reply.ReplyStorey> storeys;
    /**
     * Index of the parent floor, passed unchanged to onDeleteClick beside the row position.
     */
    private int floorPosition;
    private ReplyActionListener listener;
    private SimpleDateFormat dateFormat;

    /**
     * False by default, so a new adapter starts collapsed.
     */
    private boolean showAll;

    public ReplyStoreyAdapter(Context context, List<Reply.ReplyStorey> storeys, int floorPosition, ReplyActionListener listener) {
        this.context = context;
        this.storeys = storeys;
        this.listener = listener;
        this.floorPosition = floorPosition;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * The list is redrawn because getCount depends on this flag.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    public boolean isShowAll() {
        return showAll;
    }

    @Override
    public int getCount() {
        // With 5 replies and showAll false the count is 2; with 2 or fewer replies the real size
        // is used either way.
        if(storeys.size() > 2 && !showAll) {
            return 2;
        } else {
            return storeys.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return storeys.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mforum_item_post_reply_forward, viewGroup, false);
            holder = new ViewHolder();
            holder.content = (TextView) view.findViewById(R.id.forward_post_content);
            holder.deleteButton = (Button) view.findViewById(R.id.forward_post_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Reply.ReplyStorey storey = storeys.get(position);

        // A null or empty nickname falls back to the anonymous-user label, so a name is always
        // shown.
        CharSequence name = storey.getUser().getNickname();
        if (TextUtils.isEmpty(name)) {
            name = context.getString(R.string.activity_post_detail_anonymous_user);
        }
        // The span covers only the name, so the colon and spaces after it keep the default color.
        SpannableString spannableString = new SpannableString(name + ":  ");
        // Both click handlers are empty; the spans are used for their draw-state hook, which sets
        // the color and removes the underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                ds.setUnderlineText(false);
            }
        }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // createdAt is a string, parsed by MLUtils.stringToDate before being formatted with the
        // shared pattern.
        SpannableString time = new SpannableString(dateFormat.format(MLUtils.stringToDate(storey.getCreatedAt())));
        time.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_color_gray));
                ds.setUnderlineText(false);
            }
        }, 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setText replaces a recycled row's old text; the reply content and time are then appended
        // in that order.
        holder.content.setText(spannableString);
        holder.content.append(storey.getContent() + "  ");
        holder.content.append(time);
        // LinkMovementMethod lets the TextView pass touches to its ClickableSpans.
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());

        // Read on every bind, so a sign-in change appears on the next redraw.
        String currentUserId = UserManager.getInstance().getUserId(context);
        if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(storey.getUser().getId())) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The listener is set again on each bind so it captures this row's position.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener may be null, in which case a tap does nothing.
                    if (listener != null) {
                        listener.onDeleteClick(position, floorPosition);
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        TextView content;
        Button deleteButton;
    }
}
