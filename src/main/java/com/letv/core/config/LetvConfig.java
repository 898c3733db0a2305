/*
 * Fixed SDK settings read through static getters: pcode, version, app id, app key, the FLURRY_KEY
 * value and a debug switch. All are private static final constants, so the values are fixed at
 * compile time and changing one means rebuilding.
 */
package com.letv.core.config;

/**
 * Build-time settings of the video SDK.
 */
public class LetvConfig {

    /** A request slower than this many seconds is reported. */
    public static final double SLOW_TIME_OUT = 5.0;

    private static final String PCODE = "videosdk";
    private static final String VERSION = "1.0";
    private static final String APP_ID = "800";
    private static final String APP_KEY = "video";
    private static final String FLURRY_KEY = "";
    /**
     * isDebug returns this constant directly, so it reports false in this build.
     */
    private static final boolean DEBUG = false;

    public static String getPcode() {
        return PCODE;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getFlurryKey() {
        return FLURRY_KEY;
    }

    public static boolean isDebug() {
        return DEBUG;
    }
}
