/*
 * Fills a vertical bar with 27 equally tall letter views, A to Z then #. Tapping one scrolls the
 * given list to the start of that letter's section. attach clears earlier letters first, so it can
 * be called again with another list or indexer.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The A-Z and # index beside a list: tapping a letter jumps the list to its section.
 */
public class LetterBar extends LinearLayout {

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void attach(final ListView listView, final SectionIndexer indexer) {
        removeAllViews();
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        for (int i = 0; i < letters.length(); i++) {
            final char letter = letters.charAt(i);
            TextView view = new TextView(getContext());
            view.setText(String.valueOf(letter));
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The letter's char value is passed as the section index. Header views are
                    // added because the indexer counts data rows only; for example, a section at
                    // row 4 with one header selects list position 5.
                    listView.setSelection(indexer.getPositionForSection(letter) + listView.getHeaderViewsCount());
                }
            });
            // Zero height with weight 1 shares the bar's height evenly among the letters.
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
    }
}
