/*
 * Converts dip and sp sizes to pixels: dip through VideoUtils, and sp by scaledDensity rounded to
 * the nearest pixel, so 14sp at 2.0 gives 28.
 */
package com.obtatec.video.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dip2px(Context context, int dip) {
        return VideoUtils.dip2px(context, dip);
    }

    public static int sp2px(Context context, int sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
