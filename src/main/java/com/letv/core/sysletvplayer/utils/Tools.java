package com.letv.core.sysletvplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

/**
 * Small helpers of the local player.
 */
public class Tools {

    /** "5" becomes "05"; longer texts stay as they are. */
    public static String getStringTwo(String s) {
        return s != null && s.length() == 1 ? "0" + s : s;
    }

    /** Milliseconds as "hh:mm:ss". */
    public static String stringForTime(int ms) {
        int total = Math.max(ms, 0) / 1000;
        return getStringTwo(String.valueOf(total / 3600)) + ":" + getStringTwo(String.valueOf(total / 60 % 60)) + ":"
                + getStringTwo(String.valueOf(total % 60));
    }

    public static void screenLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void screenPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Since Android 5 a service intent must name its component: names the installed service that
     * answers the intent's action; false when none is installed.
     */
    public static boolean toExplicitService(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            return false;
        }
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        return true;
    }
}
