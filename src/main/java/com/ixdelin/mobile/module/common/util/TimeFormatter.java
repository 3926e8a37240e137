/*
 * Turns timestamps into relative or calendar labels built from string resources. getTimeAgo and
 * getShortTimeAgo work from the absolute gap between two millisecond times, so argument order does
 * not matter. formatPostTime parses a date string and compares it with the current clock. The
 * shared SimpleDateFormat fields use the default locale and time zone and hold mutable state, so
 * calls should not run concurrently.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.res.Resources;

import com.ixdelin.mobile.module.common.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Created lazily by getShortTimeAgo the first time it is needed.
     */
    private static SimpleDateFormat dayFormat;

    public static String getTimeAgo(Context context, long oldTime, long newTime) {

        Resources res = context.getResources();

        // The division is done on longs, so seconds is whole. The larger units stay fractional and
        // are floored when shown.
        double seconds = Math.abs(oldTime - newTime) / 1000;
        double minutes = seconds / 60;
        double hours = minutes / 60;
        double days = hours / 24;
        double monthes = days / 30;
        double years = days / 365;

        String times = null;
        if (seconds < 60) times = res.getString(R.string.time_ago_seconds);
        else {
            if (minutes < 60) times = res.getString(R.string.time_ago_minutes, (int) Math.floor(minutes));
            else {
                if (hours < 24) times = res.getString(R.string.time_ago_hours, (int) Math.floor(hours));
                else {

                    // A gap of 24 to under 48 hours reads as yesterday, whatever the calendar days
                    // are; from 48 hours up, days are counted.
                    if (hours < 48) times = res.getString(R.string.time_ago_yesterday);
                    else {
                        // From 30 days up to under 365 days, the month count is days divided by
                        // 30, so 45 days shows 1 and 364 days shows 12. A gap of 365 days or more
                        // shows whole years.
                        if (days < 30) times = res.getString(R.string.time_ago_days, (int) Math.floor(days));
                        else if (years < 1) times = res.getString(R.string.time_ago_months, (int) Math.floor(monthes));
                        else times = res.getString(R.string.time_ago_years, (int) Math.floor(years));
                    }
                }
            }
        }

        return times;
    }

    // 格式话评论appTime
    public static String formatPostTime(Context context, String time) {

        // The input is converted from the millisecond ISO-style pattern to "yyyy-MM-dd HH:mm:ss"
        // before parsing. If parsing throws, that converted string is returned unchanged.
        String datetime=DateFormatUtils.formatDate(time, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss");

        SimpleDateFormat format = new SimpleDateFormat();
        try {
            format.applyPattern("yyyy-MM-dd HH:mm:ss");

            Date date = format.parse(datetime);// 日历对象，表示给定的日期

            long dateMillis = date.getTime();// 1970.1.1距离date之间所经历的时间（毫秒）

            long nowMillis = System.currentTimeMillis();// 现在的时间（毫秒）

            Date now = new Date(nowMillis);// 定义一个日期对象now

            long dateline = nowMillis - dateMillis;// 获取时间差

            // Future times give a negative gap, so they also read as just now.
            if (dateline <= 60 * 1000) {// 如果少于一分钟，则显示文字，否则显示时间

                datetime = context.getString(R.string.timago_just_now);// 刚刚
            } else if (String.format("%tF", date).equals(String.format("%tF", now))) {// 不是刚刚，如果是今天，则返回今天的时间，否则返回完整的日期

                datetime = context.getString(R.string.timago_just_today) + timeFormat.format(date);// 今天
            } else if (String.format("%tF", date).equals(String.format("%tF", new Date(nowMillis - 24 * 60 * 60 * 1000)))) {
                datetime = context.getString(R.string.timago_just_yesterday) + timeFormat.format(date);// 昨天
            }else {// 不是刚刚，不是今天，是其他时间，则显示完整的日期

                datetime = dateTimeFormat.format(date);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return datetime;


    }

    public static String getShortTimeAgo(Context context, long oldTime, long newTime) {

        Resources res = context.getResources();

        double seconds = Math.abs(oldTime - newTime) / 1000;
        double minutes = seconds / 60;
        double hours = minutes / 60;

        String times = null;
        if (seconds < 60) times = res.getString(R.string.time_ago_seconds);
        else if (minutes < 60) times = res.getString(R.string.time_ago_minutes, (int) Math.floor(minutes));
        else if (hours < 24) times = res.getString(R.string.time_ago_hours, (int) Math.floor(hours));
        else {
            if (dayFormat == null) {
                dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            // Gaps of a day or more show the earlier of the two times as a date.
            return dayFormat.format(new Date(Math.min(oldTime, newTime)));
        }

        return times;
    }

}
