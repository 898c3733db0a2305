/*
 * Converts times between text and numbers and formats dates in the device's default time zone.
 */
package com.letv.core.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /** 补足两位："5" -> "05" */
    public static String getStringTwo(String str) {
        if (str == null) {
            return "00";
        }
        // Pads only to two characters, so "123" is kept whole and "" becomes "0".
        return str.length() < 2 ? "0" + str : str;
    }

    /** 毫秒 -> "mm:ss"（分钟可超过 59） */
    public static String stringForTimeNoHour(long timeMs) {
        // Example: 3725000 ms is 3725 s, which gives "62:05".
        long totalSeconds = Math.max(0, timeMs / 1000);
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** "hh:mm:ss"、"mm:ss" 或秒数 -> 秒 */
    public static int stringToLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        int total = 0;
        for (String part : time.trim().split(":")) {
            // Each part shifts the earlier ones up by 60, so "1:02:05" gives (1*60+2)*60+5 = 3725;
            // a part that is not a number counts as 0.
            total = total * 60 + BaseTypeUtils.stoi(part);
        }
        return total;
    }

    /** "hh:mm:ss" -> 毫秒 */
    public static int stringToMillisecond(String time) {
        // Valid up to 2147483 seconds; larger totals wrap in int arithmetic.
        return stringToLong(time) * 1000;
    }

    /** 当前时间按给定格式 */
    public static String timeClockString(String pattern) {
        // Each call builds its own SimpleDateFormat, so calls from several threads share no
        // formatter.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** 毫秒时间 -> "yyyy-MM-dd" */
    public static String timeString(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMs));
    }
}
