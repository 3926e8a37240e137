/*
 * Builds a SpannableString in which one character range of the text is drawn in a colour resource.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {

    /**
     * The text with [start, end) in the given colour.
     */
    public static SpannableString highlight(Context context, String text, int colorRes, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge uncoloured. start and end
        // must lie within the text; for example, 0 and 3 colour the first three characters.
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
