package com.ixdelin.mobile.module.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    /**
     * Rewrites a date string from one pattern to another; the string itself where it doesn't parse.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
