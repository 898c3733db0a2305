/*
 * Schedules a wake-up alarm that later starts RemoteDownloadTaskService. It is a started-only
 * service, and each start picks one of two paths from its "extra" string. With "init", it cancels
 * any earlier alarm and re-arms it at the stored init time, or five minutes from now if that time
 * has passed. Any other start hands scheduling to RemoteDownloadUtil.
 */
package com.letv.component.upgrade.core.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.letv.component.upgrade.utils.LetvUtil;
import com.letv.component.upgrade.utils.RemoteDownloadUtil;
import com.letv.component.upgrade.utils.UpgradePreferenceUtil;
import com.letv.component.utils.DebugLog;

public class RemoteDownloadService extends Service {
    private String TAG = "RemoteDownloadTaskService";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        DebugLog.log(TAG + "onCreate");
    }

    @Override
    public void onDestroy() {
        DebugLog.log(TAG + "onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        String extra = null;
        // A null intent or a missing extra leaves extra null, which sends the start down the
        // non-init branch.
        if (intent != null && intent.hasExtra("extra")) {
            extra = intent.getStringExtra("extra");
        }
        DebugLog.log(TAG, "onStart=" + extra);
        DebugLog.log(TAG, "remoteTriggertime =" + LetvUtil.unixTimeToDate(UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(this)));
        if ((extra != null) && extra.equals("init")) {

            long triggertime = UpgradePreferenceUtil.getUpgradeInitTime(this);

            long systemtime = System.currentTimeMillis();
            // A stored time equal to the current time counts as not passed and is used unchanged.
            boolean istimeBeforeSystem = triggertime < systemtime;
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Request code 100109 with this target intent matches the earlier alarm's
            // PendingIntent, so the cancel below removes it before a new alarm is set.
            PendingIntent sender = PendingIntent.getService(this, 100109, new Intent(this, RemoteDownloadTaskService.class),
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            am.cancel(sender);

            DebugLog.log(TAG, new StringBuilder("cancel requestCode=").append(100109).toString());
            if (istimeBeforeSystem) {
                // stored init time already passed: schedule five minutes from now
                triggertime = systemtime + 5 * 60 * 1000;
                // The time is saved, so a stored 10:00 with a current time of 10:30 gives 10:35
                // and keeps it for later init starts.
                UpgradePreferenceUtil.setUpgradeInitTime(triggertime, this);
            }
            DebugLog.log(TAG, "init setNextDownloadTrigger =" + LetvUtil.unixTimeToDate(triggertime));


            am.set(AlarmManager.RTC_WAKEUP, triggertime, sender);


        } else {
             // The non-init path passes the stored remote-download time to the shared scheduler
             // instead of computing a time here.
             RemoteDownloadUtil.setNextDownloadTrigger(this, UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(this));
        }

    }
}
