package com.obtatec.video.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * The permissions the app needs at start: storage (ad cache, marker file, downloads) and phone
 * state (IMEI in the server requests).
 */
public class RuntimePermissionsManager {

    private static final String[] REQUIRED_PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"
    };

    public static boolean isBuildSysNeedRequiredPermissions() {
        return Build.VERSION.SDK_INT >= 23;
    }

    private static String[] getNotGranted(Activity activity) {
        ArrayList<String> list = new ArrayList<String>();
        for (String p : REQUIRED_PERMISSIONS) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /** true while one of the required permissions is still to be granted */
    public static boolean hasNeedRequiredPermissions(Activity activity) {
        return getNotGranted(activity).length > 0;
    }

    public static void requestRequiredPermissions(Activity activity, int requestCode) {
        String[] perms = getNotGranted(activity);
        if (perms.length > 0) {
            activity.requestPermissions(perms, requestCode);
        }
    }

    public static boolean hasDeniedPermissions(String[] permissions, int[] grantResults) {
        if (grantResults == null) {
            return false;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
