/*
 * Shows store categories in a RecyclerView, painting the row at selectedIndex with the highlighted
 * background and text colour and every other row plainly. Taps are reported through the listener
 * with the tapped adapter position. The adapter does not move the highlight itself: the caller
 * must call setSelectedIndex to change it, and that redraws all rows.
 */
package com.ixdelin.mobile.module.store.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.store.R;
import com.ixdelin.mobile.module.store.models.StoreCategory;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    private List<StoreCategory> categories;
    /**
     * Row to highlight; a value outside 0 to size-1 leaves every row plain.
     */
    private int selectedIndex;
    private CategoryClickListener listener;

    public CategoryAdapter(List<StoreCategory> categories, int selectedIndex) {
        this.categories = categories;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Creates the holder, whose click handler is wired once in its constructor rather than on each
     * bind.
     */
    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mstore_item_cagetory_view, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryViewHolder) holder, position);
    }

    public void setOnCategoryClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both branches set the background and the colour, so a recycled row never keeps a highlight
     * from an earlier position.
     */
    public void bindViewHolder(CategoryViewHolder holder, int position) {
        StoreCategory category = categories.get(position);
        if (selectedIndex == position) {
            holder.nameView.setBackgroundResource(R.drawable.btn_order_normal_light_second);
            holder.nameView.setTextColor(holder.nameView.getContext().getResources().
                    getColor(R.color.secondary_navigation_bar_fc));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.btn_order_normal);
            holder.nameView.setTextColor(holder.nameView.getContext().getResources().
                    getColor(R.color.text_color_black));
        }
        holder.nameView.setText(category.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Refreshes the whole list because both the old and the new highlighted rows need rebinding.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_text);
            // getAdapterPosition and the listener are both read at tap time. The reported index
            // therefore follows the row's current place even after the list shifts, and a listener
            // set after binding still receives taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCategoryClick(getAdapterPosition(), 0);
                    }
                }
            });
        }
    }
}
