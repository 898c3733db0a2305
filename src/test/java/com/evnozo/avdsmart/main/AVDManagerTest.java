package com.evnozo.avdsmart.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.contants.ShareInfo;
import com.evnozo.avdsmart.contants.VideoInfo;
import com.evnozo.avdsmart.util.AVDExitCode;
import com.evnozo.avdsmart.util.AVDReturn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AvdRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AVDManagerTest {
    StubServer server;
    AVDManager avd;
    final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("server.url", server.url());
        avd = new AVDManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // J1, J2: the rules are fetched, decrypted and turned into blocks, hotspots and popups
    @Test
    public void activateLoadsTheRules() {
        assertEquals(AVDReturn.AVDSuccess, activate("1001"));
        waitFor("on_show_control");
        assertTrue(events.contains("on_hotspot_list [[2,6]]"));
        assertEquals(2, avd.actionList.size());
        assertEquals("h1", avd.activeItems.get(0).getHotspot().getId());
        assertEquals(AVDReturn.AVDNoError, activate("1001"));
    }

    // J3, J4: a hotspot popup shows inside its time and goes after it
    @Test
    public void popupShowsInItsTime() {
        loaded();
        avd.updateProgress(1000);
        assertEquals(0, avd.activeHotspots.size());
        avd.updateProgress(3000);
        assertEquals("Red sneakers", texts(avd.activeHotspots.get(0).getPopupWindow().getContentView()));
        assertEquals(AVDReturn.AVDSuccess, avd.disable());
        assertEquals(0, avd.activeHotspots.size());
        avd.enable();
        avd.updateProgress(3000);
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

    // no rules for the video, rules that do not decrypt, a foreign version, no network
    @Test
    public void errorsEndTheSession() {
        assertEquals(AVDReturn.AVDInvalidVideoID, avd.disable());
        assertEquals(AVDReturn.AVDInvalidVideoID, new AVDManager().finish(AVDExitCode.AVDExitNoContent));
        activate("404");
        waitFor("quit AVDExitNoInternetConnection");
        events.clear();
        avd.parseConfig("{\"video\":\"bm90IGRlcw==\",\"sysVersion\":\"2.1.2\"}");
        avd.parseConfig("{\"video\":\"\",\"sysVersion\":\"9\"}");
        avd.parseConfig("not json");
        assertEquals("[quit AVDExitNoContent, quit AVDExitSystemVersionIncompatible, quit AVDExitNoContent]",
                events.toString());

        avd = new AVDManager();
        events.clear();
        loaded();
        avd.updateProgress(3000);
        server.stop();
        click(avd.activeHotspots.get(0).getPopupWindow().getContentView(), 0);
        waitFor("quit AVDExitNoInternetConnection");
        assertFalse(avd.popupWindow.isShowing());
        assertEquals(0, avd.activeItems.size());
    }

    AVDReturn activate(String videoId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return avd.activate(activity, new VideoInfo("g", videoId, 60, new Rect(0, 0, 320, 180)), "", "phone", listener);
    }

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

    void click(View root, int child) {
        ((ViewGroup) root).getChildAt(child).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    void waitFor(String event) {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    void waitForBeacon(String part) {
        for (int i = 0; i < 500 && !AvdRoutes.BEACONS.toString().contains(part); i++) {
            sleep();
        }
        assertTrue(part + " in " + AvdRoutes.BEACONS, AvdRoutes.BEACONS.toString().contains(part));
    }

    static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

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
