/*
 * Shows the cart as two pager tabs, regular goods then mall goods, each backed by one fragment. On
 * every resume it registers both fragments and itself as the count listener with the shared
 * ProductSyncManager, then asks it to refresh the products. The manager reports the counts back
 * through onCountsChanged, which rewrites both tab labels.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.fragments.MallFragment;
import com.ixdelin.mobile.module.business.fragments.RegularFragment;
import com.ixdelin.mobile.module.business.widget.ProductSyncManager;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * The cart: its lines refreshed from the products, in a tab of regular goods and a tab of mall goods.
 */
public class ShopCartActivity extends BaseActivity implements ProductSyncManager.CountListener {

    /**
     * Default instances; onCreate swaps in any that the FragmentManager has restored.
     */
    private RegularFragment regularFragment = new RegularFragment();
    private MallFragment mallFragment = new MallFragment();
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is re-created, the FragmentManager brings back the earlier fragments,
        // and FragmentPagerAdapter reuses those instead of calling getItem. Pointing the fields at
        // the restored instances keeps ProductSyncManager feeding the fragments that are actually
        // shown; this runs before setContentView builds the pager.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MallFragment) {
                mallFragment = (MallFragment) fragment;
            } else if (fragment instanceof RegularFragment) {
                regularFragment = (RegularFragment) fragment;
            }
        }
        setContentView(R.layout.mbusiness_activity_shop_cart);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the regular tab and 1 the mall tab; getCount's 2 and the tab
                // indexes in onCountsChanged follow the same order.
                return position == 0 ? regularFragment : mallFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Creates one tab per pager page, so tabs 0 and 1 exist before the labels are set.
        tabLayout.setupWithViewPager(viewPager);
        // Gives both tabs a label with a count of 0 until ProductSyncManager reports real counts.
        onCountsChanged(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProductSyncManager manager = ProductSyncManager.getInstance();
        // The fragments and listener are set again on each resume, ahead of refreshProducts, so
        // the refresh reports to this activity's current instances.
        manager.setRegularFragment(regularFragment);
        manager.setMallFragment(mallFragment);
        manager.setCountListener(this);
        manager.refreshProducts(this);
    }

    @Override
    public void onCountsChanged(int regularCount, int mallCount) {
        tabLayout.getTabAt(0).setText(getString(R.string.mbusiness_cart_regular, regularCount));
        tabLayout.getTabAt(1).setText(getString(R.string.mbusiness_cart_mall, mallCount));
    }
}
