package com.ixdelin.mobile.module.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.store.activities.StoreListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private StoreListActivity activity;
    private ListView stores;
    private ListView areas;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        activity = LauncherEntry.open("门店");
        stores = (ListView) activity.findViewById(R.id.list_view);
        final RecyclerView chips = (RecyclerView) activity.findViewById(R.id.category_list);
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                chips.scrollBy(0, 0);
                return chips.getChildCount() == 4 && stores.getCount() == 4;
            }
        });
        areas = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.filter_container)).getChildAt(0);
    }

    private String shown() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < stores.getCount(); i++) {
            View row = stores.getAdapter().getView(i, null, stores);
            names.append(((TextView) row.findViewById(R.id.item_store_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private String tel(int position) {
        return ((TextView) stores.getAdapter().getView(position, null, stores).findViewById(R.id.item_store_tel)).getText().toString();
    }

    private void chip(int position) {
        RecyclerView chips = (RecyclerView) activity.findViewById(R.id.category_list);
        chips.scrollBy(0, 0);
        chips.getChildAt(position).performClick();
    }

    private void pick(String name) throws Exception {
        for (int i = 0; i < areas.getCount(); i++) {
            if (name.equals(((TextView) areas.getAdapter().getView(i, null, areas).findViewById(R.id.tv_name)).getText().toString())) {
                areas.performItemClick(null, i, i);
                TestBackend.settle();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    private boolean ticked(int position) {
        return areas.getAdapter().getView(position, null, areas).findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void storesShowTheirDetailsAndCategoryChipsFilterThem() throws Exception {
        assertEquals("天河店 越秀店 南山店 朝阳店", shown());
        assertEquals("体育西路 1 号", ((TextView) stores.getAdapter().getView(0, null, stores).findViewById(R.id.item_store_address)).getText());
        assertEquals("020-1111 等2个号码", tel(0));
        assertEquals("020-3333", tel(1));
        assertEquals("暂无电话", tel(2));

        chip(1);
        assertEquals("天河店 南山店", shown());
        chip(3);
        assertEquals("", shown());
        chip(0);
        assertEquals("天河店 越秀店 南山店 朝阳店", shown());
    }

    @Test
    public void areaFilterDrillsDownAndKeepsTheCategory() throws Exception {
        activity.findViewById(R.id.filter).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_container).getVisibility());
        assertEquals(true, ticked(0));
        pick("广东省");
        assertEquals("全部", ((TextView) areas.getAdapter().getView(0, null, areas).findViewById(R.id.tv_name)).getText());
        pick("广州市");
        pick("天河区");
        assertEquals(View.GONE, activity.findViewById(R.id.filter_container).getVisibility());
        assertEquals("天河店", shown());
        assertEquals(true, ticked(2));
        assertEquals(false, ticked(0));

        chip(2);
        assertEquals("", shown());
        pick("广东省");
        pick("广州市");
        pick("全部");
        assertEquals("越秀店", shown());
        pick("全部");
        assertEquals("越秀店 南山店 朝阳店", shown());
    }
}
