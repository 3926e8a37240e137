/*
 * Builds and launches the picture chooser: create returns a fresh builder without keeping the
 * context, single, showCamera and count only record options, and start sends them to
 * MultiImageSelectorActivity as the extras "show_camera" and "max_select_count", asking for a
 * result.
 */
package com.ixdelin.mobile.module.common.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the picture chooser; its result carries the chosen pictures' paths as the ArrayList&lt;String&gt; "select_result".
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";

    private boolean showCamera = true;
    /**
     * Default cap of nine pictures.
     */
    private int count = 9;
    private boolean single;

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector single() {
        single = true;
        return this;
    }

    public MultiImageSelector showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        // single wins over count: single().count(5) still sends a maximum of 1.
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class)
                .putExtra("show_camera", showCamera)
                .putExtra("max_select_count", single ? 1 : count);
        activity.startActivityForResult(intent, requestCode);
    }
}
