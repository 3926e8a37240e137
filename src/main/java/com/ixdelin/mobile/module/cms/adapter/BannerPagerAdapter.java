/*
 * Feeds a ViewPager a looping strip of banner images. It reports a huge page count and maps each
 * page back onto the banner list. Each page gets a fresh ImageView, which is removed when the
 * pager drops the page.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.cms.models.CmsBanner;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;

import java.util.List;

/**
 * Banner适配器
 */

public class BannerPagerAdapter extends PagerAdapter  {
    private Context context;
    private List<CmsBanner> banners;

    public BannerPagerAdapter(Context context, List<CmsBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the page index, so with 3 banners page 7 shows banner 1. An empty banner list
        // makes this divide by zero, so the list must be non-empty.
        position = position % banners.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = banners.get(position).getBannerImageUrl();
        url = ImageUrlBuilder.build(context, url, -1, 160);
        ImageLoader.with(this.context).load(url).setCache(true).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // changed banners are reloaded.
        return POSITION_NONE;
    }
}
