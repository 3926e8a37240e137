/*
 * Robolectric tests of the circle screens (the post feed, custom circle tabs, received messages,
 * followers and the post composer), each run against a started test backend with the demo account
 * signed in. Each test opens a screen through its launcher entry, drives views directly and checks
 * both the views and the backend's stored circle data. Loading is asynchronous, so results are
 * awaited through TestBackend.waitUntil and settle, wrapped by helpers: list switches a ViewPager
 * tab and waits for its adapter, row inflates a fresh row, next waits for and takes the next
 * started intent, and stored looks up a backend record.
 */
package com.ixdelin.mobile.module.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.circle.activities.UserCircleActivity;
import com.ixdelin.mobile.module.circle.activities.UserDetailActivity;
import com.ixdelin.mobile.module.circle.adapter.TabPagerAdapter;
import com.ixdelin.mobile.module.circle.models.Circle;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.common.widget.LetterBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Every test starts signed in, and the assertions treat this account as user u1.
        TestBackend.signIn("demo", "123456");
    }

    @Test
    public void feedShowsPostsAndIsEmptySignedOut() throws Exception {
        Activity activity = LauncherEntry.<Activity>open("朋友圈");
        ListView list = list(activity, 0);
        assertEquals(5, list.getCount());
        View row = row(list, 0);
        assertEquals("莉莉", text(row, R.id.circle_item_user_name));
        assertEquals("周末去爬山了" + System.lineSeparator() + "风景很好", text(row, R.id.circle_item_content));
        // Only the pattern is checked, digits then a fixed suffix, so the result does not depend
        // on the clock.
        assertTrue(text(row, R.id.circle_item_time).matches("\\d+年前"));
        assertEquals("王强", text(row, R.id.circle_item_zans));
        assertEquals("小明：风景真美", comment(row, 0).getText().toString());
        assertEquals("Tom 回复 小明：下次一起去", comment(row, 1).getText().toString());
        GridView grid = (GridView) row.findViewById(R.id.circle_item_images);
        // Tapping the second picture is expected to pass a list of two pictures as the pics extra.
        grid.performItemClick(null, 1, 1);
        assertEquals(2, ((List<?>) next(activity).getSerializableExtra("pics")).size());

        // Rows 2 to 4 cover a link post, a shared article opened in ArticleViewActivity with its
        // id, and a shared product opened as a web page built from the ixdelin.base.url system
        // property.
        row(list, 2).findViewById(R.id.circle_item_url).performClick();
        assertEquals("https://www.ixdelin.com/news", next(activity).getStringExtra("intent_key_url"));
        View article = row(list, 3);
        assertEquals("店铺公告", text(article, R.id.circle_item_share_title));
        article.findViewById(R.id.circle_item_share_area).performClick();
        Intent cms = next(activity);
        assertEquals(ArticleViewActivity.class.getName(), cms.getComponent().getClassName());
        assertEquals("a5", cms.getStringExtra("id"));
        row(list, 4).findViewById(R.id.circle_item_share_area).performClick();
        assertEquals(System.getProperty("ixdelin.base.url") + "/product/p1?uid=u1", next(activity).getStringExtra("intent_key_url"));

        // After sign-out the reopened feed must have no rows and must show its empty view.
        UserManager.getInstance().signOut(activity);
        activity = LauncherEntry.<Activity>open("朋友圈");
        assertEquals(0, list(activity, 0).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void likesAndUnlikes() throws Exception {
        ListView list = list(LauncherEntry.<Activity>open("朋友圈"), 0);
        View row = row(list, 0);
        TextView like = (TextView) row.findViewById(R.id.circle_item_like);
        // The comment button is tapped before liking; after the like the comment area is expected
        // to be gone.
        row.findViewById(R.id.circle_item_comment_btn).performClick();
        like.performClick();
        assertEquals("取消赞", like.getText().toString());
        waitForText(row, R.id.circle_item_zans, "王强，小明");
        // The new like is appended after the existing one, so index 1 holds its id, and the
        // backend record must name u1 as its user.
        String zan = ((Circle) list.getAdapter().getItem(0)).getZans().get(1).getObjectId();
        assertEquals("u1", stored("comments", "objectId", zan).get("userId").getAsString());
        assertEquals(View.GONE, row.findViewById(R.id.circle_item_comment_area).getVisibility());
        // Rebinding the same view to post 4 and back to post 0 imitates list recycling; the liked
        // icon is expected to be absent on the other post and again after unliking.
        list.getAdapter().getView(4, row, list);
        assertNull(like.getCompoundDrawables()[0]);
        list.getAdapter().getView(0, row, list);
        like.performClick();
        assertEquals("赞", like.getText().toString());
        assertNull(like.getCompoundDrawables()[0]);
        waitForText(row, R.id.circle_item_zans, "王强");
        // stored returns null once the backend has removed the like record.
        assertNull(stored("comments", "objectId", zan));
    }

    @Test
    public void commentsRepliesAndDeletesOwnComment() throws Exception {
        Activity activity = LauncherEntry.<Activity>open("朋友圈");
        ListView list = list(activity, 0);
        row(list, 0).findViewById(R.id.circle_item_comment).performClick();
        // The comment button on post 0 opens the input; send types into it and taps send, and
        // comments waits for post 0 to reach four comments before the new one is read at index 3.
        send(activity, "一起");
        assertEquals("小明：一起", comment(comments(list, 4), 3).getText().toString());
        ((ListView) row(list, 0).findViewById(R.id.circle_item_comments)).performItemClick(null, 1, 1);
        send(activity, "好呀");
        assertEquals("小明 回复 Tom：好呀", comment(comments(list, 5), 4).getText().toString());
        ((ListView) row(list, 0).findViewById(R.id.circle_item_comments)).performItemClick(null, 0, 0);
        dialog().getListView().performItemClick(null, 0, 0);
        comments(list, 4);
        assertNull(stored("comments", "objectId", "c1"));
    }

    @Test
    public void deletesOwnPostAfterConfirmingAndReportsOnLongPress() throws Exception {
        final ListView list = list(LauncherEntry.<Activity>open("朋友圈"), 0);
        // The delete control is hidden on row 0 and used on row 1, the user's own post s2.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.circle_item_delete).getVisibility());
        row(list, 1).findViewById(R.id.circle_item_delete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the list and the backend must drop s2, so the wait checks both together.
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 4 && stored("shuos", "objectId", "s2") == null;
            }
        });

        // A long press on another post's text opens a dialog whose first item files a report,
        // confirmed by a toast and exactly one stored report.
        row(list, 0).findViewById(R.id.circle_item_content).performLongClick();
        dialog().getListView().performItemClick(null, 0, 0);
        waitForToast("举报已提交，我们会尽快处理");
        assertEquals(1, BackendServer.data("circle").getAsJsonArray("reports").size());
    }

    @Test
    public void tappingANameRoutesByRelation() throws Exception {
        Activity feed = LauncherEntry.<Activity>open("朋友圈");
        ListView list = list(feed, 0);
        // The user's own name opens UserCircleActivity for u1, a name inside a comment opens the
        // IM profile through an ixdelin action, and another poster's name opens that user's circle
        // (u2).
        row(list, 1).findViewById(R.id.circle_item_user_name).performClick();
        assertUser(next(feed), "u1");
        View row = row(list, 0);
        tapLink(comment(row, 1), "Tom");
        assertImProfile(next(feed), "Tom");
        row.findViewById(R.id.circle_item_user_name).performClick();
        Intent lily = next(feed);
        assertUser(lily, "u2");

        // Inside u2's circle the poster's name opens UserDetailActivity instead, a liker's name
        // opens that liker's circle (u3), and the signed-in user's own name in a comment starts
        // nothing.
        Activity activity = start(lily);
        list = list(activity, 0);
        row = row(list, 0);
        row.findViewById(R.id.circle_item_user_name).performClick();
        assertTrue(start(next(activity)) instanceof UserDetailActivity);
        tapLink((TextView) row.findViewById(R.id.circle_item_zans), "王强");
        assertUser(next(activity), "u3");
        tapLink(comment(row, 1), "Tom");
        assertImProfile(next(activity), "Tom");
        tapLink(comment(row, 0), "小明");
        // settle lets pending work finish, so the null below means nothing was started, not that
        // nothing had started yet.
        TestBackend.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the backend is started again mid-test, the lookup behind a name tap is expected to
        // fail and show the error toast.
        TestBackend.start();
        row(list, 0).findViewById(R.id.circle_item_user_name).performClick();
        waitForToast("请求失败，请稍后再试");
    }

    @Test
    public void customCirclesAreTabs() throws Exception {
        Activity activity = LauncherEntry.<Activity>open("朋友圈");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        // Four tabs are expected, and the title of tab 2 is cut short with an ellipsis.
        assertEquals(4, tabs.getTabCount());
        assertEquals("小区邻里生...", tabs.getTabAt(2).getText().toString());
        assertEquals("官方", tabs.getTabAt(3).getText().toString());
        ListView list = list(activity, 2);
        assertEquals(3, list.getCount());
        assertEquals("Tom", text(row(list, 1), R.id.circle_item_user_name));
    }

    @Test
    public void switchingTabsAwayAndBackShowsEachPostOnce() throws Exception {
        Activity activity = LauncherEntry.<Activity>open("朋友圈");
        // Going to tab 3 and back must leave tab 0 with its five posts, each shown once.
        assertEquals(5, list(activity, 0).getCount());
        assertEquals(1, list(activity, 3).getCount());
        assertEquals(5, list(activity, 0).getCount());
    }

    @Test
    public void myMessagesShowWhatWasReceivedOnWhichPost() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Rows are inflated under GMT+8 so the formatted time is fixed; the zone is restored
        // before any assertion, so a failing check cannot leave it changed for later tests. Only
        // row 2 is inflated inside that window.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Activity activity = LauncherEntry.<Activity>open("朋友圈消息");
        ListView list = list(activity, 0);
        View comment = row(list, 2);
        TimeZone.setDefault(zone);
        assertEquals(5, list.getCount());
        // Row 0 is a reply, row 2 a comment on a post, row 3 a like and row 4 points at a deleted
        // post.
        assertEquals("回复@小明：谢谢", text(row(list, 0), R.id.circle_item_comment));
        assertEquals("不错哦", text(comment, R.id.circle_item_comment));
        assertEquals("来自朋友圈", text(comment, R.id.circle_item_from));
        assertEquals("小明：我的第一条说说", text(comment, R.id.circle_item_content));
        assertEquals("2024-06-10 18:23", text(comment, R.id.circle_item_time));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.circle_item_zan).getVisibility());
        assertEquals("该说说已删除", text(row(list, 4), R.id.circle_item_content));

        comment.findViewById(R.id.circle_item_comment_btn).performClick();
        // Replying from the messages list must address the comment's author, stored as toUserId
        // u2.
        send(activity, "谢谢捧场");
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored("comments", "content", "谢谢捧场") != null;
            }
        });
        assertEquals("u2", stored("comments", "content", "谢谢捧场").get("toUserId").getAsString());
        // Tapping the quoted post opens a screen whose list holds just that post.
        comment.findViewById(R.id.circle_item_content).performClick();
        ListView post = list(start(next(activity)), 0);
        assertEquals(1, post.getCount());
        assertEquals("我的第一条说说", text(row(post, 0), R.id.circle_item_content));
    }

    @Test
    public void aRecycledRowForADeletedPostOpensNoOtherPost() throws Exception {
        Activity activity = LauncherEntry.<Activity>open("朋友圈消息");
        ListView list = list(activity, 0);
        // Row 2's view is reused for position 4, whose post was deleted; a tap on its content must
        // not open the post that row 2 showed before.
        View row = list.getAdapter().getView(4, row(list, 2), list);
        row.findViewById(R.id.circle_item_content).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void followersAreGroupedByPinyinInitial() throws Exception {
        Activity activity = LauncherEntry.<Activity>open("粉丝");
        ListView list = list(activity, 0);
        // Names starting with a digit go under the # header; a header shows only on the first row
        // of its group, and the forbid mark only on row 0.
        String[] names = {"007", "8哥", "莉莉", "李雷", "Tom", "王强"};
        String[] headers = {"#", null, "L", null, "T", "W"};
        for (int i = 0; i < names.length; i++) {
            View row = row(list, i);
            assertEquals(names[i], text(row, R.id.contactitem_nick));
            boolean shown = row.findViewById(R.id.contactitem_catalog).getVisibility() == View.VISIBLE;
            assertEquals(headers[i], shown ? text(row, R.id.contactitem_catalog) : null);
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.contactitem_forbid).getVisibility());
        }
        ((LetterBar) activity.findViewById(R.id.letter_bar)).getChildAt('T' - 'A').performClick();
        assertEquals(4, list.getSelectedItemPosition());
        // Item 2 is expected to open the circle of u2.
        list.performItemClick(null, 2, 2);
        assertUser(next(activity), "u2");
    }

    @Test
    public void sendsAPostWithTextAndPictures() throws Exception {
        final Activity activity = LauncherEntry.<Activity>open("发说说");
        GridView grid = (GridView) activity.findViewById(R.id.image_grid);
        // Each pass taps the add cell, last at index i - 1, picks the second dialog item to get
        // content, and returns a registered image; the grid grows to i + 1 cells, i pictures plus
        // the add cell.
        for (int i = 1; i <= 3; i++) {
            grid.getAdapter().getView(i - 1, null, grid).findViewById(R.id.send_circle_src).performClick();
            dialog().getListView().performItemClick(null, 1, 1);
            Intent pick = next(activity);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            Uri uri = Uri.parse("content://media/external/images/media/" + i);
            // Robolectric's resolver serves these registered bytes when the picked image is read.
            shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
                @Override
                public InputStream get() {
                    return new ByteArrayInputStream(new byte[]{1, 2, 3});
                }
            });
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            assertEquals(i + 1, grid.getAdapter().getCount());
        }
        // Deleting the first picture leaves three cells, two pictures and the add cell, so the
        // stored post must carry two urls.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.send_circle_del).performClick();
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.content)).setText("新的说说");
        activity.findViewById(R.id.send).performClick();
        // The screen is expected to finish once the post has been sent.
        TestBackend.waitUntilFinishing(activity);
        JsonObject sent = stored("shuos", "content", "新的说说");
        assertEquals(2, sent.getAsJsonArray("urls").size());
    }

    @Test
    public void aPictureInTheAddCellsRecycledViewDoesNotAddAnother() throws Exception {
        Activity activity = LauncherEntry.<Activity>open("发说说");
        GridView grid = (GridView) activity.findViewById(R.id.image_grid);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.send_circle_add).getVisibility());
        cell.findViewById(R.id.send_circle_src).performClick();
        AlertDialog add = dialog();
        add.getListView().performItemClick(null, 1, 1);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                return new ByteArrayInputStream(new byte[]{1, 2, 3});
            }
        });
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().setData(uri));
        // After a picture fills position 0, the same cell is rebound there; its add icon must be
        // gone and a tap must not open another picker, so the latest dialog stays the first one.
        grid.getAdapter().getView(0, cell, grid).findViewById(R.id.send_circle_src).performClick();
        assertEquals(View.GONE, cell.findViewById(R.id.send_circle_add).getVisibility());
        assertSame(add, dialog());
    }

    /**
     * Builds and fully sets up the activity class named in the intent, passing the intent so its
     * extras reach the screen.
     */
    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static ListView list(Activity activity, int tab) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        View root = activity.getWindow().getDecorView();
        // On screens with a ViewPager each tab's list sits in its own page, so the tab is switched
        // without animation and settled before its view is read from the pager adapter; other
        // screens use the window's decor view.
        if (pager != null) {
            pager.setCurrentItem(tab, false);
            TestBackend.settle();
            root = ((TabPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        }
        final ListView list = (ListView) root.findViewById(R.id.list_view);
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    private static View row(ListView list, int position) {
        // A null convertView inflates a fresh row each time, so the row reflects the current data
        // and carries no state from an earlier bind.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static TextView comment(View row, int index) {
        ListView comments = (ListView) row.findViewById(R.id.circle_item_comments);
        // Inflates one comment of a post row from the row's nested comment list.
        return (TextView) comments.getAdapter().getView(index, null, comments);
    }

    private static View comments(final ListView list, final int count) throws Exception {
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until post 0 holds the given number of comments, then inflates a fresh row
                // for it.
                return ((Circle) list.getAdapter().getItem(0)).getComments().size() == count;
            }
        });
        return row(list, 0);
    }

    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.input)).setText(text);
        activity.findViewById(R.id.send).performClick();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tapLink(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        // Finds the clickable span whose trimmed text equals words and calls its onClick directly;
        // with no match the test fails, naming the words.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim().equals(words)) {
                span.onClick(view);
                return;
            }
        }
        fail(words);
    }

    private static void waitForText(final View row, final int id, final String expected) throws Exception {
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(row, id).equals(expected);
            }
        });
    }

    private static void waitForToast(final String expected) throws Exception {
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static Intent next(final Activity activity) throws Exception {
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek waits without taking the intent and get then takes it, so consecutive calls
                // return the started intents in order.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertUser(Intent intent, String userId) {
        assertEquals(UserCircleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(userId, ((User) intent.getSerializableExtra("intent_key_user")).getId());
    }

    private static void assertImProfile(Intent intent, String nickname) throws Exception {
        assertEquals("ixdelin.action.goto", intent.getAction());
        assertEquals("ixdelin://module.im.userinfo", intent.getDataString());
        // The profile arrives as a JSON string in member_gson.
        assertEquals(nickname, new JSONObject(intent.getStringExtra("member_gson")).getString("nickName"));
    }

    private static JsonObject stored(String array, String key, String value) {
        // Looks in the backend's circle data; a null result is how the tests check that a record
        // was deleted.
        return BackendServer.find(BackendServer.data("circle").getAsJsonArray(array), key, value);
    }
}
