/*
 * Runs an app-update check through an IGnAppUpgrade object and reacts to its callbacks: it may
 * show a new-version dialog, download with a progress notification, and hand the downloaded
 * package to an install step. checkUpgradeInfo must be called first, because it obtains and
 * initializes mAppUpgrade, which the callback and the dialog then read. Callback state 1 uses a
 * stored time and flag from VideoSpUtils to decide whether to show the dialog. The dialog's
 * buttons start the download and create the notification, record the refusal time, or stop the app
 * in force mode. Progress updates one notification ID, which completion and errors cancel.
 */
package com.obtatec.video;

import lorrotia.app.AmigoAlertDialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.appupgrade.common.FactoryAppUpgrade;
import com.obtatec.appupgrade.common.IGnAppUpgrade;
import com.obtatec.video.utils.LogUtil;
import com.obtatec.video.utils.VideoSpUtils;

public class AppUpgradeCheck {

    private static final String TAG = "AppUpgradeCheck";
    private IGnAppUpgrade mAppUpgrade;
    private Context mContext;
    /**
     * Written through VideoSpUtils.setUpgradeFlag after each check result. Together with the 7-day
     * rule, the stored flag decides whether the dialog appears again.
     */
    private boolean mIsNoShow = false;
    private boolean mIsToastNoVersion = false;  // 控制是否是用户手动点击检测按钮，没有最新版本时出现提示
    
    /**
     * createNotification, updateNotification and cancelNotification all use this one ID, so each
     * call replaces or removes the same entry.
     */
    private static final int UPGRADE_NOTIFICATION_ID = 891;
    private static final int INSTALL_APK_REQUEST_CODE = 200;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Last whole percent shown. onDownLoading compares against it so the notification is re-posted
     * only when the value changes, and createNotification resets it to 0.
     */
    private int mPercent;

    private IGnAppUpgrade.CallBack mUpgradeCallBack = new IGnAppUpgrade.CallBack() {
        /**
         * 
         * @param error 错误码
         */
        public void onError(int error, String packageName) {
            LogUtil.i(TAG, "IGnAppUpgrade.CallBack error = " + error);
            // Any error removes the progress notification. cancelNotification tolerates a manager
            // that was never created.
            cancelNotification();
            switch (error) {
                    default:
                        break;
            }
        }

        public void onOperationStateChange(int state, String packageName) {
            LogUtil.i(TAG, "state = " + state);
            // Callbacks that arrive with no context are dropped, because every branch below needs
            // it.
            if (mContext == null) {
                return;
            }
            switch (state) {
                // 检查更新结束后有新版本的处理流程
                case 1:
                    try {
                        LogUtil.i(TAG, "HAS_NEW_VERSION");
                        long newtime = System.currentTimeMillis();
                        long oldtime = VideoSpUtils.getUpgradeTime(mContext);
                        // 距上次弹窗超过7天、未标记升级提示或者是强制升级时，再次弹窗
                        if (getDaysByTimeMillis(newtime - oldtime) >= 7
                                || !VideoSpUtils.getUpgradeFlag(mContext)
                                || mAppUpgrade.isForceMode()) {
                            showNewVersionDialog();
                        }
                        // The flag is written whether or not the dialog was shown this time.
                        VideoSpUtils.setUpgradeFlag(mContext, mIsNoShow);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                // 检查更新结束后，没有新版本的处理流程
                case 2:
                    try {
                        LogUtil.i(TAG, "HAS_NOT_NEW_VERSION");
                        // Stores the negation of the value written in the new-version branch.
                        VideoSpUtils.setUpgradeFlag(mContext, !mIsNoShow);
                        if (mIsToastNoVersion) {
                            Toast.makeText(mContext, R.string.checkupdradeversion_noversion,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                // 下载完毕后的处理流程
                case 3:
                    try {
                        LogUtil.i(TAG, "DOWNLOAD_COMPLETE");
                        cancelNotification();
                        // installApk receives mContext cast to Activity, so the context must be an
                        // Activity; otherwise the cast throws and the catch below only prints it.
                        // The returned Runnable runs on its own thread.
                        new Thread(mAppUpgrade.installApk((Activity) mContext,
                                INSTALL_APK_REQUEST_CODE)).start();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        }

        /**
         * 下载中回调
         * 
         * @param sum 下载总大小
         * @param current 文件当前大小 文件下载进度为（current/sum*100）
         */
        public void onDownLoading(int sum, int current, String packageName) {
            try {
                // The 100L promotes the product to long so large sizes don't overflow int: current
                // 30,000,000 would give 3,000,000,000. With sum 2,000,000 and current 500,000 the
                // result is 25. A zero sum throws ArithmeticException, which the catch swallows.
                int percent = (int) (current * 100L / sum);
                if (percent != mPercent) {
                    mPercent = percent;
                    updateNotification();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    
    public AppUpgradeCheck(Context context, boolean isToastNoVersion) {
        mContext = context;
        mIsToastNoVersion = isToastNoVersion;
    }

    public void checkUpgradeInfo() {
        // Drops any instance the factory holds and takes a fresh one, then binds it to this
        // callback and context. initial must come before checkApkVersion so results reach
        // mUpgradeCallBack, and the check Runnable runs on a new thread.
        FactoryAppUpgrade.destoryGnAppUpgrade();
        mAppUpgrade = FactoryAppUpgrade.getGnAppUpgrade();
        mAppUpgrade.initial(mUpgradeCallBack, mContext, mContext.getPackageName());
        new Thread(mAppUpgrade.checkApkVersion(false, false)).start();
    }
    
    public void showNewVersionDialog() {
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(mContext,
                6);
        builder.setTitle(mContext.getString(R.string.new_version) + " V "
                + mAppUpgrade.getNewVersionNum());
        builder.setPositiveButton(R.string.immediate_upgrade,
                new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The notification is created before the download starts, so onDownLoading has
                // mNotification and mNotificationManager to update.
                createNotification();
                new Thread(mAppUpgrade.downLoadApk()).start();
            }
        });
        builder.setNegativeButton(R.string.upgrade_later,
                new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mAppUpgrade.isForceMode()){
                    //强制升级时拒绝升级则退出应用
                    exitApplication(mContext);
                }
                else{
                    VideoSpUtils.setUpgradeTime(mContext, System.currentTimeMillis());
                }
            }
        });
        // The dialog can't be cancelled, so the user must pick a button; in force mode the only
        // alternative to upgrading is the exit path.
        builder.setCancelable(false);
        builder.setView(getDialogView());
        builder.create().show();
    }
    
    private void exitApplication(final Context context) {
        // The Handler binds to the calling thread's Looper, here the thread running the dialog
        // click, and the stop runs 200 ms later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                forceStopApplication(context);
            }
        } ,200);
    }
    
    private void forceStopApplication(final Context context) {
        try{
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Any throw from the service lookup or the stop call is caught and printed, and the
            // app keeps running.
            am.forceStopPackage(context.getPackageName());
        }
        catch(Throwable e){
            e.printStackTrace();
        }
    }
    
    private int getDaysByTimeMillis(long timeMillis) {
        final int seconds = 1000;
        final int minutes = 60;
        final int hours = 60;
        final int days = 24;
        // The integer divisions truncate: 129,600,000 ms, which is 1.5 days, becomes 1. A negative
        // difference gives zero or a negative count.
        return (int) (timeMillis / seconds / minutes / hours / days);
    }
    
    private View getDialogView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.upgrade_dialog,
                null);
        TextView tv = (TextView) view.findViewById(R.id.upgradeinfo);
        // The release note is followed by the fixed upgrade_info text, and scrolling lets long
        // notes fit inside the dialog view.
        tv.setText(mAppUpgrade.getReleaseNote()
                + mContext.getResources().getString(R.string.upgrade_info));
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        return view;
    }
    
    private void createNotification() {
        try{
            LogUtil.i(TAG, "createNotification");
            mPercent = 0;
            RemoteViews contentView =  new RemoteViews(mContext.getPackageName(), R.layout.notify_upgrade);
            contentView.setTextViewText(R.id.nu_percent, mPercent + "%");
            contentView.setProgressBar(R.id.nu_progress, 100, mPercent, false);
            mNotification = new Notification();
            mNotification.contentView = contentView;
            // The ongoing flag keeps the user from dismissing the progress entry; only
            // cancelNotification removes it.
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            mNotification.icon = R.drawable.feedback_video_icon;
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(UPGRADE_NOTIFICATION_ID, mNotification);
        }
        catch(Throwable e){
            // If creation fails, mNotification or the manager may be null, so later
            // updateNotification calls throw and only log.
            LogUtil.i(TAG, "createNotification " + e.toString());
            e.printStackTrace();
        }
    }
    
    private void cancelNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(UPGRADE_NOTIFICATION_ID);
        }
    }
    
    private void updateNotification() {
        try{
            // Reuses the RemoteViews built in createNotification. Notifying again with the same ID
            // replaces the entry already shown.
            RemoteViews contentView =  mNotification.contentView;
            contentView.setTextViewText(R.id.nu_percent, mPercent + "%");
            contentView.setProgressBar(R.id.nu_progress, 100, mPercent, false);
            mNotificationManager.notify(UPGRADE_NOTIFICATION_ID, mNotification);
            LogUtil.i(TAG, "updateNotification " + mPercent);
        }
        catch(Throwable e){
            LogUtil.i(TAG, "updateNotification " + e.toString());
            e.printStackTrace();
        }
    }
}
