/*
 * Holds fragments and titles in two parallel lists that addTab fills together.
 * FragmentPagerAdapter reads them by position for the pages and tab labels. Tabs added after the
 * pager is attached need notifyDataSetChanged to appear.
 */
package com.ixdelin.mobile.module.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addTab(Fragment fragment, String title) {
        fragments.add(fragment);
        // Titles longer than five characters are cut to the first five plus "...", so "Community"
        // becomes "Commu..."; a null title throws here.
        if (title.length() > 5) {
            title = title.substring(0, 5) + "...";
        }
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
