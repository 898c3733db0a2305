// Stand-in for the "Qt" statistics SDK (com.q.Qt): nothing is sent anywhere; calls are only logged.
package com.q;

import android.content.Context;
import android.util.Log;

public class Qt {

    private static final String TAG = "Qt";
    private static String sDeviceId;

    public static void setDeviceUniqID(String deviceId) {
        sDeviceId = deviceId;
    }

    public static void start(Context context, String appKey) {
        Log.d(TAG, "start " + appKey + " device " + sDeviceId);
    }
}
