/*
 * Writes debug and error lines under one tag, only while LetvHttpConstant.isDebug is set; null
 * messages are dropped.
 */
package com.letv.component.core.http;

import android.util.Log;

public class LetvHttpLog {
    private static final String TAG = "LetvHttp";

    public static void Log(String msg) {
        if (LetvHttpConstant.isDebug && msg != null) {
            Log.d(TAG, msg);
        }
    }

    public static void Err(String msg) {
        if (LetvHttpConstant.isDebug && msg != null) {
            Log.e(TAG, msg);
        }
    }
}
