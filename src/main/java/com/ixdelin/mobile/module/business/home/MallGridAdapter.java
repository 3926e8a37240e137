/*
 * Fills a RecyclerView grid with malls, at most nine cells however long the list is: twelve malls
 * give nine cells, four give four. Each cell is mbusiness_item_pic_text, filled by the static
 * bindShop, which MallPagerAdapter also uses for its pages.
 */
package com.ixdelin.mobile.module.business.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.common.util.ImageLoader;

import java.util.ArrayList;

/**
 * The malls of a home area as a grid: the first nine (the rest are behind "more").
 */
public class MallGridAdapter extends RecyclerView.Adapter<MallGridAdapter.Holder> {

    private ArrayList<BusinessShop> malls;

    public MallGridAdapter(ArrayList<BusinessShop> malls) {
        this.malls = malls;
    }

    @Override
    public int getItemCount() {
        return Math.min(9, malls.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_pic_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bindShop(holder.itemView, malls.get(position));
    }

    /**
     * Shows a mall's logo and name in a mbusiness_item_pic_text view.
     */
    public static void bindShop(View view, BusinessShop shop) {
        // The placeholder shows until the logo has loaded.
        ImageLoader.with(view.getContext()).load(shop.getLogo()).placeholder(R.mipmap.def_item).into((ImageView) view.findViewById(R.id.pic));
        ((TextView) view.findViewById(R.id.name)).setText(shop.getName());
    }

    /**
     * RecyclerView.ViewHolder is abstract, so this empty subclass is needed to create holders.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
