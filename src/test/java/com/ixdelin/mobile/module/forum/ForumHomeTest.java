/*
 * Robolectric tests for the forum home screens: the list home "论坛", with a banner pager in its
 * first row and boards loaded page by page, and the concise home "论坛（精简）", with banners, a
 * quick-board grid and board tab fragments. Tests edit the "forum" data that BackendServer serves
 * in the middle of a run to force refreshes to fewer banners, empty pages or no boards at all.
 * Helpers share the home and list fields, so openList must run before boards, banners,
 * scrollToEnd, follow or opened are used with the list home. Other tests cover sign-in prompts for
 * guests, following and unfollowing boards, recreating a home, and ending banner timer threads
 * when a home is destroyed.
 */
package com.ixdelin.mobile.module.forum;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.forum.activities.ForumActivity;
import com.ixdelin.mobile.module.forum.fragments.BoardListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ForumHomeTest extends ForumTesting {

    /**
     * Set by openList, and by tests that open the concise home; opened, pull and tapAfterRefresh
     * read home, while banners, boards, scrollToEnd and follow read list.
     */
    private Activity home;
    private RecyclerView list;

    private void openList() throws Exception {
        home = LauncherEntry.<Activity>open("论坛");
        list = (RecyclerView) home.findViewById(R.id.recycle_view);
        see(list, "综合讨论");
    }

    private void boards(int count) throws Exception {
        // The adapter holds one row more than the number of boards, so count boards means 1 +
        // count items; settle runs up to 50 times before the assertion reports the real count.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() != 1 + count; i++) {
            settle();
        }
        assertEquals(1 + count, list.getAdapter().getItemCount());
    }

    /** The banner pager of the list's first row, looked up afresh. */
    private ViewPager banners() {
        // Looked up on every call rather than cached, because callers poll it and then read the
        // pager after refreshes.
        return (ViewPager) list.getChildAt(0).findViewById(R.id.head_view_pager);
    }

    private void scrollToEnd() throws Exception {
        // Idling 20 ms first lets posted work run; scrolling to the top and then far down makes
        // the move to the end a real scroll even when the list is already at the bottom.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        settle();
    }

    private void pull(int layout) throws Exception {
        // Reads SwipeRefreshLayout's private mListener field by reflection and calls onRefresh
        // directly in place of a pull gesture; this breaks if the support library renames that
        // field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(layout))).onRefresh();
    }

    /** Swipes the pager to its last banner, refreshes to a single banner, taps it; returns the post opened. */
    private String tapAfterRefresh(int layout, Callable<ViewPager> pager) throws Exception {
        // The pager comes from a Callable, so each home style supplies its own lookup and every
        // call reads the current view.
        for (int i = 0; i < 50 && (pager.call() == null || pager.call().getAdapter() == null); i++) {
            settle();
        }
        // Index 4 is the last of the five banners; after the refresh to one banner, the tap below
        // is expected to open p1.
        pager.call().setCurrentItem(4);
        JsonArray all = BackendServer.data("forum").getAsJsonArray("banners");
        JsonArray one = new JsonArray();
        one.add(all.get(0));
        BackendServer.data("forum").add("banners", one);
        pull(layout);
        for (int i = 0; i < 50 && pager.call().getAdapter().getCount() != 1; i++) {
            settle();
        }
        // The full banner array is put back once the pager shows a single page; the post opened by
        // the tap is still expected to be p1.
        BackendServer.data("forum").add("banners", all);
        long now = SystemClock.uptimeMillis();
        View.OnTouchListener touch = shadowOf(pager.call()).getOnTouchListener();
        // A down and an up at the same instant and point (9, 9) go straight to the pager's touch
        // listener; idling one second gives the tap time to start the post screen.
        touch.onTouch(pager.call(), MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 9, 9, 0));
        touch.onTouch(pager.call(), MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 9, 9, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return started(home).getStringExtra("postId");
    }

    /** Waits for the tabs: 9 newest, 2 recommended, 9 hot posts. */
    private static int tabs(ForumActivity home) throws Exception {
        int tabs = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BoardListFragment) {
                // A tab of type 2 is expected to hold 2 rows and any other type 9; rows asserts
                // each count, so tabs returns only after every tab has filled.
                rows((ListView) fragment.getView(), fragment.getArguments().getInt("type") == 2 ? 2 : 9);
                tabs++;
            }
        }
        return tabs;
    }

    private String opened() {
        return started(home).getStringExtra("intent_key_board_id");
    }

    private static boolean follows(String boardId) {
        // Matches the JSON text of "follows": true when the array under "u1" holds the quoted
        // board id, and [^]]* keeps the match inside that one array. For example,
        // {"u1":["b1","b3"]} matches "b3".
        return stored("follows").matches(".*\"u1\":\\[[^]]*\"" + boardId + "\".*");
    }

    /** Presses the row's follow button; returns its new text. */
    private String follow(String board) throws Exception {
        item(list, board).findViewById(R.id.board_btn).performClick();
        settle();
        // The row is found again after settle, so the text read is the button's state after the
        // change.
        return ((TextView) item(list, board).findViewById(R.id.board_btn)).getText().toString();
    }

    @Test
    public void listHomeShowsBannersAndLoadsBoardsToTheEnd() throws Exception {
        openList();
        for (int i = 0; i < 50 && banners() == null; i++) {
            settle();
        }
        assertEquals(5, banners().getAdapter().getCount());
        for (int i = 0; i < 50 && banners().getCurrentItem() == 0; i++) {
            settle();
        }
        // With five banners the pager moves from item 0 to 1 on its own before the loop's 50
        // rounds run out.
        assertEquals(1, banners().getCurrentItem());
        boards(8);
        scrollToEnd();
        boards(12);
        scrollToEnd();
        scrollToEnd();
        // The first page holds 8 boards and one more load reaches 12; two further scrolls give a
        // single "没有更多数据了" toast, and the count of 1 shows it was not repeated.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // A refresh starts paging again from 8 boards, and the next scroll grows the list back to
        // 12.
        pull(R.id.refresh_layout);
        boards(8);
        scrollToEnd();
        boards(12);

        BackendServer.data("forum").add("boards", new JsonArray());
        // With an empty board array in the backend, a newly opened list home shows "暂无版块" in its
        // empty view.
        see(LauncherEntry.<Activity>open("论坛").findViewById(R.id.empty), "暂无版块");
    }

    @Test
    public void loadMoreGoesOnAfterAnEmptyPage() throws Exception {
        openList();
        JsonObject forum = BackendServer.data("forum");
        JsonArray all = forum.getAsJsonArray("boards").deepCopy();
        // Cutting the backend to 8 boards makes the first load-more come back empty; with all
        // boards restored, the next scroll must still reach 12.
        while (forum.getAsJsonArray("boards").size() > 8) {
            forum.getAsJsonArray("boards").remove(8);
        }
        scrollToEnd();
        forum.add("boards", all);
        scrollToEnd();
        boards(12);
    }

    @Test
    public void conciseHomeShowsBannersQuickBoardsAndTabs() throws Exception {
        signIn();
        home = LauncherEntry.<Activity>open("论坛（精简）");
        assertEquals(3, tabs((ForumActivity) home));
        ViewPager banners = (ViewPager) home.findViewById(R.id.banner_view_pager);
        ViewPager quick = (ViewPager) home.findViewById(R.id.quick_view_pager);
        for (int i = 0; i < 50 && (banners.getAdapter() == null || quick.getChildCount() == 0); i++) {
            settle();
        }
        assertEquals(5, banners.getAdapter().getCount());
        GridView grid = (GridView) quick.getChildAt(0);
        // Cell 9, the tenth, shows "更多"; cell 0 opens board b1, and cell 9 opens a screen whose
        // GridView holds 11 boards.
        see(grid.getAdapter().getView(9, null, grid), "更多");
        grid.performItemClick(null, 0, 0);
        assertEquals("b1", opened());
        grid.performItemClick(null, 9, 9);
        rows((GridView) content(next(home)), 11);
    }

    @Test
    public void bannerTapAfterARefreshToFewerBannersOpensTheShownOne() throws Exception {
        openList();
        assertEquals("p1", tapAfterRefresh(R.id.refresh_layout, new Callable<ViewPager>() {
            @Override
            public ViewPager call() {
                return banners();
            }
        }));
        signIn();
        home = LauncherEntry.<Activity>open("论坛（精简）");
        assertEquals("p1", tapAfterRefresh(R.id.swipe_layout, new Callable<ViewPager>() {
            @Override
            public ViewPager call() {
                return (ViewPager) home.findViewById(R.id.banner_view_pager);
            }
        }));
    }

    @Test
    public void recreatedConciseHomeKeepsOnlyItsThreeTabs() throws Exception {
        // With banners and quick boards empty, the tab fragments are the only content; recreating
        // the activity must still leave exactly three BoardListFragment tabs.
        BackendServer.data("forum").add("banners", new JsonArray());
        BackendServer.data("forum").add("quick", new JsonArray());
        signIn();
        ActivityController<ForumActivity> controller = Robolectric.buildActivity(ForumActivity.class,
                new Intent().putExtra("forum_home_style", 2)).setup();
        // This first call only waits for the tabs to fill; its count is not checked.
        tabs(controller.get());
        controller.recreate();
        settle();
        assertEquals(3, tabs(controller.get()));
    }

    /** New banner timers' threads still alive. */
    private static Set<Thread> timers(Set<Thread> old) {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Timer threads are matched by the "Timer-" name prefix that java.util.Timer gives by
            // default; threads in old are left out.
            if (thread.getName().startsWith("Timer-") && !old.contains(thread)) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void leavingAHomeStopsItsBannerTimer() throws Exception {
        signIn();
        for (int style = 1; style <= 2; style++) {
            // A fresh snapshot for each style, so only timers started by this home are watched.
            final Set<Thread> old = timers(Collections.<Thread>emptySet());
            ActivityController<ForumActivity> controller = Robolectric.buildActivity(ForumActivity.class,
                    new Intent().putExtra("forum_home_style", style)).setup();
            TestBackend.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !timers(old).isEmpty();
                }
            });
            settle();
            // Full teardown; the next wait passes only once every new timer thread has ended.
            controller.pause().stop().destroy();
            TestBackend.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return timers(old).isEmpty();
                }
            });
        }
    }

    @Test
    public void guestsAreAskedToSignInWhereNeeded() throws Exception {
        openList();
        // As a guest, "会员专区" shows the sign-in prompt and cancelling starts nothing; accepting it
        // for "粉丝俱乐部" starts the sign-in screen for a result with request code 10.
        item(list, "会员专区").performClick();
        assertEquals("您还没有登录", message());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(started(home));
        item(list, "粉丝俱乐部").performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, shadowOf(home).getNextStartedActivityForResult().requestCode);
        // Clears the recorded intents so later started and opened calls do not see the sign-in
        // intent.
        shadowOf(home).clearNextStartedActivities();
        follow("综合讨论");
        assertEquals("您还没有登录", message());
        // A guest can still open "活动公告", but tapping its one post shows the sign-in prompt and
        // starts nothing.
        item(list, "活动公告").performClick();
        ListView posts = content(next(home));
        rows(posts, 1);
        posts.performItemClick(null, 0, 0);
        assertEquals("您还没有登录", message());
        assertNull(started((Activity) posts.getContext()));
        home = LauncherEntry.<Activity>open("论坛（精简）");
        home.findViewById(R.id.do_sign_in).performClick();
        assertEquals(10, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void usersOpenBoardsAndFollowToEnter() throws Exception {
        signIn();
        openList();
        item(list, "会员专区").performClick();
        assertEquals("b2", opened());
        // When signed in, "会员专区" opens directly, while "粉丝俱乐部" first asks the user to follow it;
        // accepting both stores the follow of b3 and opens the board.
        item(list, "粉丝俱乐部").performClick();
        assertEquals("关注该版块后才能进入，是否关注？", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("b3", opened());
        assertTrue(follows("b3"));
    }

    @Test
    public void boardRowFollowsAndUnfollows() throws Exception {
        signIn();
        openList();
        // The follow button's text switches between "取消关注" and "+关注", and the stored follows
        // change with it.
        assertEquals("取消关注", follow("会员专区"));
        assertTrue(follows("b2"));
        assertEquals("+关注", follow("会员专区"));
        assertFalse(follows("b2"));
    }

    @Test
    public void myFollowsListFollowedAndRecommended() throws Exception {
        signIn();
        list = content(LauncherEntry.<Activity>open("我的关注"));
        see(list, "已关注");
        // The item count is written as 2 + 1 + 3 and must be the same again after both a follow
        // and an unfollow.
        assertEquals(2 + 1 + 3, list.getAdapter().getItemCount());
        // "换一批" swaps the recommendations before "美食" is followed, which is stored as board b6.
        item(list, "换一批").findViewById(R.id.item_recommend_fresh).performClick();
        item(list, "美食").findViewById(R.id.item_recommend_follow).performClick();
        settle();
        assertTrue(follows("b6"));
        assertEquals("美食", texts(item(list, "美食")).get(0));
        item(list, "综合讨论").findViewById(R.id.board_btn).performClick();
        settle();
        assertFalse(follows("b1"));
        assertEquals(2 + 1 + 3, list.getAdapter().getItemCount());
    }
}
