package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The app's folder for cached and taken pictures, made where it is missing.
     */
    public static File getImageCacheDir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
