/*
 * Zooms the image with a pinch by scaling its current image matrix about the pinch focus, and
 * switches to matrix scale type when scaling. scale holds the total zoom, so each step can be
 * clamped to the 1 to 4 range.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that zooms between 1x and 4x with two fingers.
 */
public class TouchImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, at scale 3 a factor of 1.5 gives 4.5, which is clamped to 4, so the
                // matrix is scaled by 4/3.
                float next = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                scale = next;
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Events with more than one finger are consumed here; single-finger events fall through to
        // ImageView's own handling.
        return event.getPointerCount() > 1 || super.onTouchEvent(event);
    }
}
