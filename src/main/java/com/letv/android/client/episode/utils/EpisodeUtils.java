package com.letv.android.client.episode.utils;

import android.text.TextUtils;

import com.letv.core.utils.StringUtils;

import java.util.Locale;

/**
 * Formatting and parsing helpers of the episode lists.
 */
public class EpisodeUtils {

    /** "mm:ss" of a time in ms; minutes go past 59 for long videos */
    public static String stringForTimeNoHour(long ms) {
        return StringUtils.stringForTimeNoHour(ms);
    }

    /** a play count as text: 12345 -> "1.2万", 123456789 -> "1.2亿" */
    public static String getPlayCountsToStr(long count) {
        if (count >= 100000000L) {
            return String.format(Locale.US, "%.1f亿", count / 100000000.0);
        }
        if (count >= 10000L) {
            return String.format(Locale.US, "%.1f万", count / 10000.0);
        }
        return String.valueOf(count);
    }

    /** the pages (rows) a list of total items needs at pageSize a page */
    public static int calculateRows(int total, int pageSize) {
        if (pageSize <= 0) {
            return 0;
        }
        return (total + pageSize - 1) / pageSize;
    }

    /** an episode that is a date ("20150314") as "2015-03-14"; anything else unchanged */
    public static String formatData(String episode) {
        if (episode != null && episode.length() == 8 && TextUtils.isDigitsOnly(episode)) {
            return episode.substring(0, 4) + "-" + episode.substring(4, 6) + "-" + episode.substring(6);
        }
        return episode;
    }

    /** a watching-focus time dot in seconds ("95") as "01:35" */
    public static String string2FormatStringTime(String timeDot) {
        return stringForTimeNoHour(stringToLong2(timeDot) * 1000);
    }

    /** a number, or 0 when the text is not one */
    public static long stringToLong2(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** whole days from the second time to the first (ms) */
    public static long getMinusDaysBetweenTwoDate(long first, long second) {
        return (first - second) / (24L * 60 * 60 * 1000);
    }
}
