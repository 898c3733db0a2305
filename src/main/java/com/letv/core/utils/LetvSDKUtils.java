package com.letv.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.letv.pp.func.CdeHelper;

/**
 * The SDK's access to its P2P proxy (CDE) and the screen size it lays out for.
 */
public class LetvSDKUtils {

    public static int sScreenWidth;
    public static int sScreenHeight;

    public static CdeHelper getCdeHelper(Context context) {
        return CdeHelper.getInstance();
    }

    /** Restarts the proxy before a new address is asked of it. */
    public static void reStartCde(Context context) {
        CdeHelper helper = getCdeHelper(context);
        helper.stop();
        helper.start();
    }

    public static void initScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        sScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
    }
}
