/*
 * Reads two parallel string arrays, emoji codes and emoji characters, once. Before setting text on
 * a TextView, it replaces each code with the character at the same index.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

/**
 * Shows chat text with its emoji codes (such as [微笑]) as emoji.
 */
public class TextHelper {

    private static String[] codes;
    private static String[] emojis;

    public static void init(Context context) {
        // Only the first call reads the resources; later calls keep the arrays already loaded.
        if (codes == null) {
            codes = context.getResources().getStringArray(R.array.mcommon_emoji_codes);
            emojis = context.getResources().getStringArray(R.array.mcommon_emoji_chars);
        }
    }

    public static void setText(TextView view, String text) {
        // For null text, or before init has run, the text is set unchanged.
        if (text != null && codes != null) {
            for (int i = 0; i < codes.length; i++) {
                // emojis[i] is paired with codes[i], so the second array must be at least as long
                // as the first.
                text = text.replace(codes[i], emojis[i]);
            }
        }
        view.setText(text);
    }
}
