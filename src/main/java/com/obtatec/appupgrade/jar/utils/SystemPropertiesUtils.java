package com.obtatec.appupgrade.jar.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/** Device facts sent with the check: IMEI, model, platform and ROM version. */
public class SystemPropertiesUtils {

    /** The IMEI, or null when it cannot be read. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The board platform, for example "msm8916"; "" when unknown. */
    public static String getPlatform() {
        return get("ro.board.platform", "");
    }

    /** The ROM's version, never null; the build's display id when the ROM names none. */
    public static String getRomVersion() {
        return get("ro.build.display.id", Build.DISPLAY == null ? "" : Build.DISPLAY);
    }

    /** android.os.SystemProperties is hidden, so it is reached by reflection. */
    static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            String value = (String) m.invoke(null, key, def);
            return value == null || value.length() == 0 ? def : value;
        } catch (Exception e) {
            return def;
        }
    }
}
