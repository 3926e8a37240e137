/*
 * Robolectric checks of the order list and of the express text that OrderExpressHelper builds for
 * one order, run against the test backend. One test signs in, opens the order list from its
 * launcher entry, waits for the asynchronous load and compares every row's string form. The other
 * test feeds hand-written order JSON to the helper, then opens the list signed out and expects the
 * sign-in prompt.
 */
package com.ixdelin.mobile.module.business;

import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.business.activities.OrderListActivity;
import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.business.widget.OrderExpressHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.ixdelin.mobile.module.business.Screens.json;
import static com.ixdelin.mobile.module.business.Screens.rows;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /**
     * Joins the result of hasExpressInfo with getExpressDescription into one string, so an
     * expected "false" means no express info and an empty description.
     */
    private String express(String order) {
        Order o = json(order, Order.class);
        return OrderExpressHelper.hasExpressInfo(o) + OrderExpressHelper.getExpressDescription(o);
    }

    @Test
    public void ordersShowTheirShippingSplitOrNot() throws Exception {
        TestBackend.signIn("demo", "123456");
        final ListView list = (ListView) LauncherEntry.<OrderListActivity>open("我的订单").findViewById(R.id.list_view);
        // The adapter is null until the load finishes, so reading rows before this wait would
        // fail.
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals("订单 D1001(顺丰速运 SF1001); 订单 D1002(圆通速递 YT2002); 订单 D1003; ", rows(list));
    }

    @Test
    public void expressTextComesFromTheOrderUnlessItIsSplitWithParcels() throws Exception {
        assertEquals("true(中通快递 Z1)", express("{'orderSplitType':1,'memberOrderSplitLogisticsList':[],'expressCompanyCode':'ZTO','expressNum':'Z1'}"));
        // Split type 1 with no parcels takes its company and number from the order itself; split
        // type 0 with one parcel gives no express info at all.
        assertEquals("false", express("{'orderSplitType':0,'memberOrderSplitLogisticsList':[{'expressCompanyCode':'SF','expressNum':'S1'}]}"));

        // No signIn runs in this test, so the list is expected to show the sign-in prompt in its
        // empty view instead of rows.
        final TextView empty = (TextView) LauncherEntry.<OrderListActivity>open("我的订单").findViewById(R.id.empty);
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请先登录".equals(empty.getText().toString());
            }
        });
    }
}
