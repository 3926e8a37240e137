/*
 * Lists groups in a RecyclerView, each row showing the group title and a 45x45 avatar, and reports
 * taps by position to the OnItemClickListener given at construction. The view holder binds its own
 * views, so the adapter only picks the group for a position and attaches the click handler.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.OnItemClickListener;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.models.Group;

import java.util.List;

public class NewGroupAdapter extends RecyclerView.Adapter<NewGroupAdapter.NewGroupViewHolder> {
    private Context context;
    private List<Group> groups;
    private OnItemClickListener listener;

    public NewGroupAdapter(Context context, List<Group> groups, OnItemClickListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public NewGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mim_item_new_group, parent, false);
        NewGroupViewHolder viewHolder = new NewGroupViewHolder(view);
        // The holder is also stored as the view's tag, for code that has only the view.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewGroupViewHolder holder, final int position) {
        final Group group = groups.get(position);
        holder.bind(context, group);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed on, and the listener maps it back
                // into its own list; a null listener makes the tap throw.
                listener.onItemClick(position);
            }
        });
    }

    public static class NewGroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nameText;

        public NewGroupViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            nameText = (TextView) view.findViewById(R.id.username);
        }

        public void bind(Context context, Group group) {
            nameText.setText(group.getTitle());
            // The placeholder doubles as the error image, so a failed load leaves the placeholder
            // in view.
            ImageLoader.with(context).load(ImageUrlBuilder.build(context, group.getAvatar(),45, 45))
                    .placeholder(R.mipmap.ic_user_placeholder)
                    .error(R.mipmap.ic_user_placeholder)
                    .centerCrop()
                    .into(avatar);
        }
    }
}
