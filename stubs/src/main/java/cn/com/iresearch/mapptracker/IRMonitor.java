// Stand-in for the iResearch app tracker SDK (cn.com.iresearch.mapptracker.IRMonitor): nothing is
// sent anywhere; calls are only logged.
package cn.com.iresearch.mapptracker;

import android.content.Context;
import android.util.Log;

public class IRMonitor {

    private static final String TAG = "IRMonitor";
    private static final IRMonitor sInstance = new IRMonitor();

    public static IRMonitor getInstance() {
        return sInstance;
    }

    public void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }
}
