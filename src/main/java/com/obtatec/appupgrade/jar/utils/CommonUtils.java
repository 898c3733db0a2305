/*
 * Static helpers over PackageManager and files. They resolve the upgraded package's context, read
 * its version and APK path, hash and check a downloaded file, and build the user agent. A missing
 * package or an unreadable file gives a fallback, such as the caller's context, 0, null, "" or
 * false.
 */
package com.obtatec.appupgrade.jar.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Package facts of the upgraded app and checks of the downloaded file. */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /** The context of the package being upgraded; the given one when it is that package. */
    public static Context getClientContext(Context context, String packageName) {
        // An empty name, or the caller's own package, needs no new context.
        if (TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())) {
            return context;
        }
        try {
            return context.createPackageContext(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package " + packageName);
            // Falling back to the caller's context means later calls, such as getClientApkPath,
            // describe the caller's app and not the named one.
            return context;
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /** A patch can only be applied where the installed APK can be read. */
    public static boolean isIncUpgradeSupport(Context context) {
        // An empty path gives a File that cannot be read, so the result is false.
        return new File(getClientApkPath(context)).canRead();
    }

    public static String getClientApkPath(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        return path == null ? "" : path;
    }

    /** The file's MD5 in lower-case hex, or null when it cannot be read. */
    public static String getFileMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each of the 16 digest bytes becomes two hex digits, 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this case is not expected.
            return null;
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

    public static String getUaString(String imei) {
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppUpgrade/1.0" + (imei == null ? "" : " imei/" + imei);
    }

    public static void deleteDownloadFile(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).delete()) {
            // Logged only when a file was actually removed; a failed delete is silent.
            Log.d(TAG, "deleted " + path);
        }
    }

    public static boolean verifyFileByMd5(String path, String md5) {
        String fileMd5 = getFileMd5(new File(path));
        // Case is ignored, so an upper-case server hash still matches. A null or empty md5 never
        // matches the 32-character digest.
        return fileMd5 != null && fileMd5.equalsIgnoreCase(md5);
    }

    /** The file has the size given and is an APK of the version given. */
    public static boolean verifyFile(String path, long size, Context context, String displayVersion) {
        File file = new File(path);
        // The cheap size test runs first, before the APK is parsed.
        if (!file.isFile() || file.length() != size) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        // Matches the archive's versionName against the display version, not the version code.
        // getPackageArchiveInfo gives null for a file it cannot parse as an APK.
        return info != null && TextUtils.equals(info.versionName, displayVersion);
    }
}
