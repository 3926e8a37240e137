/*
 * Caches child views by id in a SparseArray kept as the parent's tag, so repeat lookups skip
 * findViewById. The tag must hold nothing else, or the cast fails.
 */
package com.ixdelin.mobile.module.circle.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtils {

    public static <T extends View> T findCachedView(View view, int id) {

        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }
}
