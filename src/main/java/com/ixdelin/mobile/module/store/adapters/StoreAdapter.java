/*
 * Lists stores in an AdapterView with icon, name, address and phone, reusing inflated rows through
 * a holder kept in the view tag. The phone field shows a placeholder string when there are no
 * numbers and the number itself when there is one. When there are several, it shows the first
 * number together with the total count.
 */
package com.ixdelin.mobile.module.store.adapters;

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
import com.ixdelin.mobile.module.store.R;
import com.ixdelin.mobile.module.store.models.Store;

import java.util.List;

public class StoreAdapter extends BaseAdapter {

    private Context context;
    private List<Store> stores;

    public StoreAdapter(Context context, List<Store> stores) {
        this.context = context;
        this.stores = stores;
    }

    /**
     * Does not refresh by itself; the view picks up the new list only on the next
     * notifyDataSetChanged.
     */
    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreAdapter.StoreViewHolder holder;
        if (convertView == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.mstore_item_store, parent, false);
            holder = new StoreAdapter.StoreViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.item_store_icon);
            holder.nameView = (TextView) view.findViewById(R.id.item_store_name);
            holder.telView = (TextView) view.findViewById(R.id.item_store_tel);
            holder.addressView = (TextView) view.findViewById(R.id.item_store_address);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (StoreAdapter.StoreViewHolder) convertView.getTag();
        }
        Store store = stores.get(position);
        // Requests an 86 by 86 image built from the store's picture, cropped to fill, and falls
        // back to the default item icon on error.
        ImageLoader.with(context).load(ImageUrlBuilder.build(context, store.getPic(), 86, 86)).centerCrop().error(R.mipmap.def_item).into(holder.iconView);
        holder.nameView.setText(store.getName());
        holder.addressView.setText(store.getAddress());
        // TextUtils.isEmpty treats both null and empty as no phone, so the placeholder string is
        // shown.
        if (TextUtils.isEmpty(store.getTels())) {
            holder.telView.setText(context.getString(R.string.fragment_store_none));
        } else {
            // Several numbers: show the first one plus the total count
            String[] tels = store.getTels().split(",");
            if (tels.length == 1) {
                holder.telView.setText(tels[0]);
            } else {
                // The format gets the first number and the count; for example "123,456,789" splits
                // into three parts, so "123" and 3 are passed.
                holder.telView.setText(String.format(context.getString(R.string.fragment_store_tel), tels[0], tels.length));
            }
        }
        return convertView;
    }

    static class StoreViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView telView;
        TextView addressView;
    }
}
