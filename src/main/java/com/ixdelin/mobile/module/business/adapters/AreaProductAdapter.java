/*
 * Shows an area's products in a RecyclerView, one mbusiness_item_product cell per product.
 * ProductAdapter.bindProduct fills each cell, so these cells match the home rows. The count is
 * read from the area on every call, so the area's product list is the only data source.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.home.adapter.ProductAdapter;
import com.ixdelin.mobile.module.business.models.Area;

/**
 * A product area's products; compact rows keep titles to one line.
 */
public class AreaProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Area area;
    private boolean compact;

    public AreaProductAdapter(Area area, boolean compact) {
        this.area = area;
        this.compact = compact;
    }

    @Override
    public int getItemCount() {
        return area.getProducts().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_product, parent, false);
        // Cells fill the list width; the layout params exist because the view was inflated against
        // parent without attaching.
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        ((TextView) view.findViewById(R.id.title)).setMaxLines(compact ? 1 : 2);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductAdapter.bindProduct(holder.itemView, area.getProducts().get(position));
    }
}
