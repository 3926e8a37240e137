/*
 * Shared base for the forum tests: it runs them under Robolectric and starts TestBackend before
 * every test. Its static helpers start the screen an activity asked for, find views and rows by
 * the text they show, read and press the latest dialog, and read the "forum" data that
 * BackendServer holds. The waiting helpers call TestBackend.settle up to 50 times and then assert,
 * so a text or count that never appears fails with the expected value.
 */
package com.ixdelin.mobile.module.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.backend.BackendServer;
import com.ixdelin.mobile.TestBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forum tests' base: a fresh backend; starting screens and reading them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTesting {

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    static void signIn() throws Exception {
        TestBackend.signIn("demo", "123456");
    }

    static void settle() throws Exception {
        TestBackend.settle();
    }

    /** Starts the screen the activity asked for last. */
    static Activity next(Activity from) throws Exception {
        // Takes the next intent the activity recorded, builds the activity class it names through
        // setup, and settles so that screen's loading can finish.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        TestBackend.settle();
        return activity;
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends View> T content(Activity activity) {
        // Unchecked cast: the caller's expected type decides T, and a wrong type only fails where
        // the result is used.
        return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void see(View root, String text) throws Exception {
        for (int i = 0; i < 50 && !texts(root).contains(text); i++) {
            TestBackend.settle();
        }
        assertTrue(text, texts(root).contains(text));
    }

    static void rows(AdapterView<?> list, int count) throws Exception {
        // A missing adapter counts as not ready yet, in the same way as a wrong count.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getCount() != count); i++) {
            TestBackend.settle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Skips any view that is not VISIBLE together with its children; texts come depth-first in
        // child order, each TextView before its own children.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A new row for the list's item that shows the text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is a new view (convertView is null) that is not attached to the list, so it
            // only reacts to clicks through listeners the adapter sets on it.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The laid-out row that shows the text. */
    static View item(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Scrolling to each position and idling 50 ms gets its holder laid out; a position
            // whose holder is still null is skipped.
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The stand-in's forum data under the key. */
    static String stored(String key) {
        // Returns the JSON text of the element, which tests search with contains and regular
        // expressions; a missing key makes this throw a NullPointerException.
        return BackendServer.data("forum").get(key).toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the latest dialog's button. */
    static void press(int which) throws Exception {
        ((AlertDialog) dialog()).getButton(which).performClick();
        // Settles after the click so the work started by the button finishes before the caller
        // checks the results.
        TestBackend.settle();
    }
}
