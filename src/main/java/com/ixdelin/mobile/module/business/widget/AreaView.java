/*
 * Renders one product area into a view the caller passes in. bind stores that view, its context
 * and the Area; it hides the view when the area has no products, and otherwise fills the header
 * and then sets up the RecyclerView. The area's show type picks the layout manager, the item
 * spacing and the estimated height. Its recommend-area key picks the header style, whether the
 * adapter is wrapped, and a horizontal strip for two keys. setFixedHeight only matters if called
 * before bind, and setHeaderBackground needs a prior bind. The item decoration reads the area
 * field at layout time, so it always follows the area bound last.
 */
package com.ixdelin.mobile.module.business.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.adapters.AreaProductAdapter;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.common.util.HomeAreaNameResolver;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;
import com.ixdelin.mobile.module.common.util.RecyclerAdapterWrapper;
import com.ixdelin.mobile.module.common.util.Logger;

public class AreaView {

    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;
    private Area area;
    private Context context;
    /**
     * When true, setupRecycler overwrites the list's layout height with computeHeight instead of
     * keeping the height from the layout file.
     */
    private boolean fixedHeight;

    /**
     * Passed unchanged to every AreaProductAdapter this instance creates.
     */
    private boolean compact;

    public AreaView(boolean compact) {
        this.compact = compact;
        // The decoration is built once per AreaView and reused across binds. It reads the area
        // field when offsets are asked for, not here, so an area must be bound before the list
        // lays out.
        this.itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect,
                                       View view,
                                       RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.left = 0;
                // Each item gets a 1 px gap below it. Show type 2 (grid or horizontal strip)
                // widens this to 2 px below and 2 px to the right. The values are raw pixels, not
                // dp.
                outRect.bottom = 1;
                outRect.top = 0;
                outRect.right = 0;
                if (area.getShowType() == 2) {
                    outRect.right = 2;
                    outRect.bottom = 2;
                }
            }
        };
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps repeated binds on the same RecyclerView from stacking decorations. The check
        // counts any decoration, so one added elsewhere also stops this one from being added.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        // Show types 1 and 3 give the same vertical list. Type 2 is a two-column grid, except for
        // the panic and group keys, which scroll horizontally. Any other value keeps whatever
        // layout manager the view already had.
        switch (area.getShowType()) {
            case 1:
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                break;

            case 2:
                if ("home_area_panic".equals(area.getRecommendArea()) || "home_area_group".equals(area.getRecommendArea())) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                }
                break;
            case 3:
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                break;
            default:
                break;
        }
        if (fixedHeight) {
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // Mutates the existing layout params in place with the height from computeHeight,
            // already converted to pixels.
            params.height = computeHeight();
        }

        AreaProductAdapter productAdapter = new AreaProductAdapter(area, compact);
        // Only these six keys get their adapter wrapped by RecyclerAdapterWrapper. The height is
        // set again afterwards, but computeHeight reads only area and context, so it yields the
        // same value as above.
        if ("group_detail".equals(area.getRecommendArea()) || "order_over".equals(area.getRecommendArea())
                || "order_submit".equals(area.getRecommendArea()) || "search_result".equals(area.getRecommendArea())
                || "home_bottom".equals(area.getRecommendArea()) || "shop_cart".equals(area.getRecommendArea())) {
            recyclerView.setAdapter(RecyclerAdapterWrapper.wrap(context, productAdapter));
            if (fixedHeight) {
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                params.height = computeHeight();
            }
        } else {
            recyclerView.setAdapter(productAdapter);
        }
    }

    private void bindHeader() {
        final View headLayout = rootView.findViewById(R.id.head_layout);
        final TextView left = (TextView) rootView.findViewById(R.id.left);
        final View middleLayout = rootView.findViewById(R.id.middle_layout);
        final TextView middle = (TextView) rootView.findViewById(R.id.middle);
        final TextView right = (TextView) rootView.findViewById(R.id.right);

        // The title comes from the resolver for the area key; a non-empty alias replaces it.
        String title = HomeAreaNameResolver.getHomeAreaName(context, area.getRecommendArea());
        if (!TextUtils.isEmpty(area.getAlias())) {
            title = area.getAlias();
        }
        // A switch on a String needs a non-null key; a null recommend area throws
        // NullPointerException here.
        switch (area.getRecommendArea()) {
            case "home_area_01":
            case "home_area_02":
            case "home_area_03":
            case "home_area_04":
                // The four numbered home areas show a centred title and a "more" icon on the
                // right.
                left.setVisibility(View.GONE);
                middleLayout.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
                headLayout.setBackgroundResource(R.color.bg_main);
                middle.setText(title);
                right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.mipmap.ic_home_more, 0);
                break;
            case "home_area_panic":
                // The panic and group areas share a layout: a left-aligned title with its own
                // colour and icon, an arrow on the right, and a white header.
                left.setVisibility(View.VISIBLE);
                middleLayout.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
                headLayout.setBackgroundResource(R.color.white);
                left.setText(title);
                left.setTextColor(context.getResources().getColor(R.color.color_product_area_panic));
                left.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_home_snap,
                        0, 0, 0);
                right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.mipmap.ic_arrow, 0);
                break;
            case "home_area_group":
                left.setVisibility(View.VISIBLE);
                middleLayout.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
                headLayout.setBackgroundResource(R.color.white);
                left.setText(title);
                left.setTextColor(context.getResources().getColor(R.color.color_product_area_group));
                left.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_home_spell,
                        0, 0, 0);
                right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.mipmap.ic_arrow, 0);
                break;
            default:
                // Every other key shows only a centred title. right is hidden, so its click
                // listener below cannot be reached from these headers.
                if(left != null){
                    left.setVisibility(View.GONE);
                }
                middleLayout.setVisibility(View.VISIBLE);
                right.setVisibility(View.GONE);
                headLayout.setBackgroundResource(R.color.bg_main);
                middle.setText(title);
                break;
        }
        // Copied into a final local so the anonymous listener can capture the resolved title; it
        // is passed to ProductsActivity as the "title" extra.
        final String title_to_other = title;
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_pro = new Intent(context, ProductsActivity.class);
                intent_pro.putExtra("title", title_to_other);
                context.startActivity(intent_pro);
            }
        });
    }

    /**
     * Estimates the list height in dp from product count and show type, adds 40 dp, then converts
     * to pixels. For example, show type 2 with 5 products gives 5/2+1 = 3 rows × 348 = 1044, then
     * 1084 dp; show type 1 with 3 products gives 447 + 40 = 487 dp. An unknown type yields just 40
     * dp.
     */
    private int computeHeight() {
        int height = 0;
        switch (area.getShowType()) {
            case 1:
                height = area.getProducts().size() * 149;
                break;

            case 2:
                if ("home_area_panic".equals(area.getRecommendArea()) || "home_area_group".equals(area.getRecommendArea())) {
                    // The horizontal strip is one fixed row, whatever the product count.
                    height = 250;
                } else if (area.getProducts().size() % 2 == 0) {
                    height = (area.getProducts().size() / 2) * 348;
                } else {
                    // An odd count rounds up to a full row, so the last single item still gets its
                    // 348 dp.
                    height = (area.getProducts().size() / 2 + 1) * 348;
                }
                break;
            case 3:
                height = area.getProducts().size() * 221;
                break;
            default:
                break;
        }

        Logger.d("getViewHeight height : " + height);

        return PriceTextUtils.dpToPx(context, height + 40);
    }

    /**
     * Returns this for chaining. The flag is only read inside setupRecycler, so it must be set
     * before bind.
     */
    public AreaView setFixedHeight(boolean fixedHeight) {
        this.fixedHeight = fixedHeight;
        return this;
    }

    /**
     * Needs rootView from an earlier bind. The next bind resets the header background in
     * bindHeader, replacing this value.
     */
    public void setHeaderBackground(final int resId) {
        rootView.findViewById(R.id.head_layout).setBackgroundResource(resId);
    }

    public void bind(final View rootView,
                     final Area area) {
        this.context = rootView.getContext();
        this.rootView = rootView;
        this.area = area;
        // A null or empty product list hides the whole view and skips header and list setup.
        if (null == this.area.getProducts() || this.area.getProducts().isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        bindHeader();
        setupRecycler();
    }

}
