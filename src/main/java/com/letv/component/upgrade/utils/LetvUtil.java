/*
 * Gathers device and network facts as strings, checks a downloaded file against an MD5 and opens
 * connections through a mobile proxy. It also installs an apk silently or through the system
 * installer, and closes download streams. Every method is static; the three network checks share
 * the private activeNetwork lookup.
 */
package com.letv.component.upgrade.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.letv.component.upgrade.core.upgrade.UpgradeCallBack;
import com.letv.component.upgrade.core.upgrade.UpgradeSilenceCallBack;
import com.letv.component.utils.ApnChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Device facts for the upgrade check, and the download/install helpers. */
public class LetvUtil {

    /**
     * Turns null into an empty string so callers can send or concatenate the value without a null
     * check; other strings pass through unchanged.
     */
    public static String getDataEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Reads the ANDROID_ID secure setting; unlike getMacAddress, its result is not passed through
     * getDataEmpty.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetType(Context context) {
        // A network that exists but is not connected counts as "none". Any connected type other
        // than Wi-Fi, such as Ethernet, is reported as "mobile".
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** "widthxheight" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the current display metrics, so the order follows orientation: 1080x1920 in
        // portrait reads 1920x1080 in landscape.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getClientVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A missing Wi-Fi service or null connection info ends in "" through the catch; a null
            // address becomes "" through getDataEmpty.
            return getDataEmpty(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String unixTimeToDate(long time) {
        // Formats milliseconds since the epoch in the device's default time zone, on a 24-hour
        // clock; 0 becomes 1970-01-01 00:00:00 when that zone is UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** True when the file's MD5 equals the given one (hex, any case). */
    public static boolean checkFileIsIntegrated(String md5, File file) {
        // Returns false early, without hashing, when there is no expected value or the path is not
        // a regular file.
        if (md5 == null || md5.length() == 0 || file == null || !file.isFile()) {
            return false;
        }
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, and & 0xff keeps negative bytes
                // positive: byte -1 gives "ff" and 15 gives "0f". equalsIgnoreCase below lets an
                // upper-case expected value match.
                hex.append(String.format("%02x", b & 0xff));
            }
            return md5.equalsIgnoreCase(hex.toString());
        } catch (Exception e) {
            // A missing algorithm or a read error counts as a mismatch instead of propagating.
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Lets the installer read the file (chmod 644). */
    public static void changeFileMode(String path) {
        File file = new File(path);
        // ownerOnly false opens reading to all users; ownerOnly true keeps writing to the owner.
        file.setReadable(true, false);
        file.setWritable(true, true);
    }

    /** A connection through the mobile proxy when there is one. */
    public static URLConnection initConnection(URL url, Context context) throws IOException {
        Proxy proxy = ApnChecker.getProxy(context);
        return proxy == null ? url.openConnection() : url.openConnection(proxy);
    }

    /**
     * Installs the apk: silently with pm on a rooted device when asked (the notification is told
     * first), else through the system installer. The callback gets type 2 (upgrade not forced)
     * with 200 started or 400 failed.
     */
    public static void installApk(Activity activity, String apkPath, int isSilentInstall, UpgradeCallBack callBack,
            UpgradeSilenceCallBack silenceCallBack) {
        // Silent install needs both the flag equal to 1 and root. Any other flag value, or a
        // device without root, falls through to the system installer.
        if (isSilentInstall == 1 && RootUtil.hasRoot(activity)) {
            if (silenceCallBack != null) {
                silenceCallBack.updateNotification();
            }
            boolean ok;
            try {
                // Runs pm through su and waits for it to exit. Only exit code 0 counts as success,
                // so a non-zero exit and an exception both report 400.
                ok = Runtime.getRuntime().exec(new String[] {"su", "-c", "pm install -r " + apkPath}).waitFor() == 0;
            } catch (Exception e) {
                ok = false;
            }
            if (callBack != null) {
                callBack.setUpgradeType(2, ok ? 200 : 400);
            }
            // Returns so that the system installer is not also launched after a silent attempt,
            // whatever its outcome.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        activity.startActivity(intent);
        // Here 200 means only that the installer screen was opened; the user can still cancel the
        // install.
        if (callBack != null) {
            callBack.setUpgradeType(2, 200);
        }
    }

    /** closes what a download opened; any of them may be null */
    public static void closeQuietly(InputStream in, OutputStream out, HttpURLConnection conn) {
        // Each close has its own try, so a failure closing the input still lets the output close
        // and the connection disconnect.
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (conn != null) {
            conn.disconnect();
        }
    }
}
