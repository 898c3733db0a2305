/*
 * Runs one install of a downloaded APK for a package and reports the outcome through the install
 * request's callback. run first checks the shared upgrade state, then moves it to INSTALLING. It
 * takes the APK path from the request or from stored prefs, verifies the file by full-package MD5
 * or by size, and starts either the system installer or the hidden PackageManager install with an
 * observer. Outcomes are posted as MSG codes with sendMessage, and handleJobMessage maps them to
 * callback results. Failure sets the state back to READY_TO_DOWNLOAD or DOWNLOAD_COMPLETE, and
 * success resets it to INITIAL.
 */
package com.obtatec.appupgrade.jar.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.obtatec.appupgrade.jar.logic.InstallManager;
import com.obtatec.appupgrade.jar.logic.State;
import com.obtatec.appupgrade.jar.logic.vo.NewVersion;
import com.obtatec.appupgrade.jar.storage.NewVersionPrefs;
import com.obtatec.appupgrade.jar.storage.UpgradePrefs;
import com.obtatec.appupgrade.jar.utils.CommonUtils;
import com.obtatec.appupgrade.jar.utils.Log;

import java.io.File;

public class InstallJob extends Job {
    private static final String TAG = "InstallJob";

    /**
     * Internal codes that travel only from sendMessage to handleJobMessage, where they are turned
     * into callback values 4001 to 4007.
     */
    private static final class MSG {
        private static final int BASE_INSTALL_MSG = 100;
        static final int MSG_INSTALLING = BASE_INSTALL_MSG + 1;
        static final int MSG_INSTALLED = BASE_INSTALL_MSG + 2;
        static final int MSG_INSTALL_FILE_NOT_EXIST = BASE_INSTALL_MSG + 3;
        static final int MSG_INSTALL_FILE_VERIFY_FAILED = BASE_INSTALL_MSG + 4;
        static final int MSG_INSTALL_FILE_DOWNLOAD_NOT_COMPLETE = BASE_INSTALL_MSG + 5;
        static final int MSG_INSTALL_FAILED_UNKNOWN_ERROR = BASE_INSTALL_MSG + 6; // 未知错误
        static final int MSG_INSTALL_FAILED_ALREADY_EXISTS = BASE_INSTALL_MSG + 7; // 该应用已经安装    
        static final int MSG_INSTALL_FAILED_INVALID_APK = BASE_INSTALL_MSG + 8 ; // 无效的APK文件
        static final int MSG_INSTALL_FAILED_INSUFFICIENT_STORAGE = BASE_INSTALL_MSG + 9 ; // 空间不足
    }
    
    /**
     * When true, installs go through PackageManager with an observer instead of showing the system
     * install screen.
     */
    private boolean isInstallSheild;
    private InstallManager.Request mRequest;
    private Activity mActivity;
    private int mRequestCode;

    /**
     * The request is dereferenced at once for its activity, request code and shield flag, so a
     * null request fails here.
     */
    public InstallJob(Context context, String packageName, InstallManager.Request request) {
        super(context, packageName);
        mRequest = request;
        mActivity = request.getActivity();
        mRequestCode = request.getRequestCode();
        isInstallSheild = request.isInstallShield();
    }

    @Override
    public void run() {
        State state = mAppUpgrade.getState();
        Log.d(TAG, "state = " + state);
        // States are ordered by value(). Below READY_TO_DOWNLOAD the job reports "file not exist".
        // From READY_TO_DOWNLOAD up to DOWNLOAD_COMPLETE it reports "download not complete". Only
        // DOWNLOAD_COMPLETE or later proceeds to install.
        if (state.value() >= State.READY_TO_DOWNLOAD.value()) {
            if (state.value() >= State.DOWNLOAD_COMPLETE.value()) {
                // INSTALLING is set before verification, so each failure branch below must move
                // the state back itself.
                mAppUpgrade.setState(State.INSTALLING);
                final NewVersionPrefs prefs = new NewVersionPrefs(mContext, mPackageName);
                NewVersion newVersion = prefs.getNewVersion();
                String localPath = getAndclearLocalPath();
                String paramPath = "";
                if(mRequest != null) {
                    paramPath = mRequest.getApkPath();
                }
                Log.d(TAG, "localPath = " + localPath + " paramPath = " + paramPath); 
                // An APK path given in the request wins over the stored download path; if both are
                // empty, the state returns to READY_TO_DOWNLOAD.
                String filePath = TextUtils.isEmpty(paramPath) ? localPath : paramPath;
                Log.d(TAG, "install filePath = " + filePath);
                if (!TextUtils.isEmpty(filePath)) {
                  boolean verifyResullt = true;
                  // A non-empty full-package MD5 selects hash verification; otherwise the file is
                  // checked against the expected size and display version.
                  if(!newVersion.getFullPackageMd5().equals("")) { // 这里专门做下增量升级
                   verifyResullt = CommonUtils.verifyFileByMd5(filePath, newVersion.getFullPackageMd5());
                  } else {
                   verifyResullt = CommonUtils.verifyFile(filePath, newVersion.getFileSize(), mContext, newVersion.getDisplayVersion());
                  }
                  Log.d(TAG, "verifyResullt = " + verifyResullt);
                  if(verifyResullt) {
                      if(!isInstallSheild) {
                          installNormal(filePath);
                      } else {
                          installSheild(filePath);
                      }   
                  } else {
                      // A file that fails verification is deleted and the state returns to
                      // READY_TO_DOWNLOAD, so the next attempt has to download again.
                      mAppUpgrade.setState(State.READY_TO_DOWNLOAD);
                      sendMessage(MSG.MSG_INSTALL_FILE_VERIFY_FAILED);
                      CommonUtils.deleteDownloadFile(filePath);
                  }
                } else {
                    mAppUpgrade.setState(State.READY_TO_DOWNLOAD);
                    sendMessage(MSG.MSG_INSTALL_FILE_NOT_EXIST);
                }
            } else {
                sendMessage(MSG.MSG_INSTALL_FILE_DOWNLOAD_NOT_COMPLETE);
            }
        } else {
            sendMessage(MSG.MSG_INSTALL_FILE_NOT_EXIST);
        }
    }

    private String getAndclearLocalPath() {
        // Reads the stored download file name, which is empty when none was saved.
        String localPath = new UpgradePrefs(mContext, mPackageName).getString(
                "key_download_local_filename", "");
        return localPath;
    }

    // 普通安装
    public void installNormal(String filePath) {
        Log.d(TAG, "installNormal " + filePath);
        // With an activity, the installer result comes back to it under mRequestCode. A plain
        // context needs FLAG_ACTIVITY_NEW_TASK to start an activity. This path leaves the state at
        // INSTALLING until installSuccess runs.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        if (mActivity != null) {
            mActivity.startActivityForResult(intent, mRequestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
    
    // 仅在安装中状态下处理安装完成
    public void installSuccess() {
        // The guard makes a second or stale completion a no-op: once the state has left
        // INSTALLING, no further MSG_INSTALLED is sent.
        if (mAppUpgrade.getState() == State.INSTALLING) {
            mAppUpgrade.setState(State.INITIAL);
            sendMessage(MSG.MSG_INSTALLED);
        }
    }
    
    /**
     * Turns install return codes into MSG codes; code 1 counts as success. The filePath
     * constructor argument is not stored.
     */
    private class PackageInstallObserver extends IPackageInstallObserver.Stub {
        private Context mContext;
        
        public PackageInstallObserver(Context context, String filePath) {
            mContext = context;
        }

        public void packageInstalled(String packageName, int returnCode) {
            Log.d(TAG, "packageInstalled() packageName = " + packageName + " returnCode = " + returnCode);
            // 1代表安装成功
            if (returnCode == 1) {
                installSuccess();
            } else {
                switch (returnCode) {
                case -2: // 无效的APK文件
                    sendMessage(MSG.MSG_INSTALL_FAILED_INVALID_APK);
                    break;
                case -1: // 已经安装 
                    sendMessage(MSG.MSG_INSTALL_FAILED_ALREADY_EXISTS);
                    break;
                case -4: // 空间不足
                    sendMessage(MSG.MSG_INSTALL_FAILED_INSUFFICIENT_STORAGE);
                    break;
                default: // 未知错误
                    sendMessage(MSG.MSG_INSTALL_FAILED_UNKNOWN_ERROR);
                }
                // Every failed install returns to DOWNLOAD_COMPLETE, so the same verified file can
                // be installed again without downloading it again.
                mAppUpgrade.setState(State.DOWNLOAD_COMPLETE);
            }
        }
    }
    
    private void installSheild(String filePath) {
        Log.d(TAG, "installSheild " + filePath);
        PackageManager pm = mContext.getPackageManager();
        PackageInstallObserver observer = new PackageInstallObserver(mContext, filePath);
        // installPackage is hidden and gone from current platforms, so it is found by reflection
        try {
            pm.getClass().getMethod("installPackage", Uri.class, IPackageInstallObserver.class,
                    int.class, String.class).invoke(pm, Uri.fromFile(new File(filePath)),
                    observer, PackageManager.INSTALL_REPLACE_EXISTING, mPackageName);
        } catch (Exception e) {
            Log.e(TAG, "installPackage: " + e);
            // If the reflective call fails, the result is reported as code 0, which lands in the
            // default branch as an unknown error and sets DOWNLOAD_COMPLETE.
            observer.packageInstalled(mPackageName, 0);
        }
    }

    @Override
    void handleJobMessage(Message msg) {
        // Without a callback every message is dropped. Verification failure and an invalid APK
        // both map to 4003.
        InstallManager.InstallCallBack callback = mRequest.getCallBack();
        if (callback != null) {
            switch (msg.what) {
            case MSG.MSG_INSTALLING:
                callback.onError(4001);
                break;
            case MSG.MSG_INSTALLED:
                callback.onResult(true);
                break;
            case MSG.MSG_INSTALL_FILE_NOT_EXIST:
                callback.onError(4002);
                break;
            case MSG.MSG_INSTALL_FILE_VERIFY_FAILED:
            case MSG.MSG_INSTALL_FAILED_INVALID_APK:
                callback.onError(4003);
                break;
            case MSG.MSG_INSTALL_FILE_DOWNLOAD_NOT_COMPLETE:
                callback.onError(4004);
                break;
            case MSG.MSG_INSTALL_FAILED_UNKNOWN_ERROR:
                callback.onError(4005);
                break;
            case MSG.MSG_INSTALL_FAILED_ALREADY_EXISTS:
                callback.onError(4006);
                break;
            case MSG.MSG_INSTALL_FAILED_INSUFFICIENT_STORAGE:
                callback.onError(4007);
                break;
            }
        }
    }
}
