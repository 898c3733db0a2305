/*
 * Gathers the device and client details sent with requests: product code, version, brand, a
 * user-agent, a device id and a per-play id, plus a process-name lookup and a check for a
 * downloaded file. The id chain runs getIMEI, then generateDeviceId hashes that value with the
 * model and brand, then getUUID appends the current time. Two calls on one device therefore share
 * the prefix and differ only after the underscore.
 */
package com.letv.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.letv.core.config.LetvConfig;
import com.letv.core.constant.DownloadConstant;

import java.io.File;
import java.util.List;

public class LetvUtils {

    public static String getPcode() {
        return LetvConfig.getPcode();
    }

    public static String getClientVersionName() {
        return LetvConfig.getVersion();
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBrandName() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /** User-agent header of every request. */
    public static String getUa() {
        return "LetvSDK/" + getClientVersionName() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** 用户id：SDK 内没有登录，未登录为空 */
    public static String getUID() {
        return "";
    }

    public static String getIMEI(Context context) {
        String imei = null;
        // getDeviceId needs the phone-state permission; without it the SecurityException is caught
        // and the Android id below is used instead.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never null, so the hash input always starts with a string, even when both sources give
        // nothing.
        return imei == null ? "" : imei;
    }

    /** 设备唯一标识：IMEI、型号、品牌的 MD5 */
    public static String generateDeviceId(Context context) {
        return MD5.MD5Encode(getIMEI(context) + Build.MODEL + Build.BRAND);
    }

    public static String generate_DeviceId(Context context) {
        return generateDeviceId(context);
    }

    /** 本次播放的 uuid：设备标识加时间 */
    public static String getUUID(Context context) {
        return generateDeviceId(context) + "_" + System.currentTimeMillis();
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the running processes in this list are searched; the result is null when the pid is
        // not among them or the service is missing.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String checkUrl(String url) {
        return BaseTypeUtils.checkUrl(url);
    }

    /** Whether the video of this id is downloaded (its file lies in the download folder). */
    public static boolean isInFinish(long id) {
        // A zero-length file does not count, so an empty file with the right name is not taken as
        // a finished download.
        File file = new File(DownloadConstant.DOWNLOAD_LOCATION_DIR, id + ".mp4");
        return file.isFile() && file.length() > 0;
    }
}
