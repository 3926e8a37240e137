/*
 * Covers small display helpers. These are price-with-points text, hiding prices and showing
 * earnings according to the signed-in account, relative and post time text, a RecyclerView adapter
 * wrapper that adds an end-of-list footer row, and card styling from config. Only the tests that
 * depend on sign-in start the test backend; the rest use just the Robolectric application context.
 */
package com.ixdelin.mobile.module.common;

import android.app.Application;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.common.util.CardViewStyle;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;
import com.ixdelin.mobile.module.common.util.RecyclerAdapterWrapper;
import com.ixdelin.mobile.module.common.util.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormattingTest {

    /**
     * price() makes a TextView already holding the given text, because the helpers rewrite that
     * text in place.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private TextView price(String text) {
        TextView view = new TextView(app);
        view.setText(text);
        return view;
    }

    @Test
    public void pricesWithPoints() {
        TextView view = price("¥0.00");
        // Amounts are in cents, so 1250 becomes 12.50 followed by +100 points. The text before the
        // number in the view, ¥ here or the label below, is kept as the prefix.
        PriceTextUtils.showIntegralPrice(view, true, 100, 1250);
        assertEquals("¥12.50+100积分", view.getText().toString());
        view = price("¥0.00");
        // With zero cash the prefix and amount are dropped, leaving only the points.
        PriceTextUtils.showIntegralPrice(view, true, 100, 0);
        assertEquals("100积分", view.getText().toString());
        view = price("价格0.00");
        PriceTextUtils.showIntegralPrice(view, true, 100, 1250);
        assertEquals("价格12.50+100积分", view.getText().toString());
    }

    @Test
    public void pricesAreHiddenOnlyFromThoseSignedOut() throws Exception {
        // Before the backend starts no one is signed in, so the price is masked as ***. After
        // sign-in the same text is left as it is.
        TextView view = price("¥12.50");
        PriceTextUtils.hidePriceIfNotLogin(view);
        assertEquals("***", view.getText().toString());
        TestBackend.start();
        TestBackend.signIn("demo", "123456");
        view = price("¥12.50");
        PriceTextUtils.hidePriceIfNotLogin(view);
        assertEquals("¥12.50", view.getText().toString());
    }

    @Test
    public void earningsShowForMemberLevelsOnly() throws Exception {
        // Earnings are hidden before sign-in. For the first account 1000 cents shows as 10 with no
        // decimals and 1250 as 12.5 with the trailing zero dropped. Switching to the second
        // account hides the view again.
        TestBackend.start();
        TextView view = price("");
        PriceTextUtils.showEarning(view, 1000);
        assertEquals(View.GONE, view.getVisibility());
        TestBackend.signIn("demo", "123456");
        PriceTextUtils.showEarning(view, 1000);
        assertEquals("赚¥10", view.getText().toString());
        PriceTextUtils.showEarning(view, 1250);
        assertEquals("赚¥12.5", view.getText().toString());
        TestBackend.signIn("lily", "123456");
        PriceTextUtils.showEarning(view, 1000);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void timesAgoAndPostTimes() {
        // Arguments are the event time and now, in milliseconds. 30 seconds gives the just-now
        // text, 5 minutes a minutes-ago text and 3 days a days-ago text. The short variant shows
        // the plain date for 3 days instead.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeFormatter.getTimeAgo(app, now - 30000, now));
        assertEquals("5分钟前", TimeFormatter.getTimeAgo(app, now - 5 * 60000, now));
        assertEquals("3天前", TimeFormatter.getTimeAgo(app, now - 3 * 86400000L, now));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now - 3 * 86400000L),
                TimeFormatter.getShortTimeAgo(app, now - 3 * 86400000L, now));

        // The pattern writes the calendar's date with a fixed 12:30:00.000Z time, so only the date
        // part varies and the expected clock text is constant.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'12:30:00.000'Z'");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("昨天 12:30", TimeFormatter.formatPostTime(app, iso.format(day.getTime())));
        // These two steps move the date back from yesterday to one month before today, which
        // formatPostTime shows as a full date with the time.
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 12:30").format(day.getTime()),
                TimeFormatter.formatPostTime(app, iso.format(day.getTime())));
    }

    /**
     * Measuring and laying out at 480x800 makes the RecyclerView create its children without a
     * window. Their texts are then joined, each followed by a comma; 800 pixels is room enough for
     * the few rows used here.
     */
    private static String rowsShown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        String rows = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += ((TextView) list.getChildAt(i)).getText() + ",";
        }
        return rows;
    }

    @Test
    public void wrappedListFollowsRowsAddedAndRemovedByRange() {
        final List<String> rows = new ArrayList<>(Arrays.asList("1", "2"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return rows.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(app)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }
        };
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // With no item animator, removed rows are dropped at once rather than kept as animating
        // children that rowsShown would count.
        list.setItemAnimator(null);
        list.setAdapter(RecyclerAdapterWrapper.wrap(app, inner));
        // The wrapper adds one footer row after the inner adapter's rows.
        assertEquals("1,2,— 已经到底了 —,", rowsShown(list));
        rows.addAll(Arrays.asList("3", "4"));
        // After range inserts and removes on the inner adapter, the footer still sits after the
        // last inner row. Removing rows 0 to 2 leaves only row 4 and the footer.
        inner.notifyItemRangeInserted(2, 2);
        assertEquals("1,2,3,4,— 已经到底了 —,", rowsShown(list));
        rows.subList(0, 3).clear();
        inner.notifyItemRangeRemoved(0, 3);
        assertEquals("4,— 已经到底了 —,", rowsShown(list));
    }

    @Test
    public void cardStyleFollowsTheConfig() {
        CardView card = new CardView(app);
        // Config style index 2 gives a 6dp corner radius with compat padding, and reset sets the
        // radius back to 0.
        assertEquals(2, CardViewStyle.getIndexStyle());
        CardViewStyle.applyCardStyle(card);
        assertEquals(PriceTextUtils.dpToPx(app, 6), card.getRadius(), 0.01);
        assertTrue(card.getUseCompatPadding());
        CardViewStyle.resetCardStyle(card);
        assertEquals(0, card.getRadius(), 0.01);
        assertFalse(CardViewStyle.isToolBarTransparent());
    }
}
