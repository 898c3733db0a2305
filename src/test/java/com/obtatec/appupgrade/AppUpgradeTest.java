/*
 * Runs the upgrade flow against the stub server, whose address reaches the code through the
 * server.url system property. The flow covers the version check, the APK download with progress,
 * and the install intent, plus the up-to-date and bad-checksum paths. Each step from the upgrade
 * interface is a Runnable that run executes on its own thread before idling the main looper; the
 * callbacks write into events, and the last event counts as the step's result. setUp resets the
 * per-package state and rebuilds the factory's instance before initial is called, so no test
 * inherits another's progress. The installed version is faked through the shadow package manager.
 */
package com.obtatec.appupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.obtatec.appupgrade.common.FactoryAppUpgrade;
import com.obtatec.appupgrade.common.IGnAppUpgrade;
import com.obtatec.appupgrade.jar.logic.AppUpgrade;
import com.obtatec.appupgrade.jar.logic.State;
import com.obtatec.appupgrade.jar.storage.UpgradePrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {
    private static StubServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String pkg = ctx.getPackageName();
    /**
     * Holds entries like "state 1", "error 3006" and "loading current/sum", in the order the
     * callback receives them.
     */
    private final List<String> events = new ArrayList<String>();
    private IGnAppUpgrade upgrade;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AppUpgrade.get(pkg).setState(State.INITIAL); // the state lives as long as the process
        // The old instance is destroyed first so that getGnAppUpgrade returns a new one, which
        // initial then binds to this test's callback.
        FactoryAppUpgrade.destoryGnAppUpgrade();
        upgrade = FactoryAppUpgrade.getGnAppUpgrade();
        upgrade.initial(new IGnAppUpgrade.CallBack() {
            public void onError(int error, String p) {
                events.add("error " + error);
            }

            public void onOperationStateChange(int state, String p) {
                events.add("state " + state);
            }

            public void onDownLoading(int sum, int current, String p) {
                events.add("loading " + current + "/" + sum);
            }
        }, ctx, pkg);
    }

    private void installedVersion(int code, String name) {
        // Editing the shadow's mutable PackageInfo changes the version the check compares against
        // the server's.
        PackageInfo info = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(pkg);
        info.versionCode = code;
        info.versionName = name;
    }

    /** Runs a step on its own thread as the app does, then delivers its callbacks. */
    private String run(Runnable step) throws InterruptedException {
        events.clear();
        Thread t = new Thread(step);
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the step reported nothing.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Test
    public void olderVersionFindsDownloadsAndInstallsTheNewOne() throws Exception {
        installedVersion(0, "0.9");
        // With 0/"0.9" installed and the server offering 1.0, the check ends in state 1.
        assertEquals("state 1", run(upgrade.checkApkVersion(false, false)));
        assertEquals("1.0", upgrade.getNewVersionNum());
        assertTrue(upgrade.getReleaseNote().contains("Downloads resume"));

        assertEquals("state 3", run(upgrade.downLoadApk()));
        long size = StubServer.data("media/video-1.0.apk").length();
        // Progress must end with current equal to sum, both equal to the size of the server's APK
        // file.
        assertTrue(events.contains("loading " + size + "/" + size));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 200 is the request code the install is started with.
        run(upgrade.installApk(activity, 200));
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // started for its result, so not in a new task, which would answer "cancelled" at once
        assertEquals(0, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent's file must be the downloaded APK, with the server file's full size.
        assertEquals(size, new File(install.getData().getPath()).length());
    }

    @Test
    public void errorPaths() throws Exception {
        // the installed version is the newest
        installedVersion(1, "1.0");
        // With version 1/"1.0" installed, the check ends in state 2 instead of 1.
        assertEquals("state 2", run(upgrade.checkApkVersion(false, false)));

        // a downloaded file whose MD5 does not match is refused and removed, then fetched again
        installedVersion(0, "0.9");
        run(upgrade.checkApkVersion(false, false));
        run(upgrade.downLoadApk());
        // The downloaded file's path is read from the upgrade prefs under this key.
        File apk = new File(new UpgradePrefs(ctx, pkg).getString("key_download_local_filename", ""));
        // Zeros of the same length keep the size but change the content, so only the MD5 check can
        // reject the file.
        byte[] zeros = new byte[(int) apk.length()];
        FileOutputStream out = new FileOutputStream(apk);
        out.write(zeros);
        out.close();
        assertEquals("state 1", run(upgrade.checkApkVersion(true, false)));
        // The first download after the check reports error 3006 and deletes the bad file; the next
        // download fetches it again and ends in state 3.
        assertEquals("error 3006", run(upgrade.downLoadApk()));
        assertFalse(apk.exists());
        assertEquals("state 3", run(upgrade.downLoadApk()));
    }
}
