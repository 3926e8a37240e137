/*
 * Feeds a list widget with one row per red packet receipt, showing the receiver's avatar, name,
 * formatted receive time and received integral amount. Each row is inflated once, and its child
 * views are cached in a ViewHolder stored as the view's tag, so recycled rows skip the
 * findViewById lookups. The list passed to the constructor is held by reference and read on every
 * getView call.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.DateFormatUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.models.RedPacketReceive;

import java.util.List;

public class RedPacketReceiveAdapter extends BaseAdapter {

    private Context context;
    private List<RedPacketReceive> receives;

    public RedPacketReceiveAdapter(Context context, List<RedPacketReceive> receives) {
        this.context = context;
        this.receives = receives;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives;
        // getView still expects a non-null list whenever the count is positive.
        return receives == null ? 0 : receives.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when there is no recycled row to reuse; the new holder is
        // attached with setTag so the else branch can recover it later.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.min_view_red_packet_reciver_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.integralText = (TextView) convertView.findViewById(R.id.tv_integral);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RedPacketReceive receiver = receives.get(position);
        holder.nameText.setText(receiver.getReceiverName());
        // The creation time is rendered with the pattern year-month-day hour:minute:second, for
        // example 2-digit month and 24-hour clock.
        holder.timeText.setText(DateFormatUtils.format(receiver.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
        // The integral number is joined directly to a localized suffix string, so a value of 50
        // shows as 50 followed by that suffix.
        holder.integralText.setText(receiver.getReceiveIntegral() + context.getString(R.string.mim_red_packet_integral_text));
        // The avatar is requested at 70 by 70 through ImageUrlBuilder and cropped to a circle; the
        // same drawable is shown while it loads and stays as the fallback on error.
        ImageLoader.with(context)
                .load(ImageUrlBuilder.build(context, receiver.getReceiverIcon(), 70, 70))
                .circleCrop()
                .error(R.drawable.ic_user_red_packet)
                .placeholder(R.drawable.ic_user_red_packet)
                .into(holder.iconView);
        return convertView;
    }

    /**
     * Holds the four child views of one row so a recycled row can be refilled without looking them
     * up again.
     */
    static class ViewHolder {
        public ImageView iconView;
        public TextView nameText;
        public TextView timeText;
        public TextView integralText;
    }
}
