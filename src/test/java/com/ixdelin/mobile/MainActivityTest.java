/*
 * Robolectric tests of MainActivity's launcher list and sign-in header, and of a refused login.
 * Before each test the backend is restarted through TestBackend. signIn fills in and submits a
 * real LoginActivity, then drives the main looper until the screen finishes or shows a toast. The
 * test that signs out again checks that the header follows both changes.
 */
package com.ixdelin.mobile;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // The restart reloads the backend from its data, so server-side changes made by an earlier
        // test do not carry over.
        TestBackend.start();
    }

    @Test
    public void showsItsListAndEntriesStartTheirScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        assertTrue(list.getAdapter().getCount() > 0);
        // The click passes a null view and only checks that some component was started, not which
        // one.
        list.performItemClick(null, 0, 0);
        assertNotNull(shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void headerSignsInAndOut() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView user = (TextView) main.findViewById(R.id.user_text);
        assertEquals("未登录", user.getText().toString());

        main.findViewById(R.id.sign_button).performClick();
        // The sign button starts LoginActivity for a result, so the intent is read with
        // getNextStartedActivityForResult; getNextStartedActivity would not return it.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login runs in its own activity built from the header's intent. Its result is never
        // passed back to MainActivity here.
        final Activity loginActivity = signIn(login.intent, "demo", "123456");
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());

        // Since the login result is not delivered, the header can only pick up the new user on
        // resume, and pausing then resuming the controller triggers that.
        controller.pause().resume();
        assertEquals("已登录：小明", user.getText().toString());
        // While signed in, the same button signs out directly: the text returns to 未登录 without
        // another resume.
        main.findViewById(R.id.sign_button).performClick();
        assertEquals("未登录", user.getText().toString());
    }

    @Test
    public void refusedLoginShowsTheServersReasonAndStays() throws Exception {
        // An empty Intent is enough here because nothing waits for this screen's result.
        Activity login = signIn(new Intent(), "demo", "wrong");
        assertFalse(login.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    private static Activity signIn(Intent intent, String username, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(com.ixdelin.mobile.module.common.R.id.username)).setText(username);
        ((EditText) login.findViewById(com.ixdelin.mobile.module.common.R.id.password)).setText(password);
        login.findViewById(com.ixdelin.mobile.module.common.R.id.login).performClick();
        // Either outcome ends the wait: success finishes the activity and refusal shows a toast.
        // Callers must then assert which one happened, and the wait fails after 10 seconds.
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return login;
    }
}
