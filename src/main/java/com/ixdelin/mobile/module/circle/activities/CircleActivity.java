/*
 * Builds the circle screen's tabs into one pager adapter. It adds a "timeline" tab and a "friend"
 * tab first, each made through CircleFragment.create from a subclass. It then adds one plain
 * CircleFragment in "custom" mode for each enabled item that CustomCircleLoader returns, ordered
 * by index. The adapter is handed to the pager only after every tab is added, and the tab strip is
 * then tied to that pager, so tabs appear in the order of the addTab calls.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.adapter.TabPagerAdapter;
import com.ixdelin.mobile.module.circle.fragments.CircleFragment;
import com.ixdelin.mobile.module.circle.fragments.CircleFriendFragment;
import com.ixdelin.mobile.module.circle.fragments.CircleTimelineFragment;
import com.ixdelin.mobile.module.circle.models.CustomCircleItem;
import com.ixdelin.mobile.module.circle.parser.CustomCircleLoader;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The friends' circle: tabs of everyone's posts, the friends' posts and the enabled custom circles of custom.json.
 */
public class CircleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcircle_activity_circle);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addTab(CircleFragment.create(new CircleTimelineFragment(), "timeline", null), "动态");
        adapter.addTab(CircleFragment.create(new CircleFriendFragment(), "friend", null), getString(R.string.friend_title));
        ArrayList<CustomCircleItem> items = CustomCircleLoader.loadCustomCircles(this);
        // The loader may give null, in which case only the two fixed tabs appear.
        if (items != null) {
            Collections.sort(items, new Comparator<CustomCircleItem>() {
                @Override
                public int compare(CustomCircleItem a, CustomCircleItem b) {
                    // Ascending by index: for indices 3 and 1 this gives 3 - 1 = 2, so the item
                    // with index 1 sorts first.
                    return a.getIndex() - b.getIndex();
                }
            });
            for (CustomCircleItem item : items) {
                if (item.isEnable()) {
                    // A custom tab's argument is its filter ids joined by commas, so [a, b] gives
                    // "a,b"; with no filter it is the empty string.
                    String filter = item.getCircleFilter() == null ? "" : TextUtils.join(",", item.getCircleFilter());
                    adapter.addTab(CircleFragment.create(new CircleFragment(), "custom", filter), item.getTitle());
                }
            }
        }
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }
}
