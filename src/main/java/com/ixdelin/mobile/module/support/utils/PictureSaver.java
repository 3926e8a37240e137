package com.ixdelin.mobile.module.support.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureSaver {

    /**
     * Saves the picture as a JPEG under the external storage's "Support" folder; returns whether it was saved.
     */
    public static boolean save(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Support");
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, "pic_" + System.currentTimeMillis() + ".jpg"));
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
