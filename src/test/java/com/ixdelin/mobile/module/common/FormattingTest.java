package com.ixdelin.mobile.module.common;

import android.app.Application;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.common.util.CardViewStyle;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;
import com.ixdelin.mobile.module.common.util.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormattingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private TextView price(String text) {
        TextView view = new TextView(app);
        view.setText(text);
        return view;
    }

    @Test
    public void pricesWithPoints() {
        TextView view = price("¥0.00");
        PriceTextUtils.showIntegralPrice(view, true, 100, 1250);
        assertEquals("¥12.50+100积分", view.getText().toString());
        view = price("¥0.00");
        PriceTextUtils.showIntegralPrice(view, true, 100, 0);
        assertEquals("100积分", view.getText().toString());
    }

    @Test
    public void pricesAreHiddenOnlyFromThoseSignedOut() throws Exception {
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
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeFormatter.getTimeAgo(app, now - 30000, now));
        assertEquals("5分钟前", TimeFormatter.getTimeAgo(app, now - 5 * 60000, now));
        assertEquals("3天前", TimeFormatter.getTimeAgo(app, now - 3 * 86400000L, now));

        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'12:30:00.000'Z'");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("昨天 12:30", TimeFormatter.formatPostTime(app, iso.format(day.getTime())));
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 12:30").format(day.getTime()),
                TimeFormatter.formatPostTime(app, iso.format(day.getTime())));
    }

    @Test
    public void cardStyleFollowsTheConfig() {
        CardView card = new CardView(app);
        assertEquals(2, CardViewStyle.getIndexStyle());
        CardViewStyle.applyCardStyle(card);
        assertEquals(PriceTextUtils.dpToPx(app, 6), card.getRadius(), 0.01);
        assertTrue(card.getUseCompatPadding());
        CardViewStyle.resetCardStyle(card);
        assertEquals(0, card.getRadius(), 0.01);
        assertFalse(CardViewStyle.isToolBarTransparent2());
    }
}
