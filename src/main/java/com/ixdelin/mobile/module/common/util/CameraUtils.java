package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class CameraUtils {

    /**
     * Asks the camera for a picture, for result {@code requestCode}; the picture is written to the returned file Uri.
     */
    public static Uri createCameraUri(Activity activity, int requestCode) {
        Uri uri = Uri.fromFile(new File(FileUtils.getImageCacheDir(activity), System.currentTimeMillis() + ".ixdelin"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }
}
