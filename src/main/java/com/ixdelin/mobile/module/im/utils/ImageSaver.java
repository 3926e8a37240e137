/*
 * Writes a bitmap as a full-quality JPEG into an IM folder on external storage, under a pic_N.jpg
 * name that is not yet taken, and reports whether the write succeeded.
 */
package com.ixdelin.mobile.module.im.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * 保存位图到本地
     */
    public static boolean saveBitmap(Bitmap bitmap) {
        String pathString = Environment.getExternalStorageDirectory().toString();
        File file = new File(pathString + File.separator + "IM");
        // 判断文件当前目录是否存在
        if (!file.exists()) {
            file.mkdirs();
        }
        // If mkdirs failed or a plain file named IM exists, there is no folder to write to, so
        // false is returned.
        if (!file.isDirectory()) {
            return false;
        }
        // Numbering starts at the folder's entry count: with 3 entries it tries pic_3.jpg, then
        // pic_4.jpg and pic_5.jpg until it finds a free name.
        String fileName = "pic_" + file.list().length + ".jpg";
        for (int i = file.list().length + 1; new File(file, fileName).exists(); i++) {
            fileName = "pic_" + i + ".jpg";
        }
        file = new File(file, fileName);
        //保存图片
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The caller gets the flag from compress; an IOException also yields false.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
