/*
 * Supplies image pages for a banner ViewPager that can be swiped without end. It reports a huge
 * page count and maps each position back onto the banner list by remainder. Each page is a fresh
 * ImageView loaded through ImageLoader, and it is removed from the container when the pager drops
 * it.
 */
package com.ixdelin.mobile.module.business.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.util.ImageLoader;

import java.util.ArrayList;

/**
 * The top banner carousel's pages, going round without end: page n shows banner n % size.
 */
public class HeadBannerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<NewBanner> banners;

    public HeadBannerAdapter(Context context, ArrayList<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // An empty list reports 0 pages, so instantiateItem never takes a remainder by a size of
        // zero; otherwise Integer.MAX_VALUE lets the pager run on.
        return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Position wraps by remainder: with 3 banners, position 7 shows banner 7 % 3 = 1. The
        // placeholder shows until the image loads.
        ImageLoader.with(context).load(banners.get(position % banners.size()).getBannerImageUrl()).placeholder(R.mipmap.def_item).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
