/*
 * End-to-end tests of the mall home screen against BackendServer. setUp restarts the backend and
 * opens 商城首页 through the launcher, waiting until the list has items. Tests check each area's view
 * type by position, tap inside areas and read the started intent through opened(), and check
 * flash-sale tabs and countdowns against the clock. They also follow the banner and ticker as they
 * advance on their own. The last test edits the backend's data in place and reopens the screen, so
 * areas with nothing to show must collapse to zero height.
 */
package com.ixdelin.mobile.module.business;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.business.activities.HomeActivity;
import com.ixdelin.mobile.module.common.widget.Indicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.iwgang.countdownview.CountdownView;
import static com.ixdelin.mobile.module.business.Screens.inner;
import static com.ixdelin.mobile.module.business.Screens.item;
import static com.ixdelin.mobile.module.business.Screens.json;
import static com.ixdelin.mobile.module.business.Screens.started;
import static com.ixdelin.mobile.module.business.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        open();
    }

    private void open() throws Exception {
        // This is also called again after data edits, which gives a new activity and list built
        // from the edited data.
        home = LauncherEntry.open("商城首页");
        list = (RecyclerView) home.findViewById(R.id.recycler_view);
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Area data arrives asynchronously, so an empty adapter means the answer is still
                // in flight.
                return list.getAdapter().getItemCount() > 0;
            }
        });
    }

    private String opened() {
        Intent intent = started(home);
        // Explicit intents are printed as their short class name and implicit ones as their data
        // URI, each followed by the extras, e.g.
        // ".module.business.activities.RecommendShopListActivity Bundle[{title=推荐店铺}]".
        return (intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getShortClassName())
                + " " + intent.getExtras();
    }

    @Test
    public void showsEachAreaKindAndFollowsItsTapsUnderAStyledSearchBox() throws Exception {
        TextView search = (TextView) home.findViewById(R.id.search_hint);
        // The search box is checked for its hint colour resource, its background drawable resource
        // and a colour filter on its left drawable.
        assertEquals(home.getResources().getColor(R.color.mbusiness_search_hint), search.getHintTextColors().getDefaultColor());
        assertEquals(R.drawable.mbusiness_search_bg, shadowOf(search.getBackground()).getCreatedFromResId());
        assertNotNull(search.getCompoundDrawables()[0].getColorFilter());

        // These are the expected view types in the backend's area order; positions 10 and 11 both
        // have type 7.
        int[] types = {1, 2, 3, 30, 4, 11, 5, 6, 51, 8, 7, 7, 9, 10};
        assertEquals(types.length, list.getAdapter().getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list.getAdapter().getItemViewType(i));
        }

        View banner = item(list, 0);
        Indicator dots = (Indicator) banner.findViewById(R.id.head_indicator_layout);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.head_view_pager);
        // One dot per banner, and there are three banners.
        assertEquals(3, dots.getChildCount());
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 20 ms apart at the same point make a tap. Idling for the double-tap
        // timeout then lets a tap that is handled only after that window be delivered.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        // getCurrentItem() % 3 maps the page to one of the three banners, so the check holds
        // whatever page the pager starts on.
        assertTrue(opened().contains("=" + new String[]{"秋装上新", "新品资讯", "家居节"}[pager.getCurrentItem() % 3]));
        // Page 4 maps to banner 4 % 3 = 1, so dot 1 must be selected.
        pager.setCurrentItem(4);
        assertTrue(dots.getChildAt(1).isSelected());

        // The quick entries span two pages, and the second page holds two items; tapping its item
        // 1 opens the q10 page.
        ViewPager quickPages = (ViewPager) item(list, 1).findViewById(R.id.product_type_view_pager);
        assertEquals(2, quickPages.getAdapter().getCount());
        GridView secondPage = (GridView) quickPages.getChildAt(1);
        assertEquals(2, secondPage.getAdapter().getCount());
        secondPage.performItemClick(null, 1, 1);
        assertTrue(opened().contains("/pages/q10"));

        assertEquals("头条 新品上市", text(item(list, 2), R.id.label) + " " + text(item(list, 2), R.id.title1));
        View articles = item(list, 3);
        assertEquals("精选文章", text(articles, R.id.left));
        // Tapping the second article starts an implicit intent that carries id c4.
        item(inner(articles), 1).performClick();
        assertEquals("ixdelin://module.cms.pic.detail Bundle[{id=c4}]", opened());
        // The area's more button opens the content-area list with where=from_bbc among its extras.
        articles.findViewById(R.id.right).performClick();
        String more = opened();
        assertTrue(more.startsWith(".module.cms.activities.CmsAreaContentActivity") && more.contains("where=from_bbc"));

        assertEquals(2, ((ViewPager) item(list, 4).findViewById(R.id.view_pager)).getAdapter().getCount());
        item(list, 5).findViewById(R.id.pic3).performClick();
        assertTrue(opened().contains("/pages/f3"));

        assertEquals("抢购 今日抢购 4", text(item(list, 6), R.id.label) + " " + text(item(list, 6), R.id.title)
                + " " + inner(item(list, 6)).getAdapter().getItemCount());
        assertEquals("拼团", text(item(list, 7), R.id.label));
        assertEquals("热卖商品", text(item(list, 9), R.id.middle));

        View malls = item(list, 10);
        assertEquals(9, inner(malls).getAdapter().getItemCount());
        malls.findViewById(R.id.right).performClick();
        assertEquals(".module.business.activities.RecommendShopListActivity Bundle[{title=推荐店铺}]", opened());
        // Position 11 hides its inner list and shows a three-page pager in its place.
        assertEquals(View.GONE, inner(item(list, 11)).getVisibility());
        assertEquals(3, ((ViewPager) item(list, 11).findViewById(R.id.view_pager)).getAdapter().getCount());

        assertEquals(2, inner(item(list, 12)).getAdapter().getItemCount());
        View bottom = item(list, 13);
        // 8 is View.GONE: the bottom area hides its more button and lists 6 products.
        assertEquals("猜你喜欢 8 6", text(bottom, R.id.middle) + " " + bottom.findViewById(R.id.right).getVisibility()
                + " " + inner(bottom).getAdapter().getItemCount());
    }

    @Test
    public void flashSalePeriodsAsTabsKeepTheirTabAfterARebind() throws Exception {
        TabLayout tabs = (TabLayout) item(list, 8).findViewById(R.id.tab_layout);
        String states = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's text has two lines, and the second line is the period's state.
            states += tabs.getTabAt(i).getText().toString().split("\n")[1] + " ";
        }
        assertEquals("已结束 抢购中 即将开始 ", states);
        // a holder bound by the list's adapter that no layout pass of the list detaches, so its countdown keeps ticking
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder held = adapter.createViewHolder(list, 51);
        // Position 8 holds the period list, whose running period is shown by default in this
        // holder's countdown.
        adapter.bindViewHolder(held, 8);
        final CountdownView countdown = (CountdownView) held.itemView.findViewById(R.id.timer_countdown);
        // The countdown starts asynchronously, so the test waits until it reports time left before
        // reading it.
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return countdown.getRemainTime() > 0;
            }
        });
        long remain = countdown.getRemainTime();
        // The running period ends within the next 90 minutes, so the remaining time lies in (89 ×
        // 60000, 90 × 60000] = (5340000, 5400000] ms.
        assertTrue("remain " + remain, remain > 89 * 60000 && remain <= 90 * 60000);

        View periods = item(list, 8);
        ((TabLayout) periods.findViewById(R.id.tab_layout)).getTabAt(2).select();
        assertEquals("拼团水果", text(item(inner(periods), 0), R.id.title));
        periods.findViewById(R.id.right).performClick();
        Intent intent = started(home);
        assertEquals(".module.business.activities.PanicListActivity 限时抢购", intent.getComponent().getShortClassName()
                + " " + intent.getStringExtra("title"));
        // start_time is an absolute time in milliseconds; subtracting now gives about 120 minutes
        // until the selected period starts.
        long startIn = intent.getLongExtra("start_time", 0) - System.currentTimeMillis();
        assertTrue(startIn > 119 * 60000 && startIn <= 120 * 60000);

        // Rebinding position 8 into the held holder must keep tab 2 and its products, so the
        // selected tab outlives a rebind.
        adapter.bindViewHolder(held, 8);
        assertEquals(2, ((TabLayout) held.itemView.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals("拼团水果", text(item(inner(held.itemView), 0), R.id.title));
    }

    @Test
    public void bannerAdvancesByItselfAndTickerTurnsToTheNextArticle() throws Exception {
        item(list, 0);
        item(list, 2).findViewById(R.id.layout1).performClick();
        assertEquals("ixdelin://module.cms.detail Bundle[{id=c1}]", opened());
        // The ticker turns without any input; the wait ends once its second slot shows 开箱视频, which
        // the next tap opens.
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "开箱视频".equals(text(item(list, 2), R.id.title2));
            }
        });
        item(list, 2).findViewById(R.id.layout2).performClick();
        assertEquals("ixdelin://module.cms.video.detail Bundle[{id=c2}]", opened());
        // The banner advances on its own; the wait ends once it has moved past page 0.
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) item(list, 0).findViewById(R.id.head_view_pager)).getCurrentItem() >= 1;
            }
        });
        int page = ((ViewPager) item(list, 0).findViewById(R.id.head_view_pager)).getCurrentItem();
        // The dot for page % 3 must follow the automatic advance, just as it follows
        // setCurrentItem.
        assertTrue(((Indicator) item(list, 0).findViewById(R.id.head_indicator_layout)).getChildAt(page % 3).isSelected());
    }

    @Test
    public void areasThatCannotBeShownTakeNoRoom() throws Exception {
        // This changes the live data in place; the restart in the next test's setUp reloads it
        // from its source.
        JsonArray areas = BackendServer.data("business").getAsJsonArray("areas");
        // Area 5 loses its third banner, every period of the flash-sale area at position 8 loses
        // its products, and a home_video area is appended, which gives 15 items.
        areas.get(5).getAsJsonObject().getAsJsonArray("banners").remove(2);
        for (JsonElement period : areas.get(8).getAsJsonObject().getAsJsonArray("panicPeriodList")) {
            period.getAsJsonObject().add("products", new JsonArray());
        }
        areas.add(json("{'recommendArea':'home_video'}", JsonObject.class));
        open();
        assertEquals(15, list.getAdapter().getItemCount());
        // Each of these three areas takes no room: the banner area with a banner missing, the
        // flash-sale area with no products, and the appended video area.
        assertEquals("0 0 0", item(list, 5).getHeight() + " " + item(list, 8).getHeight() + " " + item(list, 14).getHeight());
        // Position 7 is untouched and keeps a positive height, which shows that the collapse is
        // limited to the edited areas.
        assertTrue(item(list, 7).getHeight() > 0);
    }
}
