package com.obtatec.video.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting of durations, sizes and dates for the local video lists.
 */
public class StringUtils {

    /**
     * A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String second2TimeString(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A size in bytes, given as text, as "x.xxMB" (or "KB" below one MB). */
    public static String getVideoSize(String bytes) {
        long size;
        try {
            size = Long.parseLong(bytes);
        } catch (Exception e) {
            return "";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        }
        return df.format(size / 1024.0 / 1024.0) + "MB";
    }

    public static String getTodayString(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    public static String getYesterdayString(String format) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    /** null when the text does not match the format. */
    public static Date getDateFromString(String text, String format) {
        try {
            return new SimpleDateFormat(format).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The day of the week in the device language. */
    public static String getWeekString(Date date) {
        return new SimpleDateFormat("EEEE").format(date);
    }
}
