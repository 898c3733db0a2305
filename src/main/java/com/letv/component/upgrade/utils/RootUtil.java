package com.letv.component.upgrade.utils;

import android.content.Context;

import java.io.File;

/** Whether the device is rooted (an su binary), as silent install needs. */
public class RootUtil {
    private static final String[] SU = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    public static boolean isRoot() {
        for (String path : SU) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Rooted and su grants this app root (su -c id exits 0). */
    public static boolean hasRoot(Context context) {
        if (!isRoot()) {
            return false;
        }
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(new String[] {"su", "-c", "id"});
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }
}
