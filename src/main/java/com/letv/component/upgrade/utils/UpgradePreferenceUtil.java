/*
 * Keeps the remote upgrade's schedule in one private SharedPreferences file: an init time, the
 * last and next remote download times, a label for what set the next time, and a retry counter.
 * Each setter commits at once. Each getter returns 0 when its key is missing.
 */
package com.letv.component.upgrade.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.letv.component.upgrade.bean.UpgradeInfo;

/** The remote upgrade's timers and retry count, kept in preferences. */
public class UpgradePreferenceUtil {
    private static final String NAME = "letv_component_upgrade";
    /**
     * One day in milliseconds (86,400,000), the fallback interval for the next check.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getUpgradeInitTime(Context context) {
        return prefs(context).getLong("init_time", 0);
    }

    public static void setUpgradeInitTime(long time, Context context) {
        prefs(context).edit().putLong("init_time", time).commit();
    }

    public static long getUpgradeLastRemoteDownValue(Context context) {
        return prefs(context).getLong("last_remote_down", 0);
    }

    public static void setUpgradeLastRemoteDownValue(long time, Context context) {
        prefs(context).edit().putLong("last_remote_down", time).commit();
    }

    public static long getUpgradeThisRemoteDownValue(Context context) {
        return prefs(context).getLong("this_remote_down", 0);
    }

    /**
     * The next check: now plus the server's prompt interval in hours, or a day when it gives none.
     * desc tells the log which step set it.
     */
    public static void setUpgradeThisRemoteDownValue(UpgradeInfo info, Context context, String desc, long now) {
        // Hours are turned into milliseconds; for example, 12 gives 12 × 3,600,000 = 43,200,000
        // ms. Null info, or an interval of 0 or less, gives DAY. The 60L keeps the product in
        // long.
        long interval = info != null && info.getPromptInterval() > 0 ? info.getPromptInterval() * 60L * 60 * 1000 : DAY;
        // The time and desc are written in one commit, so they stay paired.
        prefs(context).edit().putLong("this_remote_down", now + interval).putString("this_remote_desc", desc).commit();
    }

    public static int getUpgradeRepeatNum(Context context) {
        return prefs(context).getInt("repeat_num", 0);
    }

    public static void addUpgradeRepeatNum(Context context) {
        // Counts up from the stored value, which reads as 0 when unset, so the first call stores
        // 1.
        prefs(context).edit().putInt("repeat_num", getUpgradeRepeatNum(context) + 1).commit();
    }

    public static void clearUpgradeRepeatNum(Context context) {
        // Stores 0 explicitly, the same value the getter returns when the key is absent.
        prefs(context).edit().putInt("repeat_num", 0).commit();
    }
}
