/*
 * Lays out a chat's members in a RecyclerView, with up to two trailing action cells when editing
 * is allowed. Position picks the cell: indexes below members.size() are members, members.size() is
 * the add cell opening AddGroupChatActivity, and members.size() + 1 is the remove cell opening
 * MinusGroupChatActivity. getItemCount exposes those extra positions only for editable adapters,
 * and the remove cell only after setShowExtraRow(true). Member taps open UserInfoActivity for a
 * result, so the context has to be an Activity.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.activities.AddGroupChatActivity;
import com.ixdelin.mobile.module.im.activities.ChatInfoActivity;
import com.ixdelin.mobile.module.im.activities.MinusGroupChatActivity;
import com.ixdelin.mobile.module.im.activities.UserInfoActivity;
import com.ixdelin.mobile.module.im.models.Member;

import java.util.ArrayList;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.GroupMemberViewHolder> {
    private Context context;
    private ArrayList<Member> members;
    private String groupId;
    private boolean editable;
    /**
     * Off by default, and only counted when editable is true.
     */
    private boolean showExtraRow;

    public GroupMemberAdapter(Context context, ArrayList<Member> members, String groupId, boolean editable) {
        this.context = context;
        this.members = members;
        this.groupId = groupId;
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        // editable lists end with an add button and, when shown, a remove button
        if(editable) {
            if (showExtraRow) {
                // Three members, editable, with the remove cell shown gives 5 rows: positions 0 to
                // 2 are members, 3 is add and 4 is remove. Editable without it gives 4, and not
                // editable gives 3, so the extra branches in onBindViewHolder are never reached.
                return members.size() + 2;
            } else {
                return members.size() + 1;
            }
        }
        return members.size();
    }

    @Override
    public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.mim_item_chat_user, parent, false);
        GroupMemberViewHolder viewHolder = new GroupMemberViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GroupMemberViewHolder holder, final int position) {
        if (position == members.size()) {
            ImageLoader.with(context).loadResource(R.mipmap.btn_add_normal).centerCrop().into(holder.avatar);
            holder.nameText.setText(R.string.mim_add_group_chat_title);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddGroupChatActivity.class);
                    intent.putExtra("group_id", groupId);

                    // From ChatInfoActivity with exactly one member, that member's id is sent
                    // along with the group id.
                    if(context instanceof ChatInfoActivity && members.size() == 1) {
                        intent.putExtra("member_id", members.get(0).getId());
                    }

                    context.startActivity(intent);
                }
            });
        } else if (position == members.size() + 1) {
            ImageLoader.with(context).loadResource(R.mipmap.btn_minus_normal).centerCrop().into(holder.avatar);
            holder.nameText.setText(R.string.mim_minus_group_chat_title);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MinusGroupChatActivity.class);
                    intent.putExtra("group_id", groupId);
                    // The whole member list goes over as a Serializable ArrayList under the key
                    // "member".
                    intent.putExtra("member", members);
                    context.startActivity(intent);
                }
            });
        } else {
            final Member member = members.get(position);
            ImageLoader.with(context).load(ImageUrlBuilder.build(context, member.getIcon(), 56, 56)).centerCrop().placeholder(R.mipmap.ic_user).into(holder.avatar);
            holder.nameText.setText(member.getNickName());
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast below fails unless the adapter was built with an Activity context;
                    // the result returns to that Activity with request code 22.
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("member", member);
                    ((Activity) context).startActivityForResult(intent, 22);
                }
            });
        }
    }

    /**
     * This changes the row count but does not notify the adapter, so the caller has to refresh the
     * list for the remove cell to appear or go.
     */
    public void setShowExtraRow(boolean showExtraRow) {
        this.showExtraRow = showExtraRow;
    }

    public static class GroupMemberViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public View root;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.avatar = (ImageView) itemView.findViewById(R.id.group_user_avatar);
            this.nameText = (TextView) itemView.findViewById(R.id.group_user_name);
        }
    }
}
