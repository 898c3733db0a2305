// Stand-in for the YouJu statistics SDK (com.youju.statistics.YouJuAgent): nothing is sent
// anywhere; calls are only logged.
package com.youju.statistics;

import android.content.Context;
import android.util.Log;

/**
 * Unlike the YouJu SDK, which records and uploads these events, each call here only writes one
 * debug log line.
 */
public class YouJuAgent {

    private static final String TAG = "YouJuAgent";

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void setAssociateUserImprovementPlan(Context context, boolean associate) {
        Log.d(TAG, "setAssociateUserImprovementPlan " + associate);
    }
}
