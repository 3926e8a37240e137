/*
 * Shows coupons as cards in a RecyclerView and loads more pages on demand. The constructor adds a
 * scroll listener that calls the LoadMoreListener once the last row is visible during a downward
 * scroll. It then holds off until resetLoading is called. CouponViewHolder.bind fills each card
 * from the shared list, using the coupon's memStatus for the status look and calcType for the
 * discount label. Tapping a card opens CouponDetailActivity for a result, animating the icon as a
 * shared element.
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
import com.ixdelin.mobile.module.coupon.listener.CouponStyle;
import com.ixdelin.mobile.module.coupon.listener.LoadMoreListener;
import com.ixdelin.mobile.module.coupon.model.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CouponAdapter extends RecyclerView.Adapter {
    private CouponStyle style;
    private Activity activity;
    private List<Coupon> coupons;
    private LoadMoreListener loadMoreListener;
    /**
     * Latch set after onLoadMore fires, so later scroll events do not request the same page again.
     * Only resetLoading clears it, so the owner must call that once a page arrives or fails, or
     * paging stops for good.
     */
    private boolean isLoading;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    /**
     * The RecyclerView must already have a LinearLayoutManager, since it is read and cast here
     * only once. Any other manager type throws ClassCastException, and a missing one makes the
     * scroll callback throw NullPointerException.
     */
    public CouponAdapter(List<Coupon> coupons, RecyclerView view, Activity activity) {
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

                // Only downward scrolls count, so scrolling up or a layout pass with dy of 0 never
                // requests a page.
                if (dy > 0) {
                    // Fires when the last adapter position is on screen. With 20 items, 5 attached
                    // children and first visible position 15, 20 <= 5 + 15 holds and loading
                    // starts.
                    if (!isLoading && (totalItemCount <= (visibleItemCount + firstVisibleItem))) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so a listener attached later
                        // still waits for resetLoading.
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
        bindCoupon((CouponViewHolder) holder, position);
    }

    public CouponViewHolder createCouponHolder(ViewGroup parent, int viewType) {
        CouponViewHolder couponViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.mcoupon_item_coupon, parent, false);
        couponViewHolder = new CouponViewHolder(view);
        view.setTag(couponViewHolder);
        return couponViewHolder;
    }

    /**
     * Holders are recycled, so the click listener is replaced on every bind. It captures this
     * position's coupon, so a tap opens the coupon currently shown.
     */
    public void bindCoupon(final CouponViewHolder holder, final int position) {
        final Coupon coupon = coupons.get(position);

        holder.bind(coupon, style, activity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CouponDetailActivity.class);
                intent.putExtra("coupon", coupon);
                // Type 1 and request code 1 tell these launches apart from CouponListAdapter's,
                // which send type 0 and request code 0.
                intent.putExtra("type", 1);
                // The icon view and the transition-name string form the shared element. The detail
                // layout needs a view with the same transition name for the animation to connect.
                ActivityOptionsCompat activityOptions =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.iconView,
                                activity.getString(R.string.coupon_transition_name));
                ActivityCompat.startActivityForResult(activity, intent, 1, activityOptions.toBundle());
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Call after each page load finishes, so the next scroll to the end can trigger onLoadMore
     * again.
     */
    public void resetLoading() {
        isLoading = false;
    }

    static public class CouponViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView subtitleView;
        private TextView overdueView;
        private AutofitTextView discountView;
        private RelativeLayout statusContainer;
        private TextView statusView;
        private ImageView rightBackground;

        public CouponViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
            overdueView = (TextView) itemView.findViewById(R.id.overdue);
            discountView = (AutofitTextView) itemView.findViewById(R.id.discount);
            discountView.setSizeToFit();
            statusContainer = (RelativeLayout) itemView.findViewById(R.id.coupon_status);
            statusView = (TextView) itemView.findViewById(R.id.status);
            rightBackground = (ImageView) itemView.findViewById(R.id.right_coupon_bg);
        }

        public void bind(Coupon coupon, CouponStyle style, Context context) {
            titleView.setText(coupon.getTitle() + "");
            subtitleView.setText(coupon.getSubTitle());
            // Begin and end are read as epoch milliseconds and formatted in the default time zone,
            // e.g. a begin of 0 shows as 1970.01.01 under UTC.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
            String start = dateFormat.format(new Date(coupon.getBegin()));
            String end = dateFormat.format(new Date(coupon.getEnd()));
            overdueView.setText(String.format(context.getString(R.string.activity_coupon_detail_overdue), start, end));
            // The image URL is built for a 45 by 45 size, and the default coupon drawable shows
            // while loading and after a failed load.
            com.ixdelin.mobile.module.common.util.ImageLoader.with(context).load(ImageUrlBuilder.build(context, coupon.getPic(), 45, 45)).placeholder(R.drawable.def_coupon).error(R.drawable.def_coupon).into(iconView);

            // Start from the unused, yellow look so a holder last bound to a used coupon does not
            // keep its grey state.
            rightBackground.setSelected(false);
            statusContainer.setBackgroundColor(context.getResources().getColor(R.color.coupon_color_yellow));

            // mutate gives this view its own drawable state, so the tint and the later
            // clearColorFilter do not spread to other cards sharing the same background resource.
            Drawable drawable = rightBackground.getBackground().mutate();
            drawable.setColorFilter(context.getResources().getColor(R.color.coupon_color_yellow), PorterDuff.Mode.SRC_ATOP);
            rightBackground.setBackgroundDrawable(drawable);
            // memStatus 1 gets the used look: an untinted, selected background and a disabled-grey
            // strip. 0 gets a fixed literal label and 2 a blank one, both keeping the yellow look.
            // Any other value leaves the label from the previous bind.
            if (coupon.getMemStatus() == 1) {
                drawable.clearColorFilter();
                rightBackground.setBackgroundDrawable(drawable);
                rightBackground.setSelected(true);
                statusContainer.setBackgroundColor(context.getResources().getColor(R.color.bg_btn_disable));
                statusView.setText(context.getString(R.string.fragment_coupon_already_used));
            } else if (coupon.getMemStatus() == 0) {
                statusView.setText("已领取");
            } else if (coupon.getMemStatus() == 2) {
                statusView.setText("");
            }
            switch (coupon.getCalcType()) {
                case 1:
                    // calcType 1 shows the discount as a cash amount. applyMoneyUnitSpan works on
                    // the text already set, so it must follow setText.
                    discountView.setText(String.format(context.getString(R.string.fragment_coupon_cash_type), PriceFormatter.formatPrice(coupon.getDiscount())));
                    PriceTextUtils.applyMoneyUnitSpan(discountView);
                    break;
                case 0:
                    // calcType 0 shows a rate computed as 1000 - 10 * discount before formatting,
                    // so a discount of 15 gives 850 and 0 gives 1000. Other calcType values leave
                    // the previous text.
                    discountView.setText(StringFormatUtils.formatString(context, R.string.fragment_coupon_discount_type, PriceFormatter.formatPrice(1000L - 10L * coupon.getDiscount())));
                    break;
                default:
                    break;
            }
        }
    }
}
