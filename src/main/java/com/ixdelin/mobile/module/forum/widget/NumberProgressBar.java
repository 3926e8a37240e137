/*
 * Draws a bar whose length is progress / max of the width left after the label, with the label
 * (progress plus suffix) just after the bar's end. Each setter stores its value and calls
 * invalidate, so the next onDraw shows it.
 */
package com.ixdelin.mobile.module.forum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixdelin.mobile.module.common.util.PriceTextUtils;

/**
 * A bar filled to progress / max, with the number and its suffix after the fill.
 */
public class NumberProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private String suffix = "";

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(PriceTextUtils.dpToPx(context, 12));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one and a half text heights so the label fits; width is whatever the parent
        // offers, or 0 if the width is unspecified.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (paint.getTextSize() * 1.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + suffix;
        float textWidth = paint.measureText(text);
        // progress is capped at max, so the label never runs past the right edge, and max of 0 or
        // less gives no fill. Example: width 300, label 30 wide, progress 50 of 100 gives (300 -
        // 30) * 50 / 100 = 135.
        float fill = max > 0 ? (getWidth() - textWidth) * Math.min(progress, max) / max : 0;
        float middle = getHeight() / 2f;
        paint.setColor(Color.rgb(0xFF, 0x50, 0x00));
        canvas.drawRect(0, middle - 3, fill, middle + 3, paint);
        // The label starts where the fill ends, and its baseline sits a third of the text size
        // below the middle, which roughly centres it on the bar.
        canvas.drawText(text, fill, middle + paint.getTextSize() / 3, paint);
    }
}
