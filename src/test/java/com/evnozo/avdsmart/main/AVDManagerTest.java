/*
 * Robolectric tests that drive AVDManager against a local StubServer. Each test activates the
 * manager for a video, records every listener callback as a string in events, then moves playback
 * with updateProgress and clicks views. They check the hotspot popups, the full ad popup, the
 * beacons the server collects in AvdRoutes.BEACONS, and the exit codes. Background work finishes
 * while the main looper sits still, so the helpers alternate idling the looper with short sleeps
 * until the expected event or beacon appears.
 */
package com.evnozo.avdsmart.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.contants.ShareInfo;
import com.evnozo.avdsmart.contants.VideoInfo;
import com.evnozo.avdsmart.grid.BitmapGridSplitter;
import com.evnozo.avdsmart.util.AVDExitCode;
import com.evnozo.avdsmart.util.AVDReturn;
import com.evnozo.avdsmart.web.WebDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AvdRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AVDManagerTest {
    StubServer server;
    AVDManager avd;
    /**
     * A copy-on-write list, so waitFor can call contains and toString on it while callbacks are
     * adding to it, whatever thread they run on.
     */
    final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The property is set before the manager is built, so it already names this test's server
        // when the manager is created and activated.
        System.setProperty("server.url", server.url());
        // BEACONS is static and outlives a test, so clearing it stops a beacon from an earlier
        // test from satisfying waitForBeacon.
        AvdRoutes.BEACONS.clear();
        avd = new AVDManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // J1, J2: the rules are fetched, decrypted and turned into blocks, hotspots and popups
    @Test
    public void activateLoadsTheRules() {
        // A second activation with the same video id returns AVDNoError instead of AVDSuccess.
        assertEquals(AVDReturn.AVDSuccess, activate("1001"));
        waitFor("on_show_control");
        // The hotspot list reports one pair, 2 and 6; popupShowsInItsTime finds the popup at 3000
        // ms but not at 1000 or 7000.
        assertTrue(events.contains("on_hotspot_list [[2,6]]"));
        assertEquals(2, avd.actionList.size());
        assertEquals("h1", avd.activeItems.get(0).getHotspot().getId());
        assertEquals(AVDReturn.AVDNoError, activate("1001"));
        // The expected scale equals the video rect width over 640: the 320-wide rect from activate
        // gives 0.5, and the 640-wide rect below gives 1.0.
        assertEquals(0.5, avd.scaleX, 0);
        assertEquals(AVDReturn.AVDSuccess, avd.updateVideoRect(new Rect(0, 0, 640, 360)));
        assertEquals(1.0, avd.scaleX, 0);
    }

    // J3, J4: a hotspot popup shows inside its time and goes after it
    @Test
    public void popupShowsInItsTime() {
        loaded();
        // At 1000 ms no popup is shown yet, and at 3000 ms one is.
        avd.updateProgress(1000);
        assertEquals(0, avd.activeHotspots.size());
        avd.updateProgress(3000);
        assertEquals("Red sneakers", texts(avd.activeHotspots.get(0).getPopupWindow().getContentView()));
        // Disabling removes the shown popups, and enabling alone does not bring them back; the
        // next updateProgress does.
        assertEquals(AVDReturn.AVDSuccess, avd.disable());
        assertEquals(0, avd.activeHotspots.size());
        avd.enable();
        avd.updateProgress(3000);
        // The content view is kept so that, once the hotspot has left activeHotspots, the test can
        // still check that its view was detached.
        View popup = avd.activeHotspots.get(0).getPopupWindow().getContentView();
        avd.updateProgress(7000);
        assertEquals(0, avd.activeHotspots.size());
        assertFalse(popup.isAttachedToWindow());
    }

    // J5, J8, J9: a tap opens the full ad with its loaded images and sends the click beacon
    @Test
    public void tapOpensTheAd() {
        openAd();
        assertTrue(events.contains("on_player_pause"));
        assertTrue(avd.popupWindow.isShowing());
        assertEquals("Red sneakers, 30% off", texts(avd.container));
        waitForBeacon("event=click&hotspot=h1");
        // (?s) lets . cross line breaks in the joined beacon text; dud must be 36 characters of
        // hex digits and dashes, the length of a textual UUID.
        assertTrue(AvdRoutes.BEACONS.toString().matches("(?s).*dsv=\\d.*dud=[0-9a-f-]{36}.*"));
        waitForBeacon("event=ad&hotspot=p1");
    }

    // J6: the close button closes the ad, resumes the video and sends its beacon
    @Test
    public void closeActionClosesTheAd() {
        openAd();
        click(avd.container, 0); // the elements are added last first: close, buy, photo, title
        assertFalse(avd.popupWindow.isShowing());
        assertTrue(events.contains("on_close_ad"));
        assertTrue(events.contains("on_player_resume"));
        waitForBeacon("event=close");
    }

    // J6, J7: the buy button opens its link in the in-app browser and sends its beacon
    @Test
    public void linkOpensTheBrowser() {
        openAd();
        // With the order noted above, child 1 is the buy button.
        click(avd.container, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(events.containsAll(Arrays.asList("on_open_link", "on_status_link true")));
        waitForBeacon("event=buy");
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the browser dialog reports the link as closed.
        assertTrue(events.contains("on_status_link false"));
    }

    // J10: a nine-slice background around a text, with and without its top and bottom rows
    @Test
    public void nineSliceBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap src = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        TextView text = new TextView(activity);
        text.setText("a long label for the background");
        // The four 10 px insets cut the 30 x 30 source into a 3 x 3 grid, and the text view takes
        // the centre cell, index 4 in row order.
        GridLayout grid = new BitmapGridSplitter(activity).splitIntoGrid(src, text, 30, 30, 10, 10, 10, 10);
        assertEquals(9, grid.getChildCount());
        assertEquals(text, grid.getChildAt(4));
        assertTrue(text.getBackground() instanceof BitmapDrawable);
        // Child 1 is the top middle slice; being wider than its 10 px source slice shows it was
        // stretched to the width of the long text.
        assertTrue(((BitmapDrawable) ((ImageView) grid.getChildAt(1)).getDrawable()).getBitmap().getWidth() > 10);
        // With two of the insets at 0 (the top and bottom rows, per the comment above), only the
        // middle row of 3 cells is built.
        assertEquals(3, new BitmapGridSplitter(activity).splitIntoGrid(src, new TextView(activity), 30, 30, 0, 10, 0, 10).getChildCount());
    }

    // no rules for the video, rules that do not decrypt, a foreign version, no network
    @Test
    public void errorsEndTheSession() {
        // Before any activation, disable and finish both answer AVDInvalidVideoID.
        assertEquals(AVDReturn.AVDInvalidVideoID, avd.disable());
        assertEquals(AVDReturn.AVDInvalidVideoID, new AVDManager().finish(AVDExitCode.AVDExitNoContent));
        activate("404");
        waitFor("quit AVDExitNoContent");
        events.clear();
        // The three quits are checked right after these calls without waiting, so parseConfig must
        // report them before it returns, in call order: an undecryptable video gives
        // AVDExitNoContent, sysVersion 9 gives AVDExitSystemVersionIncompatible, and text that is
        // not JSON gives AVDExitNoContent.
        avd.parseConfig("{\"video\":\"bm90IGRlcw==\",\"sysVersion\":\"2.1.2\"}");
        avd.parseConfig("{\"video\":\"\",\"sysVersion\":\"9\"}");
        avd.parseConfig("not json");
        assertEquals("[quit AVDExitNoContent, quit AVDExitSystemVersionIncompatible, quit AVDExitNoContent]",
                events.toString());

        // The earlier session has ended, so a fresh manager is built for the network case.
        avd = new AVDManager();
        events.clear();
        loaded();
        avd.updateProgress(3000);
        // With the server stopped, the request that the popup tap makes fails, ending the session
        // with AVDExitNoInternetConnection and clearing the ad popup and active items.
        server.stop();
        click(avd.activeHotspots.get(0).getPopupWindow().getContentView(), 0);
        waitFor("quit AVDExitNoInternetConnection");
        assertFalse(avd.popupWindow.isShowing());
        assertEquals(0, avd.activeItems.size());
    }

    /**
     * Each call builds a new activity and grants READ_PHONE_STATE before activating. The 320 x 180
     * rect is what gives the initial scaleX of 0.5.
     */
    AVDReturn activate(String videoId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return avd.activate(activity, new VideoInfo("g", videoId, 60, new Rect(0, 0, 320, 180)), "", "phone", listener);
    }

    /**
     * Rules are loaded once on_show_control arrives; enable is then called so that updateProgress
     * shows popups.
     */
    void loaded() {
        activate("1001");
        waitFor("on_show_control");
        avd.enable();
    }

    void openAd() {
        loaded();
        avd.updateProgress(3000);
        click(avd.activeHotspots.get(0).getPopupWindow().getContentView(), 0);
        waitFor("on_show_ad");
    }

    /**
     * The click's posted work only runs when the paused main looper is idled.
     */
    void click(View root, int child) {
        ((ViewGroup) root).getChildAt(child).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the text of every TextView under v, depth first in child order; a view that is neither
     * a TextView nor a group adds "".
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    /**
     * Up to 1000 rounds of a looper idle plus a 10 ms sleep, about 10 s, before failing with the
     * events seen so far.
     */
    void waitFor(String event) {
        for (int i = 0; i < 1000 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    /**
     * Beacons arrive at the server on its own threads, so this loop only sleeps and does not idle
     * the looper.
     */
    void waitForBeacon(String part) {
        for (int i = 0; i < 1000 && !AvdRoutes.BEACONS.toString().contains(part); i++) {
            sleep();
        }
        assertTrue(part + " in " + AvdRoutes.BEACONS, AvdRoutes.BEACONS.toString().contains(part));
    }

    static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so the wait helpers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each callback is stored as its name, followed by its argument where it has one, which is the
     * form the assertions match.
     */
    final AVDEventListener listener = new AVDEventListener() {
        public void quit(AVDExitCode code) { events.add("quit " + code); }
        public void on_show_control() { events.add("on_show_control"); }
        public void on_hotspot_list(String json) { events.add("on_hotspot_list " + json); }
        public void on_open_link() { events.add("on_open_link"); }
        public void on_status_link(boolean open) { events.add("on_status_link " + open); }
        public void on_share_to_app(ShareInfo info) { events.add("on_share_to_app " + info.target_app); }
        public void on_player_resume() { events.add("on_player_resume"); }
        public void on_player_pause() { events.add("on_player_pause"); }
        public void on_show_ad() { events.add("on_show_ad"); }
        public void on_close_ad() { events.add("on_close_ad"); }
    };
}
