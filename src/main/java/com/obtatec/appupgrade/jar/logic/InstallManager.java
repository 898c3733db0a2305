/*
 * Packs an install into a Request and wraps it, with the context and package name, in an
 * InstallJob that is returned as a plain Runnable. The Request holds the activity, the request
 * code, whether to install silently, the APK path and the callback. The callback gets either an
 * error code or whether the package ended up installed.
 */
package com.obtatec.appupgrade.jar.logic;

import android.app.Activity;
import android.content.Context;

import com.obtatec.appupgrade.jar.net.InstallJob;

/** Builds the install of a downloaded version. */
public class InstallManager {

    public interface InstallCallBack {
        void onError(int errorCode);

        void onResult(boolean installed);
    }

    public static class Request {
        private final Activity mActivity;
        private final int mRequestCode;
        private final boolean mInstallShield;
        private final String mApkPath;
        private final InstallCallBack mCallBack;

        /**
         * @param installShield true for a silent install through the system's package manager
         * @param apkPath empty for the downloaded file
         */
        public Request(Activity activity, int requestCode, boolean installShield, String apkPath,
                InstallCallBack callBack) {
            mActivity = activity;
            mRequestCode = requestCode;
            mInstallShield = installShield;
            mApkPath = apkPath;
            mCallBack = callBack;
        }

        public Activity getActivity() {
            return mActivity;
        }

        public int getRequestCode() {
            return mRequestCode;
        }

        public boolean isInstallShield() {
            return mInstallShield;
        }

        public String getApkPath() {
            return mApkPath;
        }

        public InstallCallBack getCallBack() {
            return mCallBack;
        }
    }

    /**
     * The caller decides where and when to run the returned job, and the Runnable return type
     * hides InstallJob's own methods.
     */
    public static Runnable install(Context context, String packageName, Request request) {
        return new InstallJob(context, packageName, request);
    }
}
