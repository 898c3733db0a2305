/*
 * Runs the upgrade component as a caller would, under Robolectric against a StubServer. It points
 * server.url at the stub, reports a connected Wi-Fi network and sets the download folder under the
 * app's files directory. It takes pcode and appkey from system properties, defaulting to 010110000
 * and letv-video, sets them on UpgradeHttpApi and prints the check's answer from an
 * HttpUpgradeRequest callback. It then starts RemoteDownloadTaskService from the intent the app
 * records and waits until the service stops itself. Finally it prints the downloaded file's size
 * and the notification's title and text. Nothing is asserted: each stage waits a bounded time and
 * then prints whatever state it reached.
 */
package com.letv.component.upgrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.letv.component.core.async.TaskCallBack;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.core.service.DownLoadFunction;
import com.letv.component.upgrade.core.service.RemoteDownloadTaskService;
import com.letv.component.upgrade.core.upgrade.HttpUpgradeRequest;
import com.letv.component.upgrade.utils.RemoteDownloadUtil;
import com.letv.component.upgrade.utils.UpgradeHttpApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import stubserver.StubServer;

/**
 * The caller's part for the video SDK's upgrade component, under Robolectric against the stand-in
 * server: set the product code and key, start the remote download service as its alarm would,
 * print the check's answer, the component's file it downloads and its notification.
 * Run with: mvn -o test -Dtest=UpgradeExample [-Dupgrade.pcode=P] [-Dupgrade.appkey=K]
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeExample {
    /**
     * Set by the check's callback. The loop below stops once it is true, or after 500 rounds.
     */
    boolean answered;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("server.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File dir = new File(app.getFilesDir(), "upgrade");
        dir.mkdirs();
        DownLoadFunction.getInstance(app).getDownLoadConfig().downloadLocation = dir.getPath();
        // Overridable from the command line, so that other answers from the server can be tried.
        final String pcode = System.getProperty("upgrade.pcode", "010110000");
        final String appkey = System.getProperty("upgrade.appkey", "letv-video");
        UpgradeHttpApi.init(pcode, appkey);

        new HttpUpgradeRequest(app, new TaskCallBack() {
            public void callback(int status, String message, Object data) {
                UpgradeInfo info = (UpgradeInfo) data;
                // info is null when the check brings no upgrade data, for example if the server is
                // unreachable, so the message covers that case.
                System.out.println("check " + pcode + "/" + appkey + ": status " + status + (info == null
                        ? ", no upgrade data" : ", upgrade " + info.getUpgrade() + " to " + info.getVerName()
                        + " \"" + info.getTitle() + "\" from " + info.getUpurl() + " md5 " + info.getFileMd5()));
                answered = true;
            }
        }).execute(pcode, appkey);
        for (int i = 0; i < 500 && !answered; i++) {
            idle();
        }

        // The started intent is recorded; buildService below takes it from getNextStartedService,
        // so the service gets the same intent a real start would deliver.
        app.startService(new Intent(app, RemoteDownloadTaskService.class));
        ServiceController<RemoteDownloadTaskService> service = Robolectric.buildService(
                RemoteDownloadTaskService.class, shadowOf(app).getNextStartedService());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        service.create().startCommand(0, 1);
        // Waits up to 500 rounds and carries on either way; the printout then states whether the
        // service stopped itself.
        for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            idle();
        }
        // The service writes the apk under RemoteDownloadTaskService.appName in the folder set
        // above.
        File apk = new File(dir, RemoteDownloadTaskService.appName);
        System.out.println("service stopped itself: " + shadowOf(service.get()).isStoppedBySelf() + "; file "
                + apk.getName() + (apk.isFile() ? " " + apk.length() + " bytes" : " not downloaded"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(RemoteDownloadUtil.NOTIFICATION_ID);
        System.out.println("notification: " + (n == null ? "none" : shadowOf(n).getContentTitle() + " / "
                + shadowOf(n).getContentText()));

        // Stopped only after all output has been printed.
        server.stop();
    }

    /**
     * One wait round: idles the main looper so posted callbacks run, then sleeps 10 ms so the real
     * background threads can progress.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
