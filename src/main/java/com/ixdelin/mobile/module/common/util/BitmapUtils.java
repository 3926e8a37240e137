package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes the file at about the given size, sampling down by powers of two.
     */
    public static Bitmap decodeScaledFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while one more halving still meets both sides, so neither side falls
        // below what was asked. For example, 4000x3000 for 1000x700 gives sample 4, which is
        // 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The picture read from {@code uri} scaled to fit within width x height, keeping its proportions.
     */
    public static Bitmap scaleBitmap(Context context, Uri uri, Bitmap bitmap, int width, int height) {
        // No picture in, null out.
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio wins, so both sides fit; for example, 1000x750 within 800x800 scales
        // by 0.8 to 800x600.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Pictures are never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max(1, ...) keeps a very thin side from rounding down to zero.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Writes the picture at {@code path} to {@code target} as a JPEG within maxWidth x maxHeight (either way round
     * where {@code rotatable}) and at most {@code maxKb} kilobytes; false where it can't be read or written.
     */
    public static boolean compressImageToFile(String path, File target, int maxWidth, int maxHeight, boolean rotatable, int maxKb) {
        Bitmap bitmap = decodeScaledFile(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return false;
        }
        // Portrait pictures get the bounds swapped; for example, 1280x720 bounds become 720 wide
        // by 1280 high.
        if (rotatable && bitmap.getHeight() > bitmap.getWidth()) {
            bitmap = scaleBitmap(null, null, bitmap, maxHeight, maxWidth);
        } else {
            bitmap = scaleBitmap(null, null, bitmap, maxWidth, maxHeight);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality starts at 90 and drops by 10 while the output is too big. The last try is at 20,
        // and its output is kept even if still over maxKb.
        int quality = 90;
        do {
            // Cleared so each try starts from an empty buffer.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxKb * 1024 && quality > 10);
        try (FileOutputStream stream = new FileOutputStream(target)) {
            stream.write(out.toByteArray());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
