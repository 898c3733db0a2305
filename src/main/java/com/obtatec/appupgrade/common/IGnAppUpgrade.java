package com.obtatec.appupgrade.common;

import android.app.Activity;
import android.content.Context;

/**
 * The app upgrade: check for a new version, download it and install it. The steps are Runnables
 * for the caller's thread; their results come to the CallBack on the main thread.
 */
public interface IGnAppUpgrade {

    interface CallBack {
        void onError(int error, String packageName);

        /** 1 a new version exists, 2 there is none, 3 its download is complete. */
        void onOperationStateChange(int state, String packageName);

        void onDownLoading(int sum, int current, String packageName);
    }

    void initial(CallBack callBack, Context context, String packageName);

    /**
     * @param isIgnore check again even when a new version is already known
     * @param isIncUpgrade ask for a patch where the installed APK allows one
     */
    Runnable checkApkVersion(boolean isIgnore, boolean isIncUpgrade);

    Runnable downLoadApk();

    Runnable installApk(Activity activity, int requestCode);

    boolean isForceMode();

    String getNewVersionNum();

    String getReleaseNote();
}
