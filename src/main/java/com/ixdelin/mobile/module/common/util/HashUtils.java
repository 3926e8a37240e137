/*
 * Hex MD5 digest of a string's UTF-8 bytes.
 */
package com.ixdelin.mobile.module.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * The MD5 of the text in hex digits, upper case where {@code upperCase}.
     */
    public static String hash(String text, boolean upperCase) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // For a byte argument, %02x prints its unsigned value in exactly two digits, so -1
                // gives "ff", 15 gives "0f", and the result is always 32 characters long.
                hex.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so this branch is treated as
            // unreachable.
            throw new IllegalStateException(e);
        }
    }
}
