/*
 * Turns malls into ViewPager pages, inflating one mbusiness_item_pic_text view per page.
 * MallGridAdapter.bindShop fills each page, so pages and grid cells look the same. Unlike the
 * grid, the page count has no nine-item cap.
 */
package com.ixdelin.mobile.module.business.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.home.MallGridAdapter;
import com.ixdelin.mobile.module.business.models.BusinessShop;

import java.util.ArrayList;

/**
 * The malls of a home area as pages, one mall each.
 */
public class MallPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<BusinessShop> malls;

    public MallPagerAdapter(Context context, ArrayList<BusinessShop> malls) {
        this.context = context;
        this.malls = malls;
    }

    @Override
    public int getCount() {
        return malls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity matches pages.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so that addView below adds it exactly once.
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_pic_text, container, false);
        MallGridAdapter.bindShop(view, malls.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
