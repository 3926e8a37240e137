/*
 * Shows product cells and, with showMore, one trailing more cell. Positions below the product
 * count bind a product, and the single position after them becomes the more cell. The more cell's
 * click reads type, title and startTime only at click time, so setTitle and setStartTime may be
 * called after binding. The static bindProduct is shared with AreaProductAdapter.
 */
package com.ixdelin.mobile.module.business.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.PanicListActivity;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;

import java.util.List;

/**
 * A home area's products in a row; with showMore a last "more" cell opens the whole list: a flash-sale period's
 * (type 11) in PanicListActivity, any other in ProductsActivity.
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean showMore;
    private List<Product> products;
    /**
     * Only 11 is tested; the two-argument constructor passes 0, which leads to ProductsActivity.
     */
    private int type;
    private String title;
    /**
     * Sent as start_time only when type is 11.
     */
    private long startTime;

    public ProductAdapter(boolean showMore, List<Product> products, int type) {
        this.showMore = showMore;
        this.products = products;
        this.type = type;
    }

    public ProductAdapter(boolean showMore, List<Product> products) {
        this(showMore, products, 0);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int getItemCount() {
        // Three products with showMore give 4 items, position 3 being the more cell; without
        // showMore there are 3.
        return products.size() + (showMore ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_product, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position < products.size()) {
            bindProduct(view, products.get(position));
            // Clears a listener that a recycled more cell may have left, so product cells do not
            // open a list.
            view.setOnClickListener(null);
            return;
        }
        ((TextView) view.findViewById(R.id.title)).setText(R.string.mbusiness_more);
        // Hidden for the more cell; bindProduct makes it visible again when the holder is reused
        // for a product.
        view.findViewById(R.id.price).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Type 11 goes to PanicListActivity with title and start_time; any other type goes
                // to ProductsActivity with the title only.
                Intent intent = new Intent(context, type == 11 ? PanicListActivity.class : ProductsActivity.class);
                intent.putExtra("title", title);
                if (type == 11) {
                    intent.putExtra("start_time", startTime);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows a product's title and price in a mbusiness_item_product view.
     */
    public static void bindProduct(View view, Product product) {
        ((TextView) view.findViewById(R.id.title)).setText(product.getTitle());
        TextView price = (TextView) view.findViewById(R.id.price);
        // Reset because a recycled more cell may have hidden it.
        price.setVisibility(View.VISIBLE);
        // Products with the integral-shop flag show their integral shop price, and all others
        // their regular price.
        long cents = product.isIntegralShopFlag() ? product.getIntegralShopPrice() : product.getPrice();
        // The text is set first, so showProductPrice and hidePriceIfNotLogin, which run after it,
        // can change or hide it. String.format uses the default locale for the decimal mark.
        price.setText(String.format("¥%.2f", PriceTextUtils.centsToYuan(cents)));
        PriceTextUtils.showProductPrice(price, product);
        PriceTextUtils.hidePriceIfNotLogin(price);
    }
}
