// Stand-in for the P2P proxy (CDE) SDK's log: formats the message and writes it to Android's log.
package com.letv.pp.func;

import android.util.Log;

public class LogTool {

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args));
    }
}
