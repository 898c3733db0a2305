/*
 * Sends messages to Log.d only while a static flag is on; the flag starts false, so nothing is
 * logged until setIsDebug(true).
 */
package com.letv.component.utils;

import android.util.Log;

/** The component's debug log, off unless switched on. */
public class DebugLog {
    private static final String TAG = "LetvComponent";
    private static boolean sDebug = false;

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setIsDebug(boolean debug) {
        sDebug = debug;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, Object msg) {
        if (sDebug) {
            // A Throwable goes through the three-argument Log.d so its stack trace is logged;
            // anything else goes through String.valueOf, which turns null into "null".
            if (msg instanceof Throwable) {
                Log.d(tag, "", (Throwable) msg);
            } else {
                Log.d(tag, String.valueOf(msg));
            }
        }
    }
}
