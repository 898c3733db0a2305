// Stand-in for the phone maker's feedback SDK (com.obtatec.feedback.FeedbackApi): there is no
// feedback service, so opening it only logs.
package com.obtatec.feedback;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class FeedbackApi {

    private static final String TAG = "FeedbackApi";

    private FeedbackApi() {
    }

    public static FeedbackApi createFeedbackApi(Context context) {
        return new FeedbackApi();
    }

    public void gotoFeedback(Activity activity) {
        Log.i(TAG, "gotoFeedback: no feedback service");
    }
}
