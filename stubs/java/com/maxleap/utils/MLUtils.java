/*
 * Stand-in for the MaxLeap SDK's com.maxleap.utils.MLUtils (the SDK is not served): only the member the app calls.
 */
package com.maxleap.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MLUtils {

    /**
     * Parses the backend's ISO time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC; null where it doesn't parse.
     */
    public static Date stringToDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
