package com.ixdelin.mobile;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.module.common.AppContext;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.UserManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test help: the backend stand-in, waiting for its answers on the main thread, and signing in.
 */
public final class TestBackend {

    /**
     * Static helpers only, so there are no instances.
     */
    private TestBackend() {
    }

    /** Starts the backend stand-in afresh from its data. */
    public static void start() throws Exception {
        BackendServer.start();
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Deadline of 10000 ms. The looper is idled before every check so that posted callbacks
        // have run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The pause gives background threads, such as HTTP calls, time to deliver.
            Thread.sleep(10);
        }
        // One last check after the deadline, so a condition that turns true late still passes.
        assertTrue("timed out waiting", condition.call());
    }

    /** Runs the main looper until the screen is finishing; fails after 10 seconds. */
    public static void waitUntilFinishing(final Activity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Runs the main looper until the backend's answers have arrived (no call in flight; 200 ms at least). */
    public static void settle() throws Exception {
        // Reads ApiClient's private field "client" by reflection. Renaming that field makes this
        // throw NoSuchFieldException.
        Field client = ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(ApiClient.getInstance())).dispatcher();
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; ; i++) {
            // Quiet is measured before idling and checked again after, because a callback run by
            // idle() may start a new call.
            boolean quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            // This needs 20 rounds of 10 ms (at least 200 ms) with no calls in flight on both
            // sides of the idle. && binds tighter than ||, so at the deadline it returns without
            // failing, unlike waitUntil.
            if (i >= 20 && quiet && calls.runningCallsCount() + calls.queuedCallsCount() == 0
                    || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Signs in through the backend's login, as the login screen does. */
    public static void signIn(String username, String password) throws Exception {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        final boolean[] done = new boolean[1];
        ApiClient.getInstance().login(username, password, new ApiCallbacks.ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject session) {
                UserManager.getInstance().signIn(AppContext.getInstance(), session.toString());
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed login throws from the callback instead of setting done.
                throw new AssertionError(throwable);
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }
}
