/*
 * Shows coupons as cards in a RecyclerView and pages in more while scrolling. The constructor adds
 * a scroll listener that calls the LoadMoreListener once the last row is visible during a downward
 * scroll. It then stays latched until resetLoading is called. CouponItemHolder.bind fills each
 * card from the shared list, choosing a used, expired or active look from the coupon's status and
 * its end time compared with the clock. Tapping a card opens CouponDetailActivity for a result,
 * animating the icon as a shared element.
 */
package com.ixdelin.mobile.module.coupon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.PriceFormatter;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;
import com.ixdelin.mobile.module.common.util.StringFormatUtils;
import com.ixdelin.mobile.module.coupon.R;
import com.ixdelin.mobile.module.coupon.activities.CouponDetailActivity;
import com.ixdelin.mobile.module.coupon.listener.LoadMoreListener;
import com.ixdelin.mobile.module.coupon.model.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<Coupon> coupons;
    private LoadMoreListener loadMoreListener;
    /**
     * Set once onLoadMore has fired, so repeated scroll events near the end request only one page.
     * Only resetLoading clears it, so the owner must call it after every load, successful or not.
     */
    private boolean isLoading;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    /**
     * The RecyclerView's layout manager is read once and cast to LinearLayoutManager, so it must
     * be set before this adapter is built. Another type throws ClassCastException, and a missing
     * one makes the scroll callback throw NullPointerException.
     */
    public CouponListAdapter(List<Coupon> coupons, RecyclerView view, Activity activity) {
        this.activity = activity;
        this.coupons = coupons;

        final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Upward scrolls and layout passes with dy of 0 are ignored, so only moving toward
                // the end can trigger paging.
                if (dy > 0) {
                    // With 12 items, 4 attached children and first visible position 8, 12 <= 4 + 8
                    // holds, meaning the last row is showing, so the next page is requested.
                    if (!isLoading && (totalItemCount <= (visibleItemCount + firstVisibleItem))) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        isLoading = true;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCouponHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoupon((CouponItemHolder) holder, position);
    }

    public CouponItemHolder createCouponHolder(ViewGroup parent, int viewType) {
        CouponItemHolder couponViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.mcoupon_item_coupon, parent, false);
        couponViewHolder = new CouponItemHolder(view);
        view.setTag(couponViewHolder);
        return couponViewHolder;
    }

    /**
     * Holders are recycled, so the click listener is replaced on every bind and captures the
     * coupon now at this position.
     */
    public void bindCoupon(final CouponItemHolder holder, int position) {
        final Coupon coupon = coupons.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is the shared element, paired with the transition-name string, which
                // the detail layout must also use for the animation to run.
                ActivityOptionsCompat activityOptions =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.iconView,
                                activity.getString(R.string.coupon_transition_name));
                Intent intent = new Intent(activity, CouponDetailActivity.class);
                intent.putExtra("coupon", coupon);
                // Type 0 and request code 0 separate these launches from CouponAdapter's, which
                // send 1. The result reaches the hosting activity's onActivityResult with code 0.
                intent.putExtra("type", 0);
                ActivityCompat.startActivityForResult(activity, intent, 0, activityOptions.toBundle());
            }
        });

        holder.bind(coupon, activity);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Re-arms paging after a load finishes. Without it, onLoadMore is never called again.
     */
    public void resetLoading() {
        isLoading = false;
    }

    static public class CouponItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView subtitleView;
        private TextView overdueView;
        private TextView discountView;
        private RelativeLayout statusContainer;
        private TextView statusView;
        private ImageView rightBackground;

        public CouponItemHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
            overdueView = (TextView) itemView.findViewById(R.id.overdue);
            discountView = (TextView) itemView.findViewById(R.id.discount);
            statusContainer = (RelativeLayout) itemView.findViewById(R.id.coupon_status);
            statusView = (TextView) itemView.findViewById(R.id.status);
            rightBackground = (ImageView) itemView.findViewById(R.id.right_coupon_bg);
        }

        public void bind(Coupon coupon, Context context) {
            titleView.setText(coupon.getTitle());
            subtitleView.setText(coupon.getSubTitle() + "");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
            String start = dateFormat.format(new Date(coupon.getBegin()));
            String end = dateFormat.format(new Date(coupon.getEnd()));
            overdueView.setText(String.format(context.getString(R.string.activity_coupon_detail_overdue), start, end));
            // Requests a 45 by 45 image, with the default coupon drawable shown while loading and
            // on failure.
            com.ixdelin.mobile.module.common.util.ImageLoader.with(context).load(ImageUrlBuilder.build(context, coupon.getPic(), 45, 45)).placeholder(R.drawable.def_coupon).error(R.drawable.def_coupon).into(iconView);

            //set coupon status
            Date now = new Date();
            // The clock is read once per bind, so a coupon's expired look only appears when its
            // row is rebound, not while it stays on screen.
            long time = now.getTime();
            // Reset to the active yellow look first, because a recycled holder may still show the
            // grey state of a used or expired coupon.
            statusContainer.setBackgroundColor(context.getResources().getColor(R.color.coupon_color_yellow));
            rightBackground.setSelected(false);
            // mutate keeps the tint and the later clearColorFilter on this view alone, instead of
            // on every card sharing the background resource.
            Drawable drawable = rightBackground.getBackground().mutate();
            drawable.setColorFilter(context.getResources().getColor(R.color.coupon_color_yellow), PorterDuff.Mode.SRC_ATOP);
            rightBackground.setBackgroundDrawable(drawable);

            // Status 1 means used: used label, disabled-grey strip, selected background with the
            // yellow tint removed.
            if (coupon.getStatus() == 1) {
                statusView.setText(context.getString(R.string.fragment_coupon_already_used));
                statusContainer.setBackgroundColor(context.getResources().getColor(R.color.bg_btn_disable));
                rightBackground.setSelected(true);
                drawable.clearColorFilter();
                rightBackground.setBackgroundDrawable(drawable);
            } else if (coupon.getStatus() == 0 && coupon.getEnd() < time) {
                statusView.setText(context.getString(R.string.fragment_coupon_overdue));
                statusContainer.setBackgroundColor(context.getResources().getColor(R.color.bg_btn_disable));
                rightBackground.setSelected(true);
                drawable.clearColorFilter();
                rightBackground.setBackgroundDrawable(drawable);
            } else if (coupon.getStatus() == 0 && coupon.getEnd() > time) {
                statusView.setText("");
            }
            switch (coupon.getCalcType()) {
                case 1:
                    // calcType 1 shows the discount as a cash amount. applyMoneyUnitSpan is
                    // applied to the text just set, so it must come after setText.
                    discountView.setText(String.format(context.getString(R.string.fragment_coupon_cash_type), PriceFormatter.formatPrice(coupon.getDiscount())));
                    PriceTextUtils.applyMoneyUnitSpan(discountView);
                    break;
                case 0:
                    // calcType 0 shows a rate computed as 1000 - 10 * discount before formatting,
                    // e.g. a discount of 30 gives 700. Other calcType values keep the previous
                    // text.
                    discountView.setText(StringFormatUtils.formatString(context, R.string.fragment_coupon_discount_type, PriceFormatter.formatPrice(1000L - 10L * coupon.getDiscount())));
                    break;
                default:
                    break;
            }
        }
    }
}
