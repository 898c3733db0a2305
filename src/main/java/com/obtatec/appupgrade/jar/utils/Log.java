package com.obtatec.appupgrade.jar.utils;

/** The upgrade library's log, under one tag prefix. */
public class Log {
    private static final String PREFIX = "AppUpgrade.";

    public static void d(String tag, String msg) {
        android.util.Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
