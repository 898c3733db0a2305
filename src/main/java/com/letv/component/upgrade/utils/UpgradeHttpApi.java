package com.letv.component.upgrade.utils;

import android.content.Context;

/**
 * The upgrade server and the product codes the check sends; set once with init().
 */
public class UpgradeHttpApi {
    private static String sPcode;
    private static String sAppkey;

    public static void init(String pcode, String appkey) {
        sPcode = pcode;
        sAppkey = appkey;
    }

    public static String getPcode() {
        return sPcode;
    }

    public static String getAppkey() {
        return sAppkey;
    }

    public static String getUPGRADE_BASE_URL(Context context) {
        return System.getProperty("server.url", "http://api.mob.app.letv.com") + "/android/upgrade/check";
    }
}
