/*
 * Supplies chat action cells, pairing three fixed icons with labels from the action_txt string
 * array by position, with an option to drop the last action. Each cell's views are kept in a
 * holder stored on the view's tag.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.im.R;

public class EmojiActionAdapter extends BaseAdapter {

    private Context context;
    private int[] icons;
    private String[] actionTexts;
    private boolean hideLastItem;

    public EmojiActionAdapter(Context context , boolean hideLastItem) {
        this.context = context;
        // Icon order must match the order of action_txt, since both are read at the same position,
        // and the array needs at least as many entries as the rows shown.
        icons = new int[]{R.mipmap.ic_im_photograph,R.mipmap.ic_im_picture , R.mipmap.ic_im_send_redpacket};
        actionTexts =  this.context.getResources().getStringArray(R.array.action_txt);
        this.hideLastItem = hideLastItem;
    }

    @Override
    public int getCount() {
        // the last action is left out when hidden
        if (hideLastItem) {
            // With hideLastItem the count is 2, so only the first two icons and labels are ever
            // requested.
            return icons.length - 1;
        }
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id, not a view or label.
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiActionViewHolder viewHolder;
        // The holder is stored as the tag on first inflation so recycled views skip findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.mim_item_emoji_action, parent, false);
            viewHolder = new EmojiActionViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (EmojiActionViewHolder) convertView.getTag();
        }
        viewHolder.icon.setImageResource(icons[position]);
        viewHolder.text.setText(actionTexts[position]);
        return convertView;
    }

    static class EmojiActionViewHolder{
        ImageView icon;
        TextView text;
    }
}
