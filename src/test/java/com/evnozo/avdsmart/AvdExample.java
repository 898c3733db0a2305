/*
 * Runs one ad session end to end under Robolectric. The StubServer URL goes into the server.url
 * system property, an AVDManager is activated on a plain activity, and the main looper is idled
 * until listener callbacks arrive. Every callback goes through event, which prints it and stores
 * it in last. waitFor polls last, so each stage waits for the named callback, or a quit, before
 * moving on. Popup contents are dumped as a view tree by print.
 */
package com.evnozo.avdsmart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.contants.ShareInfo;
import com.evnozo.avdsmart.contants.VideoInfo;
import com.evnozo.avdsmart.main.AVDManager;
import com.evnozo.avdsmart.util.AVDExitCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The player's part in an ad session of the hotspot ad SDK, on an activity under Robolectric
 * against the stand-in server: start the session, play past a hotspot's start, tap the hotspot,
 * print what shows, or the SDK's exit reason when it rejects the rules. Run with:
 * mvn -o test -Dtest=AvdExample [-Davd.video=ID]
 */
@RunWith(RobolectricTestRunner.class)
public class AvdExample {
    /**
     * Holds the latest event line and starts empty, so no awaited name matches before a callback.
     * Callbacks with arguments store the name plus text, so only quit is matched by prefix.
     */
    String last = "";

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("server.url", server.url());
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(player.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AVDManager avd = new AVDManager();
        // The video id comes from -Davd.video, with 1001 when it is not set.
        String id = System.getProperty("avd.video", "1001");
        System.out.println("activate: " + avd.activate(player, new VideoInfo("g1", id, 60, new Rect(0, 0, 320, 180)),
                "", "phone", listener));
        waitFor("on_show_control");
        if (last.startsWith("quit")) { // the SDK rejected the rules: its exit reason, no popup
            // substring(5) drops the "quit " prefix, leaving the exit code's text.
            System.out.println("the SDK quit: " + last.substring(5));
            server.stop();
            return;
        }
        avd.enable();
        // Sends seven progress updates, 0 to 3000 ms in 500 ms steps.
        for (int ms = 0; ms <= 3000; ms += 500) {
            avd.updateProgress(ms);
        }
        PopupWindow hotspot = shadowOf(player.getApplication()).getLatestPopupWindow();
        // The latest popup is taken as the hotspot, and the tap that follows clicks its first
        // child.
        print("hotspot popup at 3 s:", hotspot.getContentView(), "  ");
        ((ViewGroup) hotspot.getContentView()).getChildAt(0).performClick();
        waitFor("on_show_ad");
        print("after the tap:", shadowOf(player.getApplication()).getLatestPopupWindow().getContentView(), "  ");
        server.stop();
    }

    static void print(String title, View v, String indent) {
        if (title != null) {
            System.out.println(title);
        }
        // Text views print their text, and image views with a drawable print "image". A bitmap
        // background adds "on an image".
        String what = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v instanceof ImageView && ((ImageView) v).getDrawable() != null ? " image" : "";
        what += v.getBackground() instanceof BitmapDrawable ? " on an image" : "";
        // Layout param sizes print as raw numbers, so -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        System.out.println(indent + v.getClass().getSimpleName() + what + " " + v.getLayoutParams().width + "x"
                + v.getLayoutParams().height + (v.hasOnClickListeners() ? " (tappable)" : ""));
        // Recurses into each child with two more spaces of indent and no title.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(null, ((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    void waitFor(String event) throws InterruptedException {
        // Runs at most 500 rounds of idling the main looper plus a 10 ms sleep, about five
        // seconds. It returns early on the awaited event or any quit. On timeout it simply
        // returns, and the test goes on.
        for (int i = 0; i < 500 && !last.equals(event) && !last.startsWith("quit"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    void event(String e) {
        System.out.println("event: " + e);
        last = e;
    }

    final AVDEventListener listener = new AVDEventListener() {
        public void quit(AVDExitCode code) { event("quit " + code); }
        public void on_show_control() { event("on_show_control"); }
        public void on_hotspot_list(String json) { event("on_hotspot_list " + json); }
        public void on_open_link() { event("on_open_link"); }
        public void on_status_link(boolean open) { event("on_status_link " + open); }
        public void on_share_to_app(ShareInfo info) { event("on_share_to_app " + info.target_app); }
        public void on_player_resume() { event("on_player_resume"); }
        public void on_player_pause() { event("on_player_pause"); }
        public void on_show_ad() { event("on_show_ad"); }
        public void on_close_ad() { event("on_close_ad"); }
    };
}
