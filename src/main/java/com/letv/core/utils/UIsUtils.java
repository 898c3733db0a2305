/*
 * Static helpers for views and the screen. They inflate layouts, measure a view's natural size,
 * and turn design widths and dips into pixels from the display metrics. They also read the
 * orientation and whether the screen is on, and show short toasts, which are skipped when there is
 * no context.
 */
package com.letv.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class UIsUtils {

    public static View inflate(Context context, int layoutResID, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutResID, root, attachToRoot);
    }

    /** 获取大小 0 为宽， 1为高 */
    public static int[] measure(View v) {
        // A size of 0 with UNSPECIFIED puts no limit on the view, so the result is the size its
        // content asks for, not its laid-out size on screen.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);
        return new int[] {v.getMeasuredWidth(), v.getMeasuredHeight()};
    }

    /** 按 320 宽的设计稿缩放到屏幕短边 */
    public static int zoomWidth(Context context, int width) {
        // The shorter screen side is used, so the result does not change on rotation: on a
        // 720x1280 screen a width of 160 gives 720 * 160 / 320 = 360.
        return Math.round(Math.min(getScreenWidth(context), getScreenHeight(context)) * width / 320f);
    }

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 3 dip at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service gives false instead of a NullPointerException.
        return pm != null && pm.isScreenOn();
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
