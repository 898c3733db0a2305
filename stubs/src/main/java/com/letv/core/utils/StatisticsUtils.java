// Stand-in for the video SDK's statistics wrapper (log only).
package com.letv.core.utils;

import android.content.Context;

/**
 * Stand-in for the video SDK's statistics wrapper over its analytics agent. There is no
 * statistics server: each report is only written to the debug log.
 */
public class StatisticsUtils {

    public static void staticticsInfoPost(Context context, String acode, String fl, String wz, int pos, String name,
            String pageId, String cid, String pid, String vid, String zid, String extra) {
        LogInfo.LogStatistics("acode=" + acode + " fl=" + fl + " wz=" + wz + " pos=" + pos + " page=" + pageId
                + " cid=" + cid + " pid=" + pid + " vid=" + vid);
    }

    public static void staticticsInfoPost(Context context, String acode, String name, int pos, int rank, String cid,
            String pid, String id, String pageId, String extra) {
        LogInfo.LogStatistics("acode=" + acode + " name=" + name + " pos=" + pos + " cid=" + cid + " pid=" + pid
                + " id=" + id);
    }

    public static void setActionProperty(String fl, int wz, String pageId) {
        LogInfo.LogStatistics("action fl=" + fl + " wz=" + wz);
    }

    public static void setPlayInfoRef(int ref) {
    }

    public static void initIRVideo(Context context) {
    }

    public static void statisticsIRDeviceId(Context context) {
    }

    public static void statisticsLoginAndEnv(Context context, int type, boolean isLogin) {
    }
}
