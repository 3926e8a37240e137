/*
 * Replacement span that paints its text range over a rounded rectangle. The constructor resolves
 * the colour and a 2 dp corner radius once. getSize reports the plain text width, so layout leaves
 * no extra room. draw paints the box first and then the text over it.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a tag: on a rounded background of the given colour.
 */
public class HighlightSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final float radius;

    public HighlightSpan(Context context, int colorRes) {
        backgroundColor = context.getResources().getColor(colorRes);
        radius = PriceTextUtils.dpToPx(context, 2);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The same paint draws both the box and the text, so its colour is saved here and restored
        // before the text is drawn.
        int textColor = paint.getColor();
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(text, start, end), bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }
}
