// Stand-in for the video SDK's statistics reporter (com.letv.datastatistics.DataStatistics):
// reports are not sent anywhere, only logged.
package com.letv.datastatistics;

import android.content.Context;
import android.util.Log;

/**
 * Unlike the SDK's reporter, which posts these reports to its service, each call here only logs
 * its code and a few ids, and only after setDebug(true).
 */
public class DataStatistics {

    private static final String TAG = "DataStatistics";
    private static final DataStatistics sInstance = new DataStatistics();
    private boolean mDebug;

    public static DataStatistics getInstance() {
        return sInstance;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void sendErrorInfo(Context context, String a1, String a2, String errorCode, String a4,
            String description, String a6, String a7, String a8, String a9) {
        log("error", errorCode, description);
    }

    public void sendFromActionInfo(Context context, String a1, String a2, String a3, String a4,
            String actionCode, String a6, String vid, String a8, String a9, String a10) {
        log("from action", actionCode, "vid=" + vid);
    }

    public void sendActionInfoBigData(Context context, String a1, String a2, String pcode,
            String actionCode, String a5, String a6, String cid, String pid, String vid,
            String uid, String a11, String a12, String a13, String a14, String a15, int login) {
        log("action", actionCode, "cid=" + cid + " pid=" + pid + " vid=" + vid);
    }

    private void log(String kind, String code, String detail) {
        if (mDebug) {
            Log.d(TAG, kind + " " + code + " " + detail);
        }
    }
}
