package com.letv.component.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.letv.component.core.async.TaskCallBack;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.core.service.DownLoadFunction;
import com.letv.component.upgrade.core.service.RemoteDownloadTaskService;
import com.letv.component.upgrade.core.upgrade.HttpUpgradeRequest;
import com.letv.component.upgrade.utils.LetvUtil;
import com.letv.component.upgrade.utils.RemoteDownloadUtil;
import com.letv.component.upgrade.utils.UpgradeHttpApi;
import com.letv.component.upgrade.utils.UpgradePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeComponentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("server.url", server.url());
        app = RuntimeEnvironment.getApplication();
        dir = tmp.newFolder("upgrade");
        DownLoadFunction.getInstance(app).getDownLoadConfig().downloadLocation = dir.getPath();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("server.url");
    }

    /** Runs the main looper until the condition holds (background threads are real). */
    private static void waitFor(Condition c) throws InterruptedException {
        for (int i = 0; i < 500 && !c.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(c.holds());
    }

    private interface Condition {
        boolean holds();
    }

    private static class Result implements TaskCallBack {
        Integer status;
        Object data;

        @Override
        public void callback(int status, String message, Object data) {
            this.status = status;
            this.data = data;
        }
    }

    private Result check(String pcode) throws InterruptedException {
        final Result r = new Result();
        new HttpUpgradeRequest(app, r).execute(pcode, "letv-video");
        waitFor(new Condition() {
            public boolean holds() {
                return r.status != null;
            }
        });
        return r;
    }

    private RemoteDownloadTaskService runRemoteCheck(String pcode) {
        UpgradeHttpApi.init(pcode, "letv-video");
        ServiceController<RemoteDownloadTaskService> sc = Robolectric.buildService(RemoteDownloadTaskService.class);
        sc.create().startCommand(0, 1);
        return sc.get();
    }

    private boolean notified() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(RemoteDownloadUtil.NOTIFICATION_ID) != null;
    }

    @Test
    public void upgradeCheckIsAnsweredAndParsed() throws Exception {
        Result r = check("010110000");
        assertEquals(Integer.valueOf(0), r.status);
        UpgradeInfo info = (UpgradeInfo) r.data;
        assertEquals(1, info.getUpgrade());
        assertEquals("2.1.0", info.getVerName());
        assertEquals(server.url() + "/media/letv-client-2.1.0.apk", info.getUpurl());
        assertEquals("61dd4a5607f46cc6494b315a94c05f9c", info.getFileMd5());
    }

    @Test
    public void remoteCheckDownloadsTheNewerApkAndOffersToInstallIt() throws Exception {
        final RemoteDownloadTaskService service = runRemoteCheck("010110000");
        waitFor(new Condition() {
            public boolean holds() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        File apk = new File(dir, RemoteDownloadTaskService.appName);
        assertTrue(LetvUtil.checkFileIsIntegrated("61dd4a5607f46cc6494b315a94c05f9c", apk));
        assertTrue(notified());
        assertTrue(UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(app) > System.currentTimeMillis());
    }

    @Test
    public void noNewerVersionWrongMd5AndUnreachableServer() throws Exception {
        // the server's build is older than the app's: nothing is downloaded, the next check is set
        final RemoteDownloadTaskService old = runRemoteCheck("010110001");
        waitFor(new Condition() {
            public boolean holds() {
                return shadowOf(old).isStoppedBySelf();
            }
        });
        assertFalse(new File(dir, RemoteDownloadTaskService.appName).exists());
        assertFalse(notified());

        // the digest does not match the apk: no install offered, a retry comes 30 s later
        app.getSharedPreferences("letv_component_upgrade", 0).edit().clear().commit();
        final RemoteDownloadTaskService wrong = runRemoteCheck("010110002");
        waitFor(new Condition() {
            public boolean holds() {
                return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1000;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, UpgradePreferenceUtil.getUpgradeRepeatNum(app));
        assertFalse(notified());
        assertFalse(shadowOf(wrong).isStoppedBySelf());

        // nobody listens: a connection failure
        server.stop();
        Result r = check("010110000");
        assertEquals(Integer.valueOf(2), r.status);
        assertNull(r.data);
    }
}
