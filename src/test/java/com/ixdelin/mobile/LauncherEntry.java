/*
 * Opens MainActivity, taps the list entry whose text matches a label, and builds and returns the
 * activity that the tap started.
 */
package com.ixdelin.mobile;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test help: opens a screen as the launcher does, by tapping its entry.
 */
public final class LauncherEntry {

    private LauncherEntry() {
    }

    public static <T extends Activity> T open(String label) throws ClassNotFoundException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.list_view);
        // The loop never breaks, so every entry equal to label is clicked, and the next line takes
        // only the first activity started.
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // If no entry matched, next is null and the next line throws a NullPointerException.
        Intent next = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The unchecked cast to T means a caller that asks for the wrong type gets a
        // ClassCastException at its own assignment.
        return (T) Robolectric.buildActivity(type, next).setup().get();
    }
}
