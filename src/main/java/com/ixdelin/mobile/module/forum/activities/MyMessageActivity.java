/*
 * Pairs a two-page ViewPager with a TabLayout; each page is a MyMessageFragment built for its tab.
 * Page positions 0 and 1 are passed to the fragment as 1 and 2. The tab titles come from the reply
 * and like strings in the same order.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.fragments.MyMessageFragment;

/**
 * The user's forum messages in two tabs: replies and likes.
 */
public class MyMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mforum_activity_my_message);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs
        // only when a page's fragment is first needed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return MyMessageFragment.newInstance(position + 1);
            }

            @Override
            public int getCount() {
                // Must match the titles in getPageTitle, where any position other than 0 is titled
                // as likes.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.mforum_tab_reply : R.string.mforum_tab_zan);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
