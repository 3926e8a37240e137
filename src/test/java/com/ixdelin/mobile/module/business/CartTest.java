/*
 * Tests of the shopping cart. setUp restarts the backend and saves four lines into the
 * application-wide UserSession. The tests then check that opening the cart reprices those lines
 * from the backend and splits them into regular and mall tabs, that rows survive recreation, and
 * that attributes, member prices, points and flash sales shape each line. refresh() drives
 * ProductSyncManager directly, using new fragments and a count listener, and renders every stored
 * line as one compact string.
 */
package com.ixdelin.mobile.module.business;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.business.activities.ShopCartActivity;
import com.ixdelin.mobile.module.business.fragments.MallFragment;
import com.ixdelin.mobile.module.business.fragments.RegularFragment;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.widget.ProductSyncManager;
import com.ixdelin.mobile.module.business.widget.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static com.ixdelin.mobile.module.business.Screens.json;
import static com.ixdelin.mobile.module.business.Screens.rows;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * The session comes from the Robolectric application, so the lines saved here are the ones the
     * cart screen and ProductSyncManager are expected to show.
     */
    private final UserSession cart = UserSession.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // With the backend's data these four lines split into 2 regular and 2 mall lines, as the
        // tab titles in the first test assert.
        add("{'id':'1','customAttrKey':'红.L','count':5}", "{'id':'3','count':5}", "{'id':'4','count':7}", "{'id':'5','count':1}");
    }

    private void add(String... lines) {
        for (String line : lines) {
            cart.saveProduct(json(line, ProductData.class));
        }
    }

    @Test
    public void refreshRepricesTheLinesAndSplitsThemIntoTabs() throws Exception {
        // Signing in first gives member prices: 纯棉T恤 shows ¥90, matching price 9000 after sign-in
        // in the last test, so the row shows price divided by 100.
        TestBackend.signIn("demo", "123456");
        ShopCartActivity activity = LauncherEntry.open("购物车");
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        // Repricing is asynchronous, so the test waits until the first tab title carries the
        // regular count before reading rows.
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "普通商品(2)".equals(String.valueOf(tabs.getTabAt(0).getText()));
            }
        });
        assertEquals("商城商品(2)", tabs.getTabAt(1).getText().toString());
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals("纯棉T恤 ×3 ¥90; 限时抢购耳机 ×2 ¥50; ", rows(fragments.get(0).getView().findViewById(R.id.list_view)));
        String mall = rows(fragments.get(1).getView().findViewById(R.id.list_view));
        // contains is used instead of equals because the order of the two mall rows is not fixed
        // by this assertion.
        assertTrue(mall.contains("商城茶叶 ×5 ¥30 [满100减10]; ") && mall.contains("过期月饼 ×1 ¥15 已失效; "));
    }

    @Test
    public void aRecreatedCartShowsItsLinesInTheRestoredTabs() throws Exception {
        ShopCartActivity opened = LauncherEntry.open("购物车");
        // recreate() destroys and rebuilds the activity with its saved state, so the rows checked
        // below come from fragments restored by the FragmentManager.
        final ShopCartActivity activity = Robolectric.buildActivity(ShopCartActivity.class, opened.getIntent()).setup().recreate().get();
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view)).contains("纯棉T恤");
            }
        });
    }

    /** Lines as "price×count stock limit points label valid offer". */
    private String refresh() throws Exception {
        // -1 means the listener has not been called yet; the wait below ends on the first
        // onCountsChanged.
        final int[] counts = {-1, -1};
        ProductSyncManager manager = ProductSyncManager.getInstance();
        // These fragments are created here and never attached to an activity; the manager only
        // needs them so it has somewhere to hand its lists.
        manager.setRegularFragment(new RegularFragment());
        manager.setMallFragment(new MallFragment());
        manager.setCountListener(new ProductSyncManager.CountListener() {
            @Override
            public void onCountsChanged(int regularCount, int mallCount) {
                counts[0] = regularCount;
                counts[1] = mallCount;
            }
        });
        manager.refreshProducts(RuntimeEnvironment.getApplication());
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return counts[0] >= 0;
            }
        });
        // The prefix takes the form "regular+mall:", e.g. "4+2:", followed by one entry per stored
        // line in saved order.
        StringBuilder lines = new StringBuilder(counts[0] + "+" + counts[1] + ":");
        for (ProductData p : cart.getProducts()) {
            lines.append(String.format(" %d×%d %d %d %d/%d %s %b %s;", p.getPrice(), p.getCount(), p.getStock(), p.getLimitBuyNumber(),
                    p.getIntegralShopPrice(), p.getIntegralShopAmount(), p.getLabel(), p.isValid(), p.getSpecialOfferId()));
        }
        return lines.toString();
    }

    @Test
    public void linesFollowAttributesMemberPricesPointsFlashSalesAndBuyingSteps() throws Exception {
        add("{'id':'1','customAttrKey':'绿.S','count':1}", "{'id':'2','customAttrKey':'金','count':1}");
        assertEquals("4+2: 12000×3 3 0 0/0 热卖 true ; 5000×2 2 1 0/0 抢购 true ; 3000×5 99 0 0/0 特价 true so1;"
                + " 1500×1 0 0 0/0 null false ; 10000×1 50 0 0/0 热卖 true ; 2500×1 5 0 300/80 推荐 true ;", refresh());
        TestBackend.signIn("demo", "123456");
        // After sign-in the first line drops from 12000 to 9000 while the next line's price stays
        // 5000.
        assertTrue(refresh().startsWith("4+2: 9000×3 3 0 0/0 热卖 true ; 5000×2"));
    }
}
