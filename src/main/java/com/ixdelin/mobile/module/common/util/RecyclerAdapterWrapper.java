/*
 * Decorator adapter that passes every row to the wrapped adapter and adds one last row showing an
 * end-of-list text. It listens to the wrapped adapter and repeats its change notifications with
 * the same positions, which stay valid because the extra row comes after every wrapped row.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

/**
 * Shows a list's rows followed by an end line, for the recommendation lists at the bottom of a page.
 */
public class RecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The end row's view type; the wrapped adapter must not use Integer.MIN_VALUE for its own
     * rows, or those rows would be built as end rows.
     */
    private static final int TYPE_END = Integer.MIN_VALUE;

    private final Context context;
    private final RecyclerView.Adapter adapter;

    private RecyclerAdapterWrapper(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public static RecyclerView.Adapter wrap(Context context, RecyclerView.Adapter adapter) {
        return new RecyclerAdapterWrapper(context, adapter);
    }

    @Override
    public int getItemCount() {
        // One more than the wrapped count, so an empty list still shows the end row alone, at
        // position 0.
        return adapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == adapter.getItemCount() ? TYPE_END : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_END) {
            return adapter.onCreateViewHolder(parent, viewType);
        }
        TextView end = new TextView(context);
        end.setGravity(Gravity.CENTER);
        // Padding values are in pixels, not dp.
        end.setPadding(0, 24, 0, 24);
        end.setText(R.string.mbusiness_list_end);
        end.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(end) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The end row's text is set when it is created, so only wrapped positions are passed on
        // for binding.
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
