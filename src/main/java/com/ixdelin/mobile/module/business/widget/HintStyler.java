/*
 * Sets the background resource, then tints the left compound drawable and the hint text with one
 * color resource; the view must already have a left compound drawable.
 */
package com.ixdelin.mobile.module.business.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class HintStyler {
    public static void applyHintStyle(TextView tv, int colorResId, int bgResId) {
        tv.setBackgroundResource(bgResId);
        Context context = tv.getContext();
        Drawable drawable = tv.getCompoundDrawables()[0];
        // Mutating first keeps this tint from spreading to other views whose drawable shares the
        // same constant state.
        drawable.mutate();
        // Tint the left compound drawable with the hint color
        drawable.setColorFilter(tv.getResources().getColor(colorResId),
                PorterDuff.Mode.SRC_ATOP);
        tv.setHintTextColor(context.getResources().getColor(colorResId));
        // The drawable came from getCompoundDrawables, so it keeps its bounds, which
        // setCompoundDrawables needs in order to draw it.
        tv.setCompoundDrawables(drawable, null, null, null);
    }
}
