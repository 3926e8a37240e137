/*
 * Pages a list of banners in a ViewPager. instantiateItem creates a new ImageView for each page,
 * loaded from the banner image URL. The view is added to the container and also returned as the
 * page's key, and destroyItem removes that same view.
 */
package com.ixdelin.mobile.module.business.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.LinkRouter;

import java.util.List;

/**
 * The advert strip's pages; a tap follows the banner's link.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<NewBanner> banners;

    public BannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so the click listener uses this page's banner.
        final NewBanner banner = banners.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.with(context).load(banner.getBannerImageUrl()).placeholder(R.mipmap.def_item).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner name goes to LinkRouter along with its jump URL.
                LinkRouter.open(context, banner.getJumpUrl(), banner.getBannerName());
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
