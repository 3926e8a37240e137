/*
 * Robolectric tests of the content module: the article list with its row kinds and price labels,
 * paid articles that cost points, the sign-in round trip, time-limited purchases, and routing an
 * article id to the screen for its type. A backend is started before each test, and a user is
 * signed in where a test needs one. Helpers open a list or an article and settle pending work,
 * read the showing dialog and press its buttons, and read a user's points straight from the
 * backend record, so the client and the server can be compared.
 */
package com.ixdelin.mobile.module.cms;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.MainActivity;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.VideoArticleViewActivity;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.AppContext;
import com.ixdelin.mobile.module.common.activities.LoginActivity;
import com.ixdelin.mobile.module.common.util.ItemRouter;
import com.ixdelin.mobile.module.common.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CmsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** The root column as the launcher's entry "资讯" opens it, with its articles loaded. */
    private CmsTypeActivity openList() throws Exception {
        return loaded(LauncherEntry.<CmsTypeActivity>open("资讯"));
    }

    private CmsTypeActivity openList(Intent intent) throws Exception {
        // Opens a column from a given intent, as the list does for a secondary column.
        return loaded(Robolectric.buildActivity(CmsTypeActivity.class, intent).setup().get());
    }

    private CmsTypeActivity loaded(CmsTypeActivity activity) throws Exception {
        final ListView list = list(activity);
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // After the adapter appears, settle lets the rest of the queued work finish before rows
        // are read.
        TestBackend.settle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    /** The list position of the article. */
    private static int position(ListView list, String id) {
        for (int i = 0; i < list.getCount(); i++) {
            // Items that are not Cms are skipped; an id missing from the list fails the test with
            // that id.
            Object item = list.getItemAtPosition(i);
            if (item instanceof Cms && ((Cms) item).getId().equals(id)) {
                return i;
            }
        }
        throw new AssertionError(id);
    }

    private static View row(ListView list, String id) {
        return list.getAdapter().getView(position(list, id), null, list);
    }

    private static void tap(ListView list, String id) throws Exception {
        // The click goes to the freshly inflated row's own handling, not the list's item click,
        // and settling afterwards puts any started screen or dialog in place.
        row(list, id).performClick();
        TestBackend.settle();
    }

    private static <T extends Activity> T openArticle(Class<T> type, String id) throws Exception {
        T activity = Robolectric.buildActivity(type, new Intent().putExtra("id", id)).setup().get();
        // Settling lets the article's load and any prompt finish before the test looks.
        TestBackend.settle();
        return activity;
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog was dismissed, so message and press act only on a
        // dialog still showing.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(int button) throws Exception {
        dialog().getButton(button).performClick();
        TestBackend.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long serverIntegral(String userId) {
        // Reads the backend's record rather than the client's value, so a change made only on the
        // client cannot pass.
        return BackendServer.userRecord(userId).get("integral").getAsLong();
    }

    @Test
    public void listShowsEachRowKindAndOpensTheRightScreen() throws Exception {
        CmsTypeActivity activity = openList();
        ListView list = list(activity);
        assertEquals("资讯", activity.getTitle());
        assertTrue(((ViewPager) activity.findViewById(R.id.banner_pager)).getAdapter().getCount() > 0);
        String[] ids = {"s1", "a1", "a2", "a3", "a4", "a5"};
        // The expected adapter view type for each row; the id serves as the failure message.
        int[] kinds = {1, 3, 4, 2, 5, 0};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], kinds[i], list.getAdapter().getItemViewType(position(list, ids[i])));
        }
        View paid = row(list, "a2");
        assertEquals("付费", ((TextView) paid.findViewById(R.id.cms_pay_befor)).getText().toString());
        // The paid row shows the price charged (50) and the original price (80).
        assertEquals("50积分", ((TextView) paid.findViewById(R.id.cms_real_integral)).getText().toString());
        assertEquals("80积分", ((TextView) paid.findViewById(R.id.cms_original_integral)).getText().toString());
        View free = row(list, "a4");
        assertEquals("免费", ((TextView) free.findViewById(R.id.cms_pay_befor)).getText().toString());
        assertEquals(View.GONE, free.findViewById(R.id.cms_integral_layout).getVisibility());
        assertEquals(View.GONE, row(list, "a1").findViewById(R.id.cms_pay_befor).getVisibility());
        assertEquals(View.VISIBLE, row(list, "a5").findViewById(R.id.cms_top).getVisibility());

        tap(list, "a1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicArticleViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", next.getStringExtra("id"));

        int secondary = position(list, "s1");
        // The secondary row goes through the list's item click and opens column c1 flagged
        // is_secondary; that column lists only a6 and has no banner.
        list.performItemClick(row(list, "s1"), secondary, secondary);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("c1", next.getStringExtra("id"));
        assertTrue(next.getBooleanExtra("is_secondary", false));
        CmsTypeActivity column = openList(next);
        assertEquals(1, list(column).getCount());
        assertEquals("a6", ((Cms) list(column).getItemAtPosition(0)).getId());
        assertNull(column.findViewById(R.id.banner_pager));
    }

    @Test
    public void pictureRowWithoutImagesShowsThePlaceholder() throws Exception {
        // Removing images from article a1 on the backend checks that its picture row still binds
        // its title without them.
        BackendServer.find(BackendServer.data("cms").getAsJsonArray("articles"), "id", "a1").remove("images");
        View row = row(list(openList()), "a1");
        assertEquals("春日图集", ((TextView) row.findViewById(R.id.cms_title)).getText().toString());
    }

    @Test
    public void freeArticleOpens() throws Exception {
        PicArticleViewActivity activity = openArticle(PicArticleViewActivity.class, "a1");
        assertEquals("春日图集", text(activity, R.id.title));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.images)).getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void paidArticleSignedOutAsksToSignInThenChecksAgainForTheUser() throws Exception {
        // Demo first buys a2 while signed in and then signs out, so after signing in again the
        // list must check the purchase for that user and open a2 without a prompt.
        TestBackend.signIn("demo", "123456");
        openArticle(VideoArticleViewActivity.class, "a2");
        press(DialogInterface.BUTTON_POSITIVE);
        UserManager.getInstance().signOut(AppContext.getInstance());
        CmsTypeActivity activity = openList();
        tap(list(activity), "a2");
        // Signed out, a tap on a paid article asks the user to sign in, and confirming starts
        // LoginActivity for a result with request code 10.
        assertEquals(activity.getString(R.string.cms_pay_need_sign_in), message());
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText("demo");
        ((EditText) screen.findViewById(R.id.password)).setText("123456");
        screen.findViewById(R.id.login).performClick();
        TestBackend.waitUntilFinishing(screen);
        // The adapter is captured before the login result arrives, so the wait below notices the
        // list's reload as a new adapter.
        final ListAdapter signedOut = list(activity).getAdapter();
        shadowOf(activity).receiveResult(login.intent, shadowOf(screen).getResultCode(), null);
        final ListView list = list(activity);
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != signedOut;
            }
        });
        tap(list, "a2");
        assertEquals(VideoArticleViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(list, "a3");
        // a3 was never bought, so it still prompts, this time with the time limit in the text.
        assertEquals("阅读这篇文章需要支付100积分，30天内有效，确定支付吗？", message());
    }

    @Test
    public void tooFewPointsShowTheAlertAndCloseTheArticle() throws Exception {
        TestBackend.signIn("lily", "123456");
        VideoArticleViewActivity activity = openArticle(VideoArticleViewActivity.class, "a2");
        // The account signed in here (u2) has too few points: the alert shows, confirming closes
        // the article, and the backend keeps 20 points.
        assertEquals(activity.getString(R.string.cms_pay_integral_low), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(20, serverIntegral("u2"));
    }

    @Test
    public void payingOpensTheArticleAndTakesThePoints() throws Exception {
        TestBackend.signIn("demo", "123456");
        CmsTypeActivity activity = openList();
        ListView list = list(activity);
        tap(list, "a2");
        // Demo starts with 500 points; paying 50 leaves 450 in both the client's value and the
        // backend, and the row's pay label is gone on the next bind.
        assertEquals("阅读这篇文章需要支付50积分，确定支付吗？", message());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoArticleViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("已支付50积分", ShadowToast.getTextOfLatestToast());
        assertEquals("450", UserManager.getInstance().getIntegral(AppContext.getInstance()));
        assertEquals(450, serverIntegral("u1"));
        assertEquals(View.GONE, row(list, "a2").findViewById(R.id.cms_pay_befor).getVisibility());

        VideoArticleViewActivity article = Robolectric.buildActivity(VideoArticleViewActivity.class, next).setup().get();
        TestBackend.settle();
        assertEquals("三分钟学会做面包", text(article, R.id.title));
        // The bought article opens with its content and no prompt still showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ArticleViewActivity inside = openArticle(ArticleViewActivity.class, "a4");
        // A free article still shows a prompt; confirming it shows the content, keeps the screen
        // open and charges nothing.
        assertEquals(inside.getString(R.string.cms_pay_message_free), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("新人福利指南", text(inside, R.id.title));
        assertFalse(inside.isFinishing());
        assertEquals(450, serverIntegral("u1"));
    }

    @Test
    public void timeLimitedPurchaseExpiresByTheServersTime() throws Exception {
        TestBackend.signIn("demo", "123456");
        ArticleViewActivity activity = openArticle(ArticleViewActivity.class, "a3");
        // Buying a3 for 100 points leaves 400, and reopening it shows the content without a
        // prompt.
        assertEquals("阅读这篇文章需要支付100积分，30天内有效，确定支付吗？", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("会员内参：本周市场观察", text(activity, R.id.title));
        assertEquals(400, serverIntegral("u1"));

        activity = openArticle(ArticleViewActivity.class, "a3");
        assertEquals("会员内参：本周市场观察", text(activity, R.id.title));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The offset is 31 days in milliseconds, 31 × 86,400,000 = 2,678,400,000, past the 30-day
        // limit; the long literal keeps the product from overflowing int, whose maximum is
        // 2,147,483,647. The purchase counts as expired, so the prompt returns and the title stays
        // empty.
        BackendServer.data("cms").addProperty("serverTimeOffset", 31L * 24 * 60 * 60 * 1000);
        activity = openArticle(ArticleViewActivity.class, "a3");
        assertTrue(message().contains("100积分"));
        assertEquals("", text(activity, R.id.title));
    }

    @Test
    public void cancellingClosesOnlyAnArticleScreen() throws Exception {
        TestBackend.signIn("demo", "123456");
        ArticleViewActivity article = openArticle(ArticleViewActivity.class, "a2");
        // Cancelling on an article screen closes it, but cancelling from the list leaves the list
        // open, starts nothing and charges nothing.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(article.isFinishing());

        CmsTypeActivity activity = openList();
        tap(list(activity), "a2");
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(500, serverIntegral("u1"));
    }

    @Test
    public void serverRefusesWhenThePointsRanOutElsewhere() throws Exception {
        TestBackend.signIn("demo", "123456");
        // Points are cut to 10 on the backend only, so the client still offers payment and the
        // server must refuse it: a failure toast, no new screen, points unchanged, and the next
        // open prompts again.
        BackendServer.userRecord("u1").addProperty("integral", 10);
        CmsTypeActivity activity = openList();
        tap(list(activity), "a2");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.cms_pay_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(10, serverIntegral("u1"));
        openArticle(VideoArticleViewActivity.class, "a2");
        assertTrue(message().contains("50积分"));
    }

    @Test
    public void openArticleByIdPicksTheScreenByType() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        String[][] cases = {{"a2", VideoArticleViewActivity.class.getName()}, {"a1", PicArticleViewActivity.class.getName()},
                {"a5", ArticleViewActivity.class.getName()}, {"gone", ArticleViewActivity.class.getName()}};
        for (String[] c : cases) {
            // Each id is routed to the screen for its article type, and the unknown id gone is
            // expected to open ArticleViewActivity.
            ItemRouter.openArticle(main, c[0], "");
            TestBackend.settle();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(c[0], c[1], next.getComponent().getClassName());
            assertEquals(c[0], next.getStringExtra("id"));
        }
        // The ixdelin goto action with this URI must resolve through the package manager to
        // PicArticleViewActivity.
        Intent link = new Intent("ixdelin.action.goto", Uri.parse("ixdelin://module.cms.pic.detail"));
        assertEquals(PicArticleViewActivity.class.getName(),
                main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }
}
