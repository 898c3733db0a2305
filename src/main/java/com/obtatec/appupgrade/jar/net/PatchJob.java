package com.obtatec.appupgrade.jar.net;

import android.content.Context;
import android.os.Message;

import com.obtatec.appupgrade.common.utils.ApkCreater;
import com.obtatec.appupgrade.jar.logic.vo.NewVersion;
import com.obtatec.appupgrade.jar.storage.NewVersionPrefs;
import com.obtatec.appupgrade.jar.storage.UpgradePrefs;
import com.obtatec.appupgrade.jar.utils.CommonUtils;
import com.obtatec.appupgrade.jar.utils.Log;

import java.io.File;

/**
 * Makes the new APK from the installed one and a downloaded patch, with the native patch tool,
 * and then points the library's local file at the new APK. Results: 200 done; 201 no installed
 * APK, 202 no patch file, 205 patching failed or the result does not match; 203 no storage;
 * 204 no space.
 */
public class PatchJob extends Job {
    private static final String TAG = "PatchJob";
    private final PatchListener mListener;

    public interface PatchListener {
        void onPatchResult(int result);
    }

    public PatchJob(Context context, String packageName, PatchListener listener) {
        super(context, packageName);
        mListener = listener;
    }

    @Override
    public void run() {
        mListener.onPatchResult(patch());
    }

    private int patch() {
        UpgradePrefs prefs = new UpgradePrefs(mContext, mPackageName);
        String patchPath = prefs.getString("key_download_local_filename", "");
        String oldApk = CommonUtils.getClientApkPath(CommonUtils.getClientContext(mContext, mPackageName));
        if (!new File(oldApk).canRead()) {
            return 201;
        }
        File patch = new File(patchPath);
        if (!patch.isFile()) {
            return 202;
        }
        File dir = patch.getParentFile();
        if (dir == null || !dir.isDirectory()) {
            return 203;
        }
        if (dir.getUsableSpace() < new File(oldApk).length() + patch.length()) {
            return 204;
        }
        NewVersion newVersion = new NewVersionPrefs(mContext, mPackageName).getNewVersion();
        String newApk = patchPath.replaceAll("\\.patch$", "") + ".apk";
        if (!ApkCreater.hasIncSoFile() || ApkCreater.createApk(oldApk, newApk, patchPath) != 0
                || !CommonUtils.verifyFileByMd5(newApk, newVersion.getFullPackageMd5())) {
            Log.e(TAG, "patch failed: " + patchPath);
            new File(newApk).delete();
            return 205;
        }
        patch.delete();
        prefs.setString("key_download_local_filename", newApk);
        return 200;
    }

    @Override
    void handleJobMessage(Message msg) {
    }
}
