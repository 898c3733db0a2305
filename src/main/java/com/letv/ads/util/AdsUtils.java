/*
 * Two static helpers for ad clicks: open a click-through link and drop repeated taps.
 */
package com.letv.ads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.letv.adlib.sdk.types.AdElementMime;

public class AdsUtils {
    private static long sLastClick;

    /** Opens the ad's click-through link in the browser. */
    public static void gotoWeb(Context context, AdElementMime mime) {
        String url = mime == null ? null : mime.getClickThrough();
        if (url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A new task is needed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** False for a second click within half a second. */
    public static boolean checkClickEvent() {
        long now = SystemClock.elapsedRealtime();
        // The clock counts from boot, and zero means no click yet; taps at 1000 and 1300 ms are
        // 300 apart, so the second is refused and 1000 stays stored.
        if (sLastClick != 0 && now - sLastClick < 500) {
            return false;
        }
        sLastClick = now;
        return true;
    }
}
