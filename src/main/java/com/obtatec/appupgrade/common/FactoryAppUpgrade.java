/*
 * Keeps one lazily created GnAppUpgrade and maps its interface onto the upgrade library. initial()
 * stores the callback, context and package name. The check, download and install steps each return
 * the matching manager's Runnable, whose callback turns results into CallBack state codes (1 new
 * version, 2 none, 3 download complete) or errors. initial() must run before any step or getter,
 * because they all use those stored fields. The version details are read again from
 * NewVersionPrefs on every call.
 */
package com.obtatec.appupgrade.common;

import android.app.Activity;
import android.content.Context;

import com.obtatec.appupgrade.jar.logic.CheckManager;
import com.obtatec.appupgrade.jar.logic.DownloadManager;
import com.obtatec.appupgrade.jar.logic.InstallManager;
import com.obtatec.appupgrade.jar.storage.NewVersionPrefs;

/** Hands out the one IGnAppUpgrade. */
public class FactoryAppUpgrade {
    /**
     * Read and written only inside the class's synchronized static methods.
     */
    private static IGnAppUpgrade sAppUpgrade;

    public static synchronized IGnAppUpgrade getGnAppUpgrade() {
        if (sAppUpgrade == null) {
            sAppUpgrade = new GnAppUpgrade();
        }
        return sAppUpgrade;
    }

    public static synchronized void destoryGnAppUpgrade() {
        // The next getGnAppUpgrade builds a fresh instance that needs initial() again, while
        // callers that hold the old one keep using it.
        sAppUpgrade = null;
    }

    private static class GnAppUpgrade implements IGnAppUpgrade {
        private CallBack mCallBack;
        private Context mContext;
        private String mPackageName;

        @Override
        public void initial(CallBack callBack, Context context, String packageName) {
            mCallBack = callBack;
            mContext = context;
            mPackageName = packageName;
        }

        @Override
        public Runnable checkApkVersion(boolean isIgnore, boolean isIncUpgrade) {
            // The channel and the check url are left null; only the two flags and the callback
            // come from the caller.
            return CheckManager.check(mContext, mPackageName, new CheckManager.Request(null,
                    isIncUpgrade, null, isIgnore, new CheckManager.CheckCallBack() {
                        @Override
                        public void onResult(boolean hasNewVersion) {
                            // true maps to state 1 and false to state 2.
                            mCallBack.onOperationStateChange(hasNewVersion ? 1 : 2, mPackageName);
                        }

                        @Override
                        public void onError(int errorCode) {
                            mCallBack.onError(errorCode, mPackageName);
                        }
                    }));
        }

        @Override
        public Runnable downLoadApk() {
            return DownloadManager.download(mContext, mPackageName, new DownloadManager.Request(
                    null, true, new DownloadManager.DownloadCallBack() {
                        @Override
                        public void onError(int errorCode) {
                            mCallBack.onError(errorCode, mPackageName);
                        }

                        @Override
                        public void onEvent(DownloadManager.EventType event) {
                            // Only DOWNLOAD_COMPLETE is reported, as state 3; every other event is
                            // dropped.
                            if (event == DownloadManager.EventType.DOWNLOAD_COMPLETE) {
                                mCallBack.onOperationStateChange(3, mPackageName);
                            }
                        }

                        @Override
                        public void onDownloading(int fileSize, int downloaded) {
                            // The file size becomes the callback's sum and the downloaded amount
                            // its current value.
                            mCallBack.onDownLoading(fileSize, downloaded, mPackageName);
                        }
                    }));
        }

        @Override
        public Runnable installApk(Activity activity, int requestCode) {
            // The activity and request code go to the install request so the install screen can be
            // started for a result.
            return InstallManager.install(mContext, mPackageName, new InstallManager.Request(
                    activity, requestCode, false, null, new InstallManager.InstallCallBack() {
                        @Override
                        public void onError(int errorCode) {
                            mCallBack.onError(errorCode, mPackageName);
                        }

                        @Override
                        public void onResult(boolean installed) {
                            // the install screen has taken over; nothing to report
                        }
                    }));
        }

        @Override
        public boolean isForceMode() {
            // A new NewVersionPrefs is made on each call, so the value is whatever was last stored
            // for this package.
            return new NewVersionPrefs(mContext, mPackageName).getNewVersion().isForceMode();
        }

        @Override
        public String getNewVersionNum() {
            return new NewVersionPrefs(mContext, mPackageName).getNewVersion().getDisplayVersion();
        }

        @Override
        public String getReleaseNote() {
            return new NewVersionPrefs(mContext, mPackageName).getNewVersion().getReleaseNote();
        }
    }
}
