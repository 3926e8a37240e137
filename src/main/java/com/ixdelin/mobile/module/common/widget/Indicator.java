/*
 * Shows a row of equal dots, one child view per page, and marks one as selected so the drawable's
 * selected state shows it. setCount rebuilds the dots and reapplies the remembered position.
 * setCurrentPosition wraps the position onto the number of dots.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;

/**
 * A pager's dots: one per page, the current one selected.
 */
public class Indicator extends LinearLayout {

    /**
     * Background used for dots that setCount creates later.
     */
    private int bgDrawableId = R.drawable.mcommon_indicator_dot;
    private int current;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setBgDrawableId(int drawableId) {
        bgDrawableId = drawableId;
        // Existing dots are restyled at once, so the drawable can change after setCount.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(drawableId);
        }
    }

    public void setCount(int count) {
        removeAllViews();
        // Each dot is 6dp square with 3dp margins on both sides, so dot centres sit 12dp apart.
        int size = PriceTextUtils.dpToPx(getContext(), 6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            dot.setBackgroundResource(bgDrawableId);
            addView(dot, params);
        }
        // removeAllViews dropped the selection, so the remembered position is selected again on
        // the new dots.
        setCurrentPosition(current);
    }

    /**
     * Selects the dot of {@code position}, taken round the number of dots.
     */
    public void setCurrentPosition(int position) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // For example, position 7 with 5 dots selects dot 2. A negative position gives a negative
        // remainder, so no dot is selected.
        current = position % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == current);
        }
    }
}
