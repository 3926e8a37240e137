/*
 * Lists brands in a RecyclerView, each in an mbusiness_item_pic_text cell with the brand picture
 * and name; the count is the size of the brand list.
 */
package com.ixdelin.mobile.module.business.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.Brand;
import com.ixdelin.mobile.module.common.util.ImageLoader;

import java.util.List;

/**
 * A home area's brands, one a row.
 */
public class BrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Brand> brands;

    public BrandAdapter(List<Brand> brands) {
        this.brands = brands;
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_pic_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Picture and name are set on each bind, so a recycled cell never keeps the previous
        // brand.
        ImageLoader.with(view.getContext()).load(brands.get(position).getPic()).placeholder(R.mipmap.def_item).into((ImageView) view.findViewById(R.id.pic));
        ((TextView) view.findViewById(R.id.name)).setText(brands.get(position).getName());
    }
}
