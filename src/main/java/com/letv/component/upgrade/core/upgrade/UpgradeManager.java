package com.letv.component.upgrade.core.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.core.service.DownLoadFunction;
import com.letv.component.upgrade.utils.LetvUtil;

import java.io.File;

/**
 * The upgrade component's entry: once the host apk has been downloaded silently, offers to install it.
 */
public class UpgradeManager {
    private static UpgradeManager sInstance;

    /** Set by the silent host download when the apk is complete. */
    public boolean isHostFileDownloaded;
    private Activity mActivity;
    private UpgradeInfo mUpgradeInfo;
    private UpgradeCallBack mCallBack;

    public static synchronized UpgradeManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpgradeManager();
        }
        return sInstance;
    }

    /** The screen, the upgrade found and who hears the outcome, for the install dialog. */
    public void setUpgrade(Activity activity, UpgradeInfo info, UpgradeCallBack callBack) {
        mActivity = activity;
        mUpgradeInfo = info;
        mCallBack = callBack;
    }

    public UpgradeCallBack getCallBack() {
        return mCallBack;
    }

    /** Offers to install the downloaded host apk. */
    public void checkShowUpgradeDialog() {
        if (!isHostFileDownloaded || mActivity == null || mUpgradeInfo == null || mActivity.isFinishing()) {
            return;
        }
        final String apk = DownLoadFunction.getInstance(mActivity).fileDir + File.separator + "LetvAndroidClient.apk";
        new AlertDialog.Builder(mActivity)
                .setTitle(mUpgradeInfo.getTitle())
                .setMessage(mUpgradeInfo.getDesc())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LetvUtil.installApk(mActivity, apk, mUpgradeInfo.getIsSilentInstall(), mCallBack, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
