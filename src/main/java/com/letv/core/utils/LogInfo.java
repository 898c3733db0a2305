/*
 * Every message goes through log(tag, msg), which writes at debug level only while LetvConfig
 * reports debug; String.valueOf turns a null message into "null".
 */
package com.letv.core.utils;

import android.util.Log;

import com.letv.core.config.LetvConfig;

/**
 * 日志输出，仅在调试版本输出
 */
public class LogInfo {

    private static final String TAG = "letv";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (LetvConfig.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** 统计日志 */
    public static void LogStatistics(String msg) {
        log("statistics", msg);
    }
}
