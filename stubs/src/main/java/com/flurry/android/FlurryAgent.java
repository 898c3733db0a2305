// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): nothing is sent
// anywhere; calls are only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static boolean sLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        if (sLogEnabled) {
            Log.d(TAG, "init " + apiKey);
        }
    }
}
