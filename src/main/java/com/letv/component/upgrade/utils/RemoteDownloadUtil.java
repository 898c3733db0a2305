/*
 * Schedules the alarm that starts RemoteDownloadTaskService, and posts the notification that opens
 * the package installer on a downloaded apk. The two methods share only the Context they are
 * given. setNextDownloadTrigger replaces any earlier alarm. notifyInstall replaces any earlier
 * notification with the same id.
 */
package com.letv.component.upgrade.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.core.service.RemoteDownloadTaskService;

import java.io.File;

/** The remote upgrade's alarm and its "tap to install" notification. */
public class RemoteDownloadUtil {
    /**
     * A fixed, public id, so each notifyInstall replaces the previous install notification instead
     * of stacking a new one, and the notification can be cancelled by this id.
     */
    public static final int NOTIFICATION_ID = 2237;
    /**
     * The same request code and the same Intent give back the same PendingIntent, which is what
     * lets cancel remove the alarm set before.
     */
    private static final int REQUEST_CODE = 100109;

    /** Wakes RemoteDownloadTaskService at the given wall-clock time. */
    public static void setNextDownloadTrigger(Context context, long when) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getService(context, REQUEST_CODE,
                new Intent(context, RemoteDownloadTaskService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Drops any alarm set earlier with this PendingIntent, so at most one wake-up is pending.
        am.cancel(sender);
        // RTC_WAKEUP means when is wall-clock milliseconds, and the device wakes up for it.
        am.set(AlarmManager.RTC_WAKEUP, when, sender);
    }

    /** Posts the notification that installs the downloaded apk; ongoing keeps it until tapped. */
    @SuppressWarnings("deprecation")
    public static void notifyInstall(Context context, File apk, String verName, UpgradeInfo info, long now,
            boolean ongoing) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The title falls back to verName when the server's title is null or empty. An ongoing
        // notification can't be swiped away and is not auto-cancelled; otherwise it disappears
        // when tapped.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(info.getTitle() == null || info.getTitle().length() == 0 ? verName : info.getTitle())
                .setContentText(verName)
                .setWhen(now)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setContentIntent(PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_UPDATE_CURRENT))
                .getNotification();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }
}
