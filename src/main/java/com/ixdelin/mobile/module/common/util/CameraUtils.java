package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class CameraUtils {

    /**
     * Asks the camera for a picture, for result {@code requestCode}; the camera writes it, through the app's file
     * provider, to the file of the returned file Uri.
     */
    public static Uri createCameraUri(Activity activity, int requestCode) {
        File file = new File(FileUtils.getImageCacheDir(activity), System.currentTimeMillis() + ".ixdelin");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return Uri.fromFile(file);
    }
}
