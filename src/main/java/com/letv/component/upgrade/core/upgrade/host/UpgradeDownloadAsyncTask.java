/*
 * Downloads the host app's upgrade package over HTTP to a fixed file name, verifies it against the
 * expected MD5, and reports progress and completion through a status-bar notification. The
 * background download (doInBackground) only updates the progress field and publishes it;
 * onProgressUpdate and onPostExecute turn that into RUNNING, FINISH or WAIT messages for the
 * handler, which edits the RemoteViews and posts the notification. onPreExecute must run first
 * because it attaches the RemoteViews that the handler later changes. The static state and
 * downloadType fields are shared by every instance and are read from outside, so the most recent
 * task overwrites them.
 */
package com.letv.component.upgrade.core.upgrade.host;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.letv.component.core.async.LetvAsyncTask;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.core.service.DownLoadFunction;
import com.letv.component.upgrade.core.upgrade.UpgradeManager;
import com.letv.component.upgrade.core.upgrade.UpgradeSilenceCallBack;
import com.letv.component.upgrade.utils.LetvUtil;
import com.letv.component.upgrade.utils.RemoteDownloadUtil;
import com.letv.component.upgrade.utils.ResourceUtil;
import com.letv.component.upgrade.utils.RootUtil;
import com.letv.component.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 主客户端下载任务，进度条
 * 
 */
public class UpgradeDownloadAsyncTask extends LetvAsyncTask<Integer, Boolean> {

    private String url;
    private String newVAppName;
    private Activity activity;
    private String path; // 下载存放目录
    private DownloadHostCallBack callback;
    /**
     * Every download is saved as path plus this name, so the file checks, the install intent and
     * showHostNotification all point at the same file.
     */
    private static String appName = "LetvAndroidClient.apk";
    private int isSilentInstall;
    /**
     * Shared by the task's own notification and showHostNotification, so each one replaces the
     * other in the status bar.
     */
    public static final int NOTIFICATION_ID = 2236;

    /**
     * 通知消息管理器 Manager
     */
    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * 开始位置 startPosition
     */
    public int startPosition = 0;
    /**
     * 描述:下载完成。 可以用: String.valueOf(UpgradeDownloadAsyncTask.FINISH);
     */
    public static final int FINISH = 1;

    /**
     * 描述:下载中。 可以用: String.valueOf(UpgradeDownloadAsyncTask.RUNNING);
     */
    public static final int RUNNING = 0;

    /**
     * 描述:等待下载。 可以用: String.valueOf(UpgradeDownloadAsyncTask.WAIT);
     */
    public static final int WAIT = 2;

    /**
     * 标记变量 0=已开始,1=下载完成,2=下载尚未开始，或没有完成
     */
    public static int state = 2;
    /**
     * 进度值
     */
    public int progress;

    /**
     * Loop guard for the download; close() clears it, and the loop then exits after its current
     * read.
     */
    private boolean flag = true;

    /**
     * 下载类型，2表示非静默下载
     */
    public static int downloadType;

    private String newVAppCNName;
    private int checkType;

    /**
     * Static like state and downloadType, so it is shared across instances.
     */
    public static int networkState;
    private static final String TAG = "UpgradeDownloadAsyncTask";

    private UpgradeInfo upgradeInfo;

    /**
     * 主客户端自动更新任务构造函数
     * 
     * @param activity
     *      当前Activity
     * @param url
     *      文件地址
     * @param newVAppName
     *      新版本文件名称
     * @param callback
     *      下载回调
     * @param path
     *      下载存放目录
     * @param checkType
     *      检查类型
     * @param downloadType
     *      下载类型
     * @param upgradeInfo
     *      升级信息
     */
    public UpgradeDownloadAsyncTask(Activity activity, String url,
        String newVAppName, DownloadHostCallBack callback, String path,
        int checkType, int downloadType, UpgradeInfo upgradeInfo)
        throws UpdataAppException {
        // Rejects a null or empty url and a null activity; upgradeInfo has no check and is read
        // directly, so it must not be null.
        if ((null != url) && (0 < url.length()) && (null != activity)) {
            this.url = url;
            this.newVAppName = newVAppName;
            this.activity = activity;
            notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification();
            this.callback = callback;
            this.path = path;
            this.checkType = checkType;
            // Static, so a new task changes the notification behaviour that any running task reads
            // in the handler and in onProgressUpdate.
            UpgradeDownloadAsyncTask.downloadType = downloadType;
            newVAppCNName = upgradeInfo.getVerName();
            isSilentInstall = upgradeInfo.getIsSilentInstall();
            this.upgradeInfo = upgradeInfo;
        } else {
            throw new UpdataAppException();
        }
    }

    /**
     * Thrown only by the constructor when url or activity is invalid; printStackTrace prints a
     * fixed message and no stack trace.
     */
    public static class UpdataAppException extends Exception {
        private static final long serialVersionUID = 1L;

        @Override
        public void printStackTrace() {
            System.err.println("Updata fail , parameters not initialized");
        }
    }

    /**
     * Last progress value that was pushed to the notification; used to throttle RUNNING messages.
     */
    private int oldProgress;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the task, so the
     * notification edits run on that thread (normally the main thread).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RUNNING:
                    // The progress bar has a maximum of 100, so progress is treated as a whole
                    // percentage from 0 to 100.
                    notification.contentView.setProgressBar(
                        (ResourceUtil.getId(activity, "upgrade_progress_value")),
                        100, progress, false);
                    notification.contentView.setTextViewText(
                        (ResourceUtil.getId(activity, "upgrade_progress_text")),
                        new StringBuilder(String.valueOf(progress)).append("%")
                            .toString());
                    notificationManager.notify(NOTIFICATION_ID, notification);
                    break;
                case FINISH:
                    /**
                     * 点击安装PendingIntent
                     */
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The install intent opens path/appName as an APK package; path was already
                    // resolved in doInBackground, so it is no longer empty here.
                    i.setDataAndType(Uri.fromFile(new File(new StringBuilder(
                        String.valueOf(path)).append("/").append(appName)
                        .toString())),
                        "application/vnd.android.package-archive");
                    // Request code 0 and flags 0 mean that later calls with an equal intent get
                    // back the existing PendingIntent.
                    PendingIntent pdi = PendingIntent.getActivity(activity, 0,
                        i, 0);
                    notification.contentIntent = pdi;
                    notification.icon = ResourceUtil.getDrawableId(activity,
                        "upgrade_notification01");
                    // Switches the layout from progress mode to finished mode by hiding the
                    // progress views and showing the app-name row.
                    notification.contentView.setViewVisibility(
                        ResourceUtil.getId(activity,
                            "upgrade_progress_text_ll"), View.GONE);
                    notification.contentView.setViewVisibility(
                        ResourceUtil.getId(activity, "upgrade_progressbar_ll"),
                        View.GONE);
                    notification.contentView.setViewVisibility(
                        ResourceUtil.getId(activity, "upgrade_app_name_ll"),
                        View.VISIBLE);

                    // Any type other than 2 gets the silent-download tip; type 2 gets the normal
                    // downloaded tip, or the silent-install text on a rooted device.
                    if (2 != downloadType) {
                        notification.contentView.setTextViewText(
                            (ResourceUtil.getId(activity, "upgrade_install_tip")),
                            activity.getString(ResourceUtil.getStringId(
                                activity, "upgrade_silent_host_downloaded_tip")));
                    } else {
                        notification.contentView.setTextViewText(
                            (ResourceUtil.getId(activity, "upgrade_install_tip")),
                            activity.getString(ResourceUtil.getStringId(
                                activity, "upgrade_downloaded_tip")));
                        // root时静默安装，先提示这个
                        if (1 == isSilentInstall && RootUtil.hasRoot(activity)) {
                            notification.contentIntent = pdi;
                            notification.contentView.setTextViewText(
                                (ResourceUtil.getId(activity,
                                    "upgrade_install_tip")),
                                activity.getString(ResourceUtil.getStringId(
                                    activity,
                                    "upgrade_downloaded_finishing_slience")));
                        }
                    }
                    // For silent downloads the notification is not posted here; the manager is
                    // flagged so that checkShowUpgradeDialog can offer the finished file.
                    if (2 != downloadType) {
                        Log.i("checkShowUpgradeDialog", "SILENT");
                        UpgradeManager.getInstance().isHostFileDownloaded = true;
                        UpgradeManager.getInstance().checkShowUpgradeDialog();
                        DebugLog.log("silent_notification",
                            notificationManager.hashCode() + "|||"
                            + notification.hashCode());
                    } else {
                        Log.i("checkShowUpgradeDialog", "NOT_FROM_SILENT");
                        // Removes the other download notification before the finished notification
                        // is posted under this task's id.
                        notificationManager.cancel(RemoteDownloadUtil.NOTIFICATION_ID);
                        notificationManager.notify(NOTIFICATION_ID,
                            notification);
                        // The path here uses File.separator, while the intent above uses "/"; both
                        // give path/appName on Android.
                        LetvUtil.installApk(activity, new StringBuilder(
                            String.valueOf(path)).append(File.separator)
                            .append(appName).toString(), isSilentInstall,
                            UpgradeManager.getInstance().getCallBack(),
                            new UpgradeSilenceCallBack() {
                                @Override
                                public void updateNotification() {
                                    notification.contentIntent = null;
                                    notification.contentView.setTextViewText(
                                        (ResourceUtil.getId(activity,
                                            "upgrade_install_tip")),
                                        activity.getString(ResourceUtil.getStringId(
                                            activity,
                                            "upgrade_downloaded_finishing_slience")));
                                }
                            });
                    }

                    break;
                case WAIT:
                    DebugLog.log("silent_notification", "cancel");
                    // Sent after a failed or incomplete download: the notification is removed and
                    // state goes back to 2 (not started or not finished).
                    notificationManager.cancel(NOTIFICATION_ID);
                    state = 2;
                break;
                default:
                    break;
            }
        };
    };

    protected Boolean doInBackground() {
        // Marks the shared state as running (0) before any path or network work, so a failure
        // still leaves 0 until WAIT resets it.
        state = 0;
        // With no path given, the target is a folder named after the package on mounted external
        // storage, for example <sdcard>/<package>; otherwise it is an app-private folder named
        // "updata".
        if ((null == path) || ("".equalsIgnoreCase(path))) {
            if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
                // 当前Sd卡路径
                path = Environment.getExternalStorageDirectory().getPath();
                path = new StringBuilder(String.valueOf(path))
                    .append(File.separator).append(activity.getPackageName())
                    .toString();
            } else {
                path = activity.getDir("updata",
                    Context.MODE_WORLD_READABLE).getPath();
            }
        }
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setAllowUserInteraction(true);
            // 指定要获取的内容的大小
            int fileSize = conn.getContentLength();
            // 获取文件内容
            inputStream = conn.getInputStream();
            // 保存文件到本地路径
            File directory = new File(path);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File file = new File(new StringBuilder(String.valueOf(path))
                .append(File.separator).append(appName).toString());
            // An existing file whose MD5 matches is reused with no download: progress 100 plus
            // true lets onPostExecute go straight to FINISH. A file that does not match is deleted
            // and downloaded again.
            if (file.exists() && file.isFile()) {
                boolean hostFileIsIntegrated1 = LetvUtil.checkFileIsIntegrated(
                    upgradeInfo.getFileMd5(), file);
                Log.i("checkShowUpgradeDialog", "hostFileIsIntegrated1="
                    + hostFileIsIntegrated1);
                if (hostFileIsIntegrated1) {
                    Log.i("checkShowUpgradeDialog", "hostFileIsIntegrated2="
                        + hostFileIsIntegrated1);
                    progress = 100;
                    LetvUtil.closeQuietly(inputStream, null, conn);
                    return true;
                } 
                file.delete();
            }
            Log.i("checkShowUpgradeDialog", "upgradeInfo.getIsSilentDownload()="+upgradeInfo.getIsSilentDownload());
            
            // Check type 1 keeps the other download notification; any other type cancels it before
            // writing starts.
            if (1 != checkType) {
                notificationManager.cancel(RemoteDownloadUtil.NOTIFICATION_ID);
            }
            // Opens the file without append, so the write always starts from the beginning of the
            // file.
            outputStream = new FileOutputStream(file);
            // 1 MB read buffer; each loop pass writes up to that many bytes.
            byte[] buffer = new byte[1024 * 1024];
            // Counting starts at startPosition, so a nonzero start raises the computed percentage
            // by the same offset.
            int downloadTotal = startPosition;
            int numread = 0;
            // 循环读取文件流，并向本地文件写入
            while (flag) {
                // Publishes at the start of each pass; onProgressUpdate reads the progress field,
                // not the value passed here.
                publishProgress(progress);
                if ((numread = inputStream.read(buffer)) == -1) {
                    // At end of stream with an unknown length, progress is forced to 100. With a
                    // known length and an early end, progress stays below 100 and onPostExecute
                    // then sends WAIT.
                    if (fileSize <= 0) {
                        progress = 100;
                    }
                    publishProgress(progress);
                    break;
                }
                outputStream.write(buffer, 0, numread);
                downloadTotal += numread;
                if (fileSize > 0) {
                    // Float math avoids int overflow in downloadTotal*100; for example 1048576 of
                    // 5000000 bytes gives 20.97, which is truncated to 20.
                    progress = (int) (downloadTotal * 100.0F / fileSize);
                }
                // Stops as soon as the declared length is reached, without waiting for the -1
                // read.
                if (downloadTotal == fileSize) {
                    /**
                     * 进度值更新为100,用于最后一次通知最后UI中的进度值
                     */
                    progress = 100;
                    publishProgress(progress);
                    break;
                }
            }
            /**
             * 关闭流
             */
            inputStream.close();
            outputStream.close();
            conn.disconnect();
            /**
             * 判断文件是否存在
             */
            if (file.exists()) {
                return LetvUtil.checkFileIsIntegrated(
                    upgradeInfo.getFileMd5(), file);
            }
        } catch (Exception e) {     
            DebugLog.log(TAG, "host down error");
            LetvUtil.closeQuietly(inputStream, outputStream, conn);
            e.printStackTrace();
            return false;
        }
        return false;
    };

    /**
     * 停止下载
     */
    public void close() {
        // Stops the loop only; the partial file is then checked by MD5 and, on a mismatch, leads
        // to WAIT.
        flag = false;
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Both conditions are needed: progress must be exactly 100 and the MD5 check must have
        // passed. Anything else is handled as not finished.
        if (100 != progress || !result) {
            handler.sendEmptyMessage(WAIT);
        } else {
            // Sets the downloaded file to mode 644 so that processes outside the app, such as the
            // package installer, can read it.
            String[] cmd = {
                "chmod", "644",
                new StringBuilder(String.valueOf(path)).append("/")
                    .append(appName).toString()};
            ProcessBuilder processBuilder = new ProcessBuilder(cmd);
            try {
                // The chmod process is started but not waited for, and a failure to start it is
                // only printed.
                processBuilder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 下载完成
            handler.sendEmptyMessage(FINISH);
            // Set after FINISH is queued; the handler runs later on its looper, so state is
            // already 1 when FINISH is handled.
            state = 1;
        }
    }

    /**
     * 描述:初始化通知栏
     */
    protected void onPreExecute() {
        super.onPreExecute();
        // The empty intent gives the progress notification a click action that does nothing useful
        // while the download runs.
        Intent showIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0,
            showIntent, 0);
        RemoteViews remoteView = new RemoteViews(activity.getPackageName(),
            (ResourceUtil.getLayoutId(activity, "upgrade_notification_layout")));
        remoteView.setTextViewText(
            (ResourceUtil.getId(activity, "upgrade_app_name")), newVAppCNName);
        remoteView.setTextViewText(
            (ResourceUtil.getId(activity, "upgrade_app_name_end")),
            newVAppCNName);
        notification.contentView = remoteView;
        notification.contentIntent = contentIntent;
        // Only type 2 (non-silent) gets the animated icon, the ticker and the progress views, and
        // only type 2 is posted here. Silent downloads build the views but show nothing.
        if (2 == downloadType) {
            notification.icon = ResourceUtil.getAnimId(activity,
                "upgrade_notification_download");
            notification.tickerText = activity.getApplicationContext()
                .getString(
                    ResourceUtil.getStringId(activity,
                        "upgrade_update_asynctask_downloading"));
            notification.contentView.setViewVisibility(
                ResourceUtil.getId(activity, "upgrade_app_name_ll"),
                View.GONE);
            notification.contentView.setViewVisibility(
                ResourceUtil.getId(activity,
                    "upgrade_progress_text_ll"), View.VISIBLE);
            notification.contentView.setViewVisibility(
                ResourceUtil.getId(activity, "upgrade_progressbar_ll"),
                View.VISIBLE);
        }
        if (2 == downloadType) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }

    }

    protected void onProgressUpdate(Integer... values) {
        // Throttles updates: a RUNNING message goes out only when progress is at least 3 points
        // above the last one sent, for example 0, then 3, then 6, and so on.
        if (2 == downloadType && notification != null
            && (progress > oldProgress + 2)) {
            oldProgress = progress;
            handler.sendEmptyMessage(RUNNING);
        }
        DebugLog.log("host_silent_down", "主客户端静默下载进度" + progress
            + "%");
        super.onProgressUpdate(values);
    }

    /**
     * Posts the current notification again under the shared id, for example after its views were
     * changed without a notify.
     */
    public void notifyNoti() {
        if (null == notificationManager || null == notification) {
            DebugLog.log("silent_notification", "manager或noti为null");
        } else {

            notificationManager.notify(NOTIFICATION_ID, notification);
            DebugLog.log("silent_notification",
                "正常更新" + notificationManager.hashCode() + "|||"
                    + notification.hashCode());
        }
    }
    
    /**
     * 显示静默下载的提示
     * @param context
     * @param upgradeInfo
     */
    public static void showHostNotification(Context context, UpgradeInfo upgradeInfo) {
        // Builds a separate finished-style notification, independent of any task instance, for a
        // host package that already sits in the download directory of DownLoadFunction.
        NotificationManager mManager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the other download notification first; posting under NOTIFICATION_ID also
        // replaces any notification this task posted.
        mManager.cancel(RemoteDownloadUtil.NOTIFICATION_ID);
        Notification notification = new Notification();
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(new File(
            new StringBuilder(
                String.valueOf(DownLoadFunction.getInstance(context).fileDir))
                .append("/").append(appName).toString())),
            "application/vnd.android.package-archive");
        PendingIntent mediaPlayIntent = PendingIntent.getActivity(context, 0,
            i, 0);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
            ResourceUtil.getLayoutId(context, "upgrade_notification_layout"));
        remoteView.setTextViewText(
            (ResourceUtil.getId(context, "upgrade_app_name_end")),
            upgradeInfo.getVerName());
        notification.contentView = remoteView;
        notification.contentIntent = mediaPlayIntent;
        // Uses the same finished layout as the handler's FINISH case: progress views hidden,
        // app-name row shown, and the silent-download tip.
        notification.icon = ResourceUtil.getDrawableId(context,
            "upgrade_notification01");
        notification.contentView.setViewVisibility(
            ResourceUtil.getId(context, "upgrade_progress_text_ll"),
            View.GONE);
        notification.contentView.setViewVisibility(
            ResourceUtil.getId(context, "upgrade_progressbar_ll"), View.GONE);
        notification.contentView.setViewVisibility(
            ResourceUtil.getId(context, "upgrade_app_name_ll"), View.VISIBLE);
        notification.contentView.setTextViewText((ResourceUtil.getId(context,
            "upgrade_install_tip")), context.getString(ResourceUtil.getStringId(
                context, "upgrade_silent_host_downloaded_tip")));
        mManager.notify(NOTIFICATION_ID, notification);
    }
}
