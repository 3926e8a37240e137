/*
 * Robolectric tests for the coupon centre and "我的优惠券" screens, each run signed in as "demo".
 * Screens are opened through LauncherEntry by their launcher label, rows are awaited with
 * waitForRows and read with text, and taps are checked through the intents the shadow activity
 * records. The centre test makes a round trip: it starts the detail screen for a result, receives
 * the coupon there, and hands the result back so the centre reloads. The paging test expects the
 * list to grow from 10 to 20 to 22 and then stop, even after the backend gains a row.
 */
package com.ixdelin.mobile.module.coupon;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.coupon.activities.CouponCenterActivity;
import com.ixdelin.mobile.module.coupon.activities.CouponDetailActivity;
import com.ixdelin.mobile.module.coupon.activities.CouponListActivity;
import com.ixdelin.mobile.module.coupon.model.Coupon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Before
    public void setUp() throws Exception {
        // Both calls run before every test, so each test begins with TestBackend started and
        // signed in as "demo".
        TestBackend.start();
        TestBackend.signIn("demo", "123456");
    }

    private static RecyclerView waitForRows(Activity activity, final int count) throws Exception {
        // The list is the first child of the content frame, so this cast only holds while the
        // screen's root view is the RecyclerView.
        final RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This is true only when the adapter holds exactly count rows, so a list that
                // jumps past count never satisfies it.
                return list.getAdapter().getItemCount() == count;
            }
        });
        // A zero-distance scroll prompts a layout pass, so holders for the newly loaded rows can
        // be found by position.
        list.scrollBy(0, 0);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws a NullPointerException for such a position.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void couponCentreShowsCouponsOpensDetailAndReloadsAfterReceiving() throws Exception {
        CouponCenterActivity centre = LauncherEntry.open("领券中心");
        RecyclerView list = waitForRows(centre, 10);
        assertEquals("满100减10", text(list, 0, R.id.title));
        assertEquals("有效期 2024.01.01-2030.12.31", text(list, 0, R.id.overdue));
        assertEquals("¥10", text(list, 0, R.id.discount));
        assertEquals("已使用", text(list, 0, R.id.status));
        assertEquals("9折", text(list, 1, R.id.discount));
        assertEquals("已领取", text(list, 1, R.id.status));
        // Row 2 shows no status while unclaimed; it is the row tapped below and is later expected
        // to read "已领取".
        assertEquals("", text(list, 2, R.id.status));
        assertEquals("8.5折", text(list, 3, R.id.discount));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The tap starts the detail screen for a result with request code 1, type extra 1 and the
        // serialized coupon "c3".
        ShadowActivity.IntentForResult opened = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        assertEquals(1, opened.intent.getIntExtra("type", -1));
        assertEquals("c3", ((Coupon) opened.intent.getSerializableExtra("coupon")).getObjectId());
        // The detail activity is built by the test from the recorded intent, so the test drives
        // both screens itself.
        final CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, opened.intent).setup().get();
        detail.findViewById(R.id.receive).performClick();
        TestBackend.waitUntilFinishing(detail);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Hands RESULT_OK back to the centre under the recorded intent; settle lets the reload run
        // before the rows are counted again.
        shadowOf(centre).receiveResult(opened.intent, Activity.RESULT_OK, null);
        TestBackend.settle();
        list = waitForRows(centre, 10);
        assertEquals("已领取", text(list, 2, R.id.status));
    }

    @Test
    public void myCouponsShowTheirStateAndOpenTheDetail() throws Exception {
        CouponListActivity mine = LauncherEntry.open("我的优惠券");
        RecyclerView list = waitForRows(mine, 3);
        assertEquals("已使用", text(list, 0, R.id.status));
        assertEquals("", text(list, 1, R.id.status));
        assertEquals("已过期", text(list, 2, R.id.status));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(0, opened.requestCode);
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, opened.intent).setup().get();
        assertEquals("9折券", detail.getTitle());
        assertEquals(View.GONE, detail.findViewById(R.id.receive).getVisibility());
    }

    @Test
    public void scrollingLoadsPagesUntilThereAreNoMore() throws Exception {
        CouponCenterActivity centre = LauncherEntry.open("领券中心");
        RecyclerView list = waitForRows(centre, 10);
        // Each far scroll reaches the last row; the counts 10, 20 and 22 show pages of ten
        // followed by a short page of two.
        list.scrollBy(0, 100000);
        list = waitForRows(centre, 20);
        list.scrollBy(0, 100000);
        list = waitForRows(centre, 22);

        // A copy of the first coupon is appended in the backend, yet the count must stay 22, so
        // after a short page scrolling to the end again loads nothing more.
        JsonObject extra = BackendServer.data("coupon").getAsJsonArray("coupons").get(0).getAsJsonObject().deepCopy();
        BackendServer.data("coupon").getAsJsonArray("coupons").add(extra);
        // Scrolling up and then far down again crosses the end of the list a second time.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        TestBackend.settle();
        assertEquals(22, list.getAdapter().getItemCount());
    }
}
