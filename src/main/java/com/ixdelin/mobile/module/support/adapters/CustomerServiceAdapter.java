/*
 * Lists customer-service contacts in a RecyclerView, optionally preceded by a hotline row that
 * dials the number. When hotline is non-empty every position shifts by one: row 0 is the hotline
 * and row n maps to customerServices index n-1. Each bind sets the visibility of every child view
 * and its click handlers, because one layout serves both row kinds and holders are recycled
 * between them. Tapping a contact row opens ChatActivity with a Member built from the contact and
 * the mall id.
 */
package com.ixdelin.mobile.module.support.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.TextHelper;
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.activities.ChatActivity;
import com.ixdelin.mobile.module.support.models.CustomerService;
import com.ixdelin.mobile.module.support.models.Member;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CustomerServiceAdapter extends RecyclerView.Adapter {

    private List<CustomerService> customerServices;
    private Context context;
    /**
     * Null or empty means no hotline row; setHotline does not refresh the list, so the row count
     * changes only on the next notify.
     */
    private String hotline;
    private String mallId;

    public CustomerServiceAdapter(Context context, String hotline, List<CustomerService> customerServices, String mallId) {
        this.context = context;
        this.customerServices = customerServices;
        this.mallId = mallId;
        this.hotline = hotline;
    }

    // A non-empty hotline takes the first row
    @Override
    public int getItemCount() {
        // For example, three contacts and a hotline give four rows; with no hotline, three.
        return TextUtils.isEmpty(hotline) ? customerServices.size()
                : customerServices.size() + 1;
    }

    public CustomerServiceViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.msupport_item_commu, parent, false);
        return new CustomerServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CustomerServiceViewHolder) holder, position);
    }

    public void bindViewHolder(CustomerServiceViewHolder holder, int position) {
        // The hotline row loads a local portrait resource and tints it with the highlight colour.
        if (position == 0 && !TextUtils.isEmpty(hotline)) {
            ImageLoader.with(context)
                    .loadResource(R.mipmap.portrait)
                    .circleCrop()
                    .error(R.mipmap.ic_support).into(holder.iconView);

            holder.iconView.setColorFilter(context.getResources().getColor(R.color.text_color_high_light),
                    PorterDuff.Mode.SRC_ATOP);

            holder.telView.setText(hotline);
            holder.telView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);
            holder.indicatorView.setVisibility(View.GONE);
            holder.messageView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.callView.setVisibility(View.VISIBLE);
            // Clears the row click so a holder recycled from a contact row does not keep opening a
            // chat.
            holder.rootView.setOnClickListener(null);
            holder.callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the dialer with the number filled in rather than placing the call; any
                    // exception from starting it is caught and ignored.
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + hotline));
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });

        } else {
            holder.callView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.indicatorView.setVisibility(View.VISIBLE);
            holder.messageView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.telView.setVisibility(View.GONE);
            // Removes the hotline offset; for example, position 2 with a hotline reads contact
            // index 1.
            position = position - (TextUtils.isEmpty(hotline) ? 0 : 1);
            final CustomerService service = customerServices.get(position);
            // Clears the tint a recycled hotline row may have left on the icon.
            holder.iconView.clearColorFilter();
            ImageLoader.with(context).load(ImageUrlBuilder.build(context, service.getIcon(), 56, 56)).circleCrop().centerCrop()
                    .error(R.mipmap.ic_support).into(holder.iconView);
            // Overrides the visibility set above, showing the unread dot only when the contact has
            // unread messages.
            if (service.isHasUnreadMessage()) {
                holder.indicatorView.setVisibility(View.VISIBLE);
            } else {
                holder.indicatorView.setVisibility(View.GONE);
            }
            holder.nameView.setText(service.getName());
            String desc = service.getDescription();
            // Prefixes the description with the localized online or offline label before
            // TextHelper sets it on the view.
            desc = (service.isOnline() ? context.getString(R.string.msupport_online) : context.getString(R.string.msupport_offline)) + desc;
            TextHelper.init(context);
            TextHelper.setText(holder.messageView, desc);
            // Output pattern with month, day, hour and minute, in the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");

            // A last-message timestamp of 0 is taken as no message yet, so the date comes from
            // updatedAt instead.
            if (service.getLastMessageTs() == 0) {
                String updateAt = service.getUpdatedAt();
                // Parses updatedAt as UTC with milliseconds and a literal Z; a string that does
                // not match is caught and leaves the date blank.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    Date date = simpleDateFormat.parse(updateAt);
                    holder.dateView.setText(format.format(date.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.dateView.setText("");
                }
                holder.dateView.setVisibility(View.VISIBLE);
            } else {
                // Otherwise the timestamp is formatted directly as epoch milliseconds.
                holder.dateView.setText(format.format(service.getLastMessageTs()));
                holder.dateView.setVisibility(View.VISIBLE);
            }

            // The handler captures the final service bound here, so each row opens the chat for
            // its own contact.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    Member member = new Member();
                    member.setId(service.getObjectId());
                    member.setIcon(service.getIcon());
                    member.setNickName(service.getName());
                    member.setOnline(service.isOnline());
                    // The auto-reply and welcome texts are passed only when enabled and non-empty;
                    // otherwise null is stored.
                    member.setOffLineAutoReplyMsg(service.isOffLineAutoReplyMsgEnable() && !TextUtils.isEmpty(service.getOffLineAutoReplyMsg()) ? service.getOffLineAutoReplyMsg() : null);
                    member.setWelcomeMsg(service.isWelcomeMsgEnable() && !TextUtils.isEmpty(service.getWelcomeMsg()) ? service.getWelcomeMsg() : null);
                    intent.putExtra("member", member);
                    intent.putExtra("mall_id", mallId);
                    context.startActivity(intent);
                }
            });
        }
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds every child view that both row kinds use; rootView is the whole row, so its click
     * handler covers the entire row.
     */
    public static class CustomerServiceViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView iconView;
        public ImageView indicatorView;
        public TextView nameView;
        public TextView messageView;
        public TextView dateView;
        public TextView telView;
        public View callView;

        public CustomerServiceViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.commu_icon);
            indicatorView = (ImageView) itemView.findViewById(R.id.commu_indicator);
            nameView = (TextView) itemView.findViewById(R.id.commu_name);
            messageView = (TextView) itemView.findViewById(R.id.commu_message);
            dateView = (TextView) itemView.findViewById(R.id.commu_date);
            telView = (TextView) itemView.findViewById(R.id.commu_tel);
            callView = itemView.findViewById(R.id.commu_tel_call);
        }
    }
}
