/*
 * Static helpers shared by the business tests: taking the next started activity, laying out a
 * RecyclerView, reading view text, flattening ListView rows and building models from JSON written
 * with single quotes.
 */
package com.ixdelin.mobile.module.business;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

/** Test help: launcher entries, lists laid out whole, rows, models from JSON. */
final class Screens {

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the list out tall enough for all its items. */
    static View item(RecyclerView list, int position) {
        // A fixed layout of 480 by 30000 pixels binds view holders for far more rows than a screen
        // would; for a position left unbound, findViewHolderForAdapterPosition returns null and
        // the call below throws.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(30000, EXACTLY));
        list.layout(0, 0, 480, 30000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String rows(View list) {
        String rows = "";
        for (int i = 0; i < ((ListView) list).getAdapter().getCount(); i++) {
            rows += ((ListView) list).getAdapter().getItem(i) + "; ";
        }
        return rows;
    }

    static RecyclerView inner(View item) {
        return (RecyclerView) item.findViewById(R.id.recycler_view);
    }

    static <T> T json(String json, Class<T> type) {
        // Single quotes become double quotes so tests can write JSON without escaping; an
        // apostrophe inside a value is changed as well.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }
}
