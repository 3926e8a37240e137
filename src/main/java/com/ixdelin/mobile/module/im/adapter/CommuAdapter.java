/*
 * Shows the user's conversation list in a RecyclerView, one row per Commu, which may be a group
 * chat or a one-to-one chat. Each bind fills in the icon, unread dot, name, last message and date,
 * then attaches two listeners. A tap rebuilds a Group or Member from the row and opens
 * ChatActivity with it. A long press asks for confirmation, hides the conversation's messages
 * through MLParrot and removes the row once the server call succeeds. The list passed in is the
 * one that shrinks on delete, and the current user's id is read once, at construction, for those
 * server calls.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.maxleap.im.DataHandler;
import com.maxleap.im.MLParrot;
import com.maxleap.im.ParrotException;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.TextHelper;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.activities.ChatActivity;
import com.ixdelin.mobile.module.im.models.Commu;
import com.ixdelin.mobile.module.im.models.Group;
import com.ixdelin.mobile.module.im.models.Member;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

public class CommuAdapter extends RecyclerView.Adapter<CommuAdapter.CommuViewHolder> {

    private Context context;
    private List<Commu> commus;
    /**
     * Current user's id, fetched once in the constructor and passed as one side of both
     * hide-messages calls; it is not re-read later while the adapter lives.
     */
    private String userId;

    public CommuAdapter(Context context, List<Commu> commus) {
        this.context = context;
        this.commus = commus;
        userId = UserManager.getInstance().getUserId(this.context);
    }

    @Override
    public int getItemCount() {
        return commus.size();
    }

    @Override
    public CommuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.mim_item_commu, parent, false);
        CommuViewHolder viewHolder = new CommuViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommuViewHolder holder, final int position) {
        final Commu commu = commus.get(position);
        // Group rows and friend rows load the same 56x56 icon URL and differ only in the
        // placeholder shown until it loads.
        if (commu.isGroup()) {
            ImageLoader.with(context).load(ImageUrlBuilder.build(context, commu.getIcon(), 56, 56)).centerCrop().placeholder(R.mipmap.ic_user_placeholder).into(holder.icon);
        } else {
            ImageLoader.with(context).load(ImageUrlBuilder.build(context, commu.getIcon(), 56, 56)).centerCrop().placeholder(R.mipmap.ic_user).into(holder.icon);
        }

        holder.indicator.setVisibility(commu.isHasUnreadMessage() ? View.VISIBLE : View.GONE);
        holder.nameText.setText(commu.getName());
        // A non-null remark name replaces the nickname set just above, so a friend the user
        // renamed shows that name; an empty but non-null remark still replaces it.
        if (commu.getRemarkName() != null) {
            holder.nameText.setText(commu.getRemarkName());
        }
        TextHelper.init(context);
        TextHelper.setText(holder.messageText, commu.getMessage());
        // The pattern gives two-digit month and day with Chinese markers, then hour and minute, so
        // 5 March at 14:07 shows as "03月05日 14:07"; a new formatter is built on each bind.
        SimpleDateFormat dateFormat=new SimpleDateFormat("MM月dd日 HH:mm");
        holder.dateText.setText(dateFormat.format(commu.getDate()));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                String type;
                Serializable data;
                // ChatActivity gets the chat under the extra key "group" or "member", and the key
                // tells it which Serializable to read back. Groups copy id, icon, name and
                // members; friends copy id, icon, name, remark and signature.
                if (commu.isGroup()) {
                    type = "group";
                    Group group = new Group();
                    group.setId(commu.getId());
                    group.setAvatar(commu.getIcon());
                    group.setTitle(commu.getName());
                    group.setMembers(commu.getMembers());
                    data = group;
                } else {
                    type = "member";
                    Member member = new Member();
                    member.setId(commu.getId());
                    member.setIcon(commu.getIcon());
                    member.setNickName(commu.getName());
                    member.setRemarkName(commu.getRemarkName());
                    member.setSignature(commu.getSignature());
                    data = member;
                }
                intent.putExtra(type, data);
                context.startActivity(intent);
            }
        });
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Cancel passes a null listener, so it only closes the dialog; the confirm button
                // alone starts the delete.
                new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.mcommon_del_dialog_message))
                        .setNegativeButton(context.getString(R.string.mcommon_del_dialog_cancel), null)
                        .setPositiveButton(context.getString(R.string.mcommon_del_dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // hides the conversation's messages on the server, then drops it from the list
                                DataHandler handler = new DataHandler<Void>() {
                                    @Override
                                    public void onSuccess(Void result) {
                                        // The row is removed by object rather than by the bound
                                        // position, so the right row goes even if the list shifted
                                        // while the server call ran; the whole list is then
                                        // redrawn.
                                        commus.remove(commu);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(ParrotException e) {
                                        // On failure the row stays and only a toast is shown.
                                        ToastUtils.showToast(context, R.string.mcommon_del_failed_toast);
                                    }
                                };
                                // The two calls take ids in different orders: the group call
                                // passes the conversation id, then the user id; the friend call
                                // passes the user id, then the friend id. Both also pass the row's
                                // date.
                                if (commu.isGroup()) {
                                    MLParrot.getInstance().hiddenGroupMessages(commu.getId(), userId, commu.getDate(), handler);
                                } else {
                                    MLParrot.getInstance().hiddenFriendMessages(userId, commu.getId(), commu.getDate(), handler);
                                }

                            }
                        }).show();
                // Returning true consumes the long press, so the tap listener does not also open
                // the chat.
                return true;
            }
        });
    }


    /**
     * Holds a row's views, looked up once per inflated row so binds skip findViewById; root is the
     * whole row and carries both listeners.
     */
    public static class CommuViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView indicator;
        public TextView nameText;
        public TextView messageText;
        public TextView dateText;
        public View root;

        public CommuViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.icon = (ImageView) itemView.findViewById(R.id.commu_icon);
            this.indicator = (ImageView) itemView.findViewById(R.id.commu_indicator);
            this.nameText = (TextView) itemView.findViewById(R.id.commu_name);
            this.messageText = (TextView) itemView.findViewById(R.id.commu_message);
            this.dateText = (TextView) itemView.findViewById(R.id.commu_date);
        }
    }
}
