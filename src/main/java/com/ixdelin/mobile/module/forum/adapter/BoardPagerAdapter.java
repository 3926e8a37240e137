/*
 * Serves a ready-built list of GridViews as ViewPager pages, one per position. A page's view is
 * added to the container when the pager asks for it and removed when the pager drops it, and the
 * view itself serves as the page's key.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pages of board grids.
 */
public class BoardPagerAdapter extends PagerAdapter {

    private List<GridView> views;

    public BoardPagerAdapter(List<GridView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so checking identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adding a view that already has a parent throws, so each GridView can be in only one
        // page.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
