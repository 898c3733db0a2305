package com.obtatec.video.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Version comparison and installed-package checks.
 */
public class ApkInstallUtils {

    /**
     * Compares dotted versions part by part as numbers: below 0 when current is older than min,
     * 0 when equal, above 0 when newer. Missing parts count as 0, non-digits are ignored.
     */
    public static int versionCompare(String current, String min) {
        String[] a = TextUtils.isEmpty(current) ? new String[0] : current.split("\\.");
        String[] b = TextUtils.isEmpty(min) ? new String[0] : min.split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return 0;
        }
        return Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    /** true while the package still has to be installed */
    public static boolean isNeedInstallApk(Context context, String pkg) {
        return !VideoUtils.isPackageExist(context, pkg);
    }
}
