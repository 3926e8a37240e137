/*
 * Supplies one image page per banner to a ViewPager, creating an ImageView when the pager asks for
 * a page and removing it when the pager discards that page.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Banner;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<Banner> banners;
    private Context context;

    public BannerPagerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The banner's image URL goes through ImageUrlBuilder with width -1 and height 160, and
        // center-crop makes the image fill the page.
        String url = banners.get(position).getUrl();
        ImageLoader.with(context)
                .load(ImageUrlBuilder.build(context, url, -1, 160))
                .placeholder(R.mipmap.def_item_details)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity comparison works because the page object is the view itself.
        return view == object;
    }
}
