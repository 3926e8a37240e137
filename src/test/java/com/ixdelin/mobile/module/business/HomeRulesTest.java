/*
 * Tests home-page rules in isolation, without the backend. HomeAreaAdapter's flash-sale holder
 * shows a waiting, running or ended state with a countdown taken from the clock. AreaView.bind
 * sets a reserve area's header by its kind, hides the area when it has no products and shows it
 * again when products return. Areas are built from single-quoted JSON through area(), and one
 * inflated root is rebound across kinds to show that each bind resets what the previous one set.
 */
package com.ixdelin.mobile.module.business;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.home.adapter.HomeAreaAdapter;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.widget.AreaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn.iwgang.countdownview.CountdownView;

import static com.ixdelin.mobile.module.business.Screens.inner;
import static com.ixdelin.mobile.module.business.Screens.json;
import static com.ixdelin.mobile.module.business.Screens.started;
import static com.ixdelin.mobile.module.business.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh activity and parent.
     */
    private final ProductsActivity activity = Robolectric.setupActivity(ProductsActivity.class);
    private final FrameLayout parent = new FrameLayout(activity);

    private Area area(String kind, String fields) {
        // For example, area("home_bottom", "'products':[]") yields
        // {'recommendArea':'home_bottom','products':[]}.
        return json("{'recommendArea':'" + kind + "'," + fields + "}", Area.class);
    }

    private Area period(long start, long end) {
        return area("home_panic", "'panicShowType':1,'panicPeriodList':[{'start':" + start + ",'end':" + end
                + ",'products':[{'id':'1','title':'耳机'}]}]");
    }

    @Test
    public void aSinglePeriodWaitsRunsOrIsOverByTheTime() {
        long now = System.currentTimeMillis();
        // Position 0 (panicShowType 0) is expected to get view type 5. Positions 1 to 3 are single
        // periods: one starts in 1 minute, one is running with 1 minute left, and one ended 1
        // minute ago.
        HomeAreaAdapter adapter = new HomeAreaAdapter(new ArrayList<>(Arrays.asList(area("home_panic", "'panicShowType':0"),
                period(now + 60000, now + 120000), period(now - 60000, now + 60000), period(now - 120000, now - 60000))));
        assertEquals(5, adapter.getItemViewType(0));
        String[] texts = {"距开始", "距结束", "已结束"};
        for (int i = 1; i <= 3; i++) {
            // Each period is bound into a holder of type 51 that is created directly, not through
            // the adapter's type lookup for that position.
            HomeAreaAdapter.HomeViewHolder holder = adapter.createViewHolder(parent, 51);
            adapter.bindViewHolder(holder, i);
            // Idling lets work posted during binding, such as starting the countdown, run before
            // the views are read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = holder.itemView;
            assertEquals(texts[i - 1], text(root, R.id.desc));
            CountdownView countdown = (CountdownView) root.findViewById(R.id.timer_countdown);
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, countdown.getVisibility());
            // Both the waiting and the running period are 60000 ms from their next boundary, so
            // the remaining time must lie in (55000, 60000]. The ended period hides its countdown
            // and skips this check.
            assertTrue(i == 3 || countdown.getRemainTime() > 55000 && countdown.getRemainTime() <= 60000);
        }
    }

    @Test
    public void productAreaHeaderGoesByItsKindAndComesBackWithProducts() {
        String products = "'showType':2,'products':[{'id':'1','title':'耳机'},{'id':'2','title':'茶'}]";
        // attachToRoot is false, so root gets layout params from parent but no parent of its own,
        // and bind works on it standalone.
        View root = LayoutInflater.from(activity).inflate(R.layout.mbusiness_item_reserve_area, parent, false);
        RecyclerView recycler = inner(root);
        AreaView areaView = new AreaView(false);

        areaView.bind(root, area("home_area_panic", products));
        assertEquals("限时抢购", text(root, R.id.left));
        assertEquals(View.GONE, root.findViewById(R.id.middle_layout).getVisibility());
        // The panic kind shows a fixed title on the left, hides the middle, and lays its products
        // out horizontally.
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) recycler.getLayoutManager()).getOrientation());

        areaView.bind(root, area("home_area_01", "'alias':'精选'," + products));
        // 8 is View.GONE: an area with an alias shows that alias in the middle and hides the left
        // title.
        assertEquals("精选 8", text(root, R.id.middle) + " " + root.findViewById(R.id.left).getVisibility());
        root.findViewById(R.id.right).performClick();
        // Tapping right starts a screen whose title extra is the alias.
        assertEquals("精选", started(activity).getStringExtra("title"));

        areaView.bind(root, area("home_bottom", "'products':[]"));
        // An empty product list hides the whole root.
        assertEquals(View.GONE, root.getVisibility());
        areaView.bind(root, area("home_bottom", products));
        // The expected text reads VISIBLE (0), right GONE (8), and an inner item count of 3 for
        // the two products given, after the same root had been hidden.
        assertEquals("0 8 3", root.getVisibility() + " " + root.findViewById(R.id.right).getVisibility() + " "
                + recycler.getAdapter().getItemCount());
    }
}
