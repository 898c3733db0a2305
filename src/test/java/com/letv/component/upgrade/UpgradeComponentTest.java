/*
 * Exercises the upgrade component end to end under Robolectric against a StubServer, with real
 * background threads, so every wait pumps the main looper through waitFor. check runs an
 * HttpUpgradeRequest and waits for its TaskCallBack. runRemoteCheck sets the pcode on
 * UpgradeHttpApi and starts RemoteDownloadTaskService, and the pcode selects which stub answer
 * comes back. The tests cover parsing the check, a remote download with its notification, an older
 * build, a wrong digest, an unreachable server, the host and forced download tasks with their
 * install intent and dialog, and one FilePartDownloader range kept in DownloadDBUtil.
 */
package com.letv.component.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.letv.component.core.async.TaskCallBack;
import com.letv.component.upgrade.bean.DownloadInfo;
import com.letv.component.upgrade.bean.PartInfo;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.core.db.DownloadDBUtil;
import com.letv.component.upgrade.core.service.DownLoadFunction;
import com.letv.component.upgrade.core.service.RemoteDownloadTaskService;
import com.letv.component.upgrade.core.service.task.FilePartDownloader;
import com.letv.component.upgrade.core.upgrade.HttpUpgradeRequest;
import com.letv.component.upgrade.core.upgrade.UpgradeCallBack;
import com.letv.component.upgrade.core.upgrade.host.ForceUpgradeDownloadAsyncTask;
import com.letv.component.upgrade.core.upgrade.host.UpgradeDownloadAsyncTask;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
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
        // The component builds its request URLs from this property, so it must be set before any
        // request is made. tearDown clears it again.
        System.setProperty("server.url", server.url());
        app = RuntimeEnvironment.getApplication();
        dir = tmp.newFolder("upgrade");
        // Sends every download into this test's temporary folder, where the tests look for
        // RemoteDownloadTaskService.appName.
        DownLoadFunction.getInstance(app).getDownLoadConfig().downloadLocation = dir.getPath();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every test starts with a connected Wi-Fi network reported as the active one.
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
        // Runs up to 500 rounds of 10 ms each, about 5 s. The final assertTrue turns a timeout
        // into a test failure rather than a silent pass.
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
        /**
         * Boxed so that null means the callback has not run yet, while 0 is a real status; check
         * waits on exactly this.
         */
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
        // Takes the product code and the app key, in that order.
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
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, just as a system
        // start would.
        sc.create().startCommand(0, 1);
        return sc.get();
    }

    private boolean notified() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A remote download that succeeds posts its notification under
        // RemoteDownloadUtil.NOTIFICATION_ID.
        return shadowOf(nm).getNotification(RemoteDownloadUtil.NOTIFICATION_ID) != null;
    }

    @Test
    public void upgradeCheckIsAnsweredAndParsed() throws Exception {
        Result r = check("010110000");
        // Status 0 comes with a parsed UpgradeInfo; the unreachable-server case below gets status
        // 2 with no data.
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
                // The service stops itself once its check, and any download, has finished.
                return shadowOf(service).isStoppedBySelf();
            }
        });
        File apk = new File(dir, RemoteDownloadTaskService.appName);
        // Passes only if the downloaded file's digest matches the one in the check's answer.
        assertTrue(LetvUtil.checkFileIsIntegrated("61dd4a5607f46cc6494b315a94c05f9c", apk));
        assertTrue(notified());
        // After a successful run, the next remote check time is stored in preferences as a moment
        // in the future.
        assertTrue(UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(app) > System.currentTimeMillis());
    }

    @Test
    public void noNewerVersionWrongMd5AndUnreachableServer() throws Exception {
        // the server's build is older than the app's: nothing is downloaded, the next check is set
        final RemoteDownloadTaskService old = runRemoteCheck("010110001");
        // The service still stops itself, even though it downloads nothing.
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
                // Waits until the main looper has a task scheduled more than 1 s ahead, i.e. until
                // the delayed retry has been posted.
                return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1000;
            }
        });
        // Advances virtual time by 30 s so that the retry runs. The repeat count then reads 1, no
        // install is offered and the service has not stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, UpgradePreferenceUtil.getUpgradeRepeatNum(app));
        assertFalse(notified());
        assertFalse(shadowOf(wrong).isStoppedBySelf());

        // nobody listens: a connection failure
        server.stop();
        // Once the server is stopped, the check gets status 2 and no data.
        Result r = check("010110000");
        assertEquals(Integer.valueOf(2), r.status);
        assertNull(r.data);
    }

    private UpgradeInfo newerVersion() throws InterruptedException {
        // The answer for pcode 010110000 offers version 2.1.0.
        return (UpgradeInfo) check("010110000").data;
    }

    @Test
    public void hostDownloadShowsProgressThenOffersTheInstall() throws Exception {
        // A started Activity is needed as the context that launches the install intent.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeInfo info = newerVersion();
        new UpgradeDownloadAsyncTask(activity, info.getUpurl(), info.getAppName(), null, dir.getPath(), 0, 2, info)
                .execute();
        waitFor(new Condition() {
            public boolean holds() {
                // The install is seen as an activity start. Peeking leaves the intent in place for
                // getNextStartedActivity below.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The intent's data path is the downloaded apk, which is then checked against the digest
        // from the check.
        File apk = new File(install.getData().getPath());
        assertTrue(LetvUtil.checkFileIsIntegrated(info.getFileMd5(), apk));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getNotification(UpgradeDownloadAsyncTask.NOTIFICATION_ID) != null);
    }

    @Test
    public void forcedDownloadBlocksWithADialogThenInstalls() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds the type and state from setUpgradeType. State stays 0 until the callback runs, and
        // the wait depends on that.
        final int[] outcome = new int[2];
        UpgradeInfo info = newerVersion();
        new ForceUpgradeDownloadAsyncTask(activity, info.getUpurl(), info.getVerName(), null, dir.getPath(),
                new UpgradeCallBack() {
                    public void setUpgradeType(int type, int state) {
                        outcome[0] = type;
                        outcome[1] = state;
                    }
                }, 0, 0).execute();
        // The progress dialog is already the latest dialog right after execute, before any
        // download has finished.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(new Condition() {
            public boolean holds() {
                return outcome[1] != 0;
            }
        });
        assertEquals(1, outcome[0]);
        // A finished forced download reports type 1 with state 200; the failed download below
        // reports 400.
        assertEquals(200, outcome[1]);
        // The dialog is dismissed once the download completes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertTrue(LetvUtil.checkFileIsIntegrated(info.getFileMd5(), new File(install.getData().getPath())));
    }

    @Test
    public void failedForcedDownloadClosesItsDialog() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] outcome = new int[2];
        // The server has no file at this path, so the download cannot succeed.
        new ForceUpgradeDownloadAsyncTask(activity, server.url() + "/media/none.apk", "2.1.0", null, dir.getPath(),
                new UpgradeCallBack() {
                    public void setUpgradeType(int type, int state) {
                        outcome[0] = type;
                        outcome[1] = state;
                    }
                }, 0, 0).execute();
        waitFor(new Condition() {
            public boolean holds() {
                return outcome[1] != 0;
            }
        });
        assertEquals(400, outcome[1]);
        // The dialog is closed on failure too, not only on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPartIsDownloadedIntoItsRangeAndKeptInTheDatabase() throws Exception {
        File target = new File(dir, "part.apk");
        File source = StubServer.data("media/letv-client-2.1.0.apk");
        DownloadInfo download = new DownloadInfo(0, "up-1", server.url() + "/media/" + source.getName(), "2.1.0",
                dir.getPath(), 2, 1L, 0, source.length(), 0, DownloadInfo.DownloadState.STARTED, null, 0);
        // The range runs from offset 100 to the file's last byte, which matches the byte
        // comparison below.
        PartInfo part = new PartInfo(0, 0, 100, source.length() - 1, 0, true);
        // Run synchronously on the test thread; no looper pumping is needed.
        new FilePartDownloader(part, download, new URL(download.url), target, app).run();
        byte[] want = Files.readAllBytes(source.toPath());
        byte[] got = Files.readAllBytes(target.toPath());
        // Only the bytes from offset 100 on are compared, since this part covers nothing before
        // them.
        assertTrue(Arrays.equals(Arrays.copyOfRange(want, 100, want.length), Arrays.copyOfRange(got, 100, got.length)));
        // The downloaded count equals the part's length. For example, a 1000-byte apk gives 900.
        assertEquals(want.length - 100, download.downloaded);

        DownloadDBUtil db = new DownloadDBUtil(app);
        db.insertDownload(download);
        db.insertPart(download, part);
        DownloadInfo stored = db.getDownloadInfo("up-1");
        // The stored part keeps its downloaded count after a round trip through the database.
        assertEquals(want.length - 100, stored.parts[0].downloaded);
        // The single download inserted, created in the STARTED state, is counted as downloading.
        assertEquals(1, db.getDownloadingInfoNum());
    }
}
