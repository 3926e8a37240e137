/*
 * Pages a ViewPager through a fixed list of ready-made GridViews, one per page. The same view
 * objects are added when a page is shown and removed when it is dropped.
 */
package com.ixdelin.mobile.module.business.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * The quick-menu pages: one grid each.
 */
public class QuickPagerAdapter extends PagerAdapter {

    private List<GridView> pages;

    public QuickPagerAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The GridView is reused rather than rebuilt, so destroyItem must have removed it from the
        // container before it can be added again here.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
