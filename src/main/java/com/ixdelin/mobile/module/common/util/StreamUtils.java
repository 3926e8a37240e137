/*
 * Reads a whole stream or file into memory and closes the stream; read errors are printed and give
 * null.
 */
package com.ixdelin.mobile.module.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static String readToString(InputStream stream) {
        try {
            // readAll closes the stream even when reading fails.
            return new String(readAll(stream), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file's bytes, or null where it can't be read.
     */
    public static byte[] readBytes(File file) {
        try {
            // A missing file throws from the FileInputStream constructor and is caught below,
            // giving null.
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Only the count actually read is copied, so a short last read adds no stale bytes.
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            stream.close();
        }
    }
}
