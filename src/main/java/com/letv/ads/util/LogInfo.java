/*
 * Writes messages to the Android log only while Commons.TEST is true; the log priority comes from
 * the fixed DEBUG_LEVEL constant, so as it is set, every message goes out through Log.e.
 */
package com.letv.ads.util;

import android.util.Log;

/**
 * 日志输出，仅在 Commons.TEST 为真时输出
 */
public class LogInfo {

	private static final int DEBUG_LEVEL_INFO = 0;
	private static final int DEBUG_LEVEL_DEBUG = 1;
	private static final int DEBUG_LEVEL_VERBOSE = 2;
	private static final int DEBUG_LEVEL_WARN = 3;
	private static final int DEBUG_LEVEL_ERROR = 4;
	/**
	 * Changing this constant is the only way to pick another priority; a value with no matching
	 * case falls back to Log.i.
	 */
	private static final int DEBUG_LEVEL = DEBUG_LEVEL_ERROR;

	public static void log(String msg) {
		if(Commons.TEST)
			switch (DEBUG_LEVEL) {
			case DEBUG_LEVEL_DEBUG:
				Log.d("ads", msg);
				break;
			case DEBUG_LEVEL_ERROR:
				Log.e("ads", msg);
				break;
			case DEBUG_LEVEL_INFO:
				Log.i("ads", msg);
				break;
			case DEBUG_LEVEL_VERBOSE:
				Log.v("ads", msg);
				break;
			case DEBUG_LEVEL_WARN:
				Log.w("ads", msg);
				break;
			default:
				Log.i("ads", msg);
				break;
			}
	}

	/**
	 * Same as log(msg), but with the caller's tag instead of "ads".
	 */
	public static void log(String tag, String msg) {
		if(Commons.TEST)
			switch (DEBUG_LEVEL) {
			case DEBUG_LEVEL_DEBUG:
				Log.d(tag, msg);
				break;
			case DEBUG_LEVEL_ERROR:
				Log.e(tag, msg);
				break;
			case DEBUG_LEVEL_INFO:
				Log.i(tag, msg);
				break;
			case DEBUG_LEVEL_VERBOSE:
				Log.v(tag, msg);
				break;
			case DEBUG_LEVEL_WARN:
				Log.w(tag, msg);
				break;
			default:
				Log.i(tag, msg);
				break;
			}

	}

}
