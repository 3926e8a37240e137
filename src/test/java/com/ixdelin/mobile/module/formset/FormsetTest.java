/*
 * Robolectric tests for the "我的表单" list screen, each starting TestBackend fresh. When signed in,
 * the list shows three forms with their title, time and state, and tapping one opens
 * WebViewActivity with a URL that carries the user id and session token. When signed out, the
 * screen shows the toast "请先登录", never sets an adapter and starts nothing.
 */
package com.ixdelin.mobile.module.formset;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.LauncherEntry;
import com.ixdelin.mobile.TestBackend;
import com.ixdelin.mobile.module.common.AppContext;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.formset.activities.FormsetListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormsetTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void myFormsShowTheirStateAndOpenTheFormPage() throws Exception {
        TestBackend.signIn("demo", "123456");
        FormsetListActivity activity = LauncherEntry.open("我的表单");
        // The list is the first child of the content frame, so the cast depends on the
        // RecyclerView being the screen's root view.
        final RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scroll inside the poll lays out rows on every attempt; the check counts
                // laid-out children rather than adapter items, so all three rows must fit on
                // screen.
                list.scrollBy(0, 0);
                return list.getChildCount() == 3;
            }
        });
        assertEquals("入会申请", text(list, 0, R.id.tv_title));
        assertEquals("2024-05-01 12:30:15", text(list, 0, R.id.tv_time));
        assertEquals("待审核", text(list, 0, R.id.tv_state));
        // The title row appends the score as "（95分）", while the title extra checked below is the
        // bare "满意度调查".
        assertEquals("满意度调查（95分）", text(list, 1, R.id.tv_title));
        assertEquals("已通过", text(list, 1, R.id.tv_state));
        assertEquals("未通过", text(list, 2, R.id.tv_state));

        // The click goes to the child with id rl inside the row, not to the row itself.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The URL is the base from the "ixdelin.base.url" system property plus the path for form
        // f2 and the query parameters for user u1, the current session token and the platform. The
        // token is read from UserManager, so the expected value matches whatever the sign-in
        // produced.
        assertEquals(System.getProperty("ixdelin.base.url") + "/member/formset/f2?maxleap_userid=u1&maxleap_sessiontoken="
                + UserManager.getInstance().getSessionToken(AppContext.getInstance()) + "&platform=Android",
                opened.getStringExtra("intent_key_url"));
        assertEquals("满意度调查", opened.getStringExtra("intent_key_title"));
    }

    @Test
    public void signedOutNoFormOpens() throws Exception {
        final FormsetListActivity activity = LauncherEntry.open("我的表单");
        TestBackend.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A null adapter shows that the list was never filled when no one is signed in.
        assertNull(((RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getAdapter());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
