/*
 * Robolectric tests of three ad parts: the JavaScript bridge used by an HTML ad, the text ad view,
 * and the database that keeps boot ads. The bridge test sends JSON call arrays to bridge methods
 * and, after idling the main looper, reads the answer from the last URL loaded into the WebView: a
 * javascript: call to the named callback with the callback id and a result. Requests to close the
 * web view arrive at the handler as message codes. The text ad test records its listeners' calls
 * in order, and the database test saves, reads back and removes one boot ad under a key.
 */
package com.letv.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.webkit.WebView;

import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.adlib.sdk.types.AdElementSplash;
import com.letv.ads.db.AdsDBHandler;
import com.letv.ads.util.AdJSBridge;
import com.letv.ads.util.Commons;
import com.letv.ads.view.AdTextView;
import com.letv.ads.view.IAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    /**
     * Builds a one-element call array; for example, call("f", "{}") gives
     * [{"name":"{}","callback_id":"7","callback":"cb","func":"f"}]. The parameter JSON travels as
     * a string in name, so its quotes are escaped.
     */
    private static String call(String func, String params) {
        return "[{\"name\":\"" + params.replace("\"", "\\\"") + "\",\"callback_id\":\"7\",\"callback\":\"cb\",\"func\":\""
                + func + "\"}]";
    }

    @Test
    public void htmlAdTalksToTheJsBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        activity.setContentView(web);
        final List<Integer> requests = new ArrayList<Integer>();
        // Records the what code of each message the bridge posts, so the close request can be
        // checked.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                requests.add(msg.what);
            }
        };
        AdElementMime ad = new AdElementMime();
        ad.clickThrough = "http://ads.example/landing";
        // PCODE is set so the ad info answer can be checked to carry it.
        Commons.PCODE = "010110000";
        AdJSBridge bridge = new AdJSBridge(ad);
        bridge.setJSBridge(activity, web, handler, web);

        bridge.ad_func_getAdInfo(call("ad_func_getAdInfo", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastLoadedUrl();
        // The answer calls cb with callback id 7 and includes both the PCODE and the clickThrough
        // URL.
        assertTrue(js, js.startsWith("javascript:cb(\"7\",") && js.contains("010110000") && js.contains("landing"));

        bridge.ad_func_close(call("ad_func_close", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Closing posts CLOSE_WEBVIEW to the handler and also answers the page with a result
        // containing 200.
        assertEquals(AdJSBridge.CLOSE_WEBVIEW, (int) requests.get(0));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("200"));

        // a pattern without "repeat" plays once
        bridge.ad_func_vibrate(call("ad_func_vibrate", "{\"pattern\":[0,100,50,100]}"));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat of -1 is Android's value for a pattern that does not loop.
        assertEquals(-1, shadowOf(vibrator).getRepeat());

        // the page asks for the compass once a second; the phone's readings come faster
        bridge.ad_func_regsensor(call("ad_func_regsensor", "{\"type\":3,\"interval\":1000}"));
        for (int i = 0; i < 2; i++) {
            // Two readings with timestamps 0 and 1 arrive within the 1000 ms interval; after the
            // idle, the page has received an onSensorFire call.
            bridge.onSensorChanged(SensorEventBuilder.newBuilder().setTimestamp(i)
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 0, 9.8f}).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("onSensorFire"));

        // a call that is not an array, or has no "name", is answered as failed
        bridge.ad_func_regsensor("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("400}\");"));
        bridge.ad_func_vibrate("[{\"callback_id\":\"8\",\"callback\":\"cb\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        // With no name, the answer still reaches callback cb with id 8 and result 400, in this
        // exact form.
        assertEquals("javascript:cb(\"8\",\"{\\\"result\\\": 400}\");", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void textAdShowsItsElementAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTextView view = new AdTextView(activity);
        final List<Object> events = new ArrayList<Object>();
        view.setAdMaterialLoadListener(new IAdView.AdMaterialLoadListener() {
            public boolean onLoadComplete() {
                // The listener returns the result of add, which is true for a list.
                return events.add("loaded");
            }

            public void onLoadFailed() {
                events.add("failed");
            }
        });
        view.setAdPlayStateListener(new IAdView.AdPlayStateListener() {
            public void onADPlayStateChange(Bundle state) {
                events.add(state.getInt("state"));
            }
        });
        view.setAdOnClickListener(new IAdView.AdViewOnclickListenr() {
            public void onADClick(AdElementMime mime) {
                events.add(mime);
            }
        });
        AdElementMime ad = new AdElementMime();
        ad.mediaFileType = 2;
        ad.text = "Half price today";
        // The load listener, the play state listener and the click listener fire in that order, as
        // the assertions on events show.
        view.showAD(ad);
        view.performClick();

        assertEquals("Half price today", view.getText().toString());
        // Showing the ad marks the element as exposed.
        assertTrue(ad.hadExposed);
        assertEquals("loaded", events.get(0));
        assertEquals(1, events.get(1));
        // The click hands back the same element object that was shown.
        assertSame(ad, events.get(2));
    }

    @Test
    public void aBootAdIsKeptAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Showing ads is switched on before saving and off again at the end, so the singleton's
        // flag does not carry into other tests.
        AdsManager.getInstance().setShowAd(true);
        AdElementSplash ad = new AdElementSplash();
        ad.mediaFileUrl = "http://ads.example/boot.mp4";
        ad.duration = 5;
        AdsDBHandler.saveAd(context, "boot", ad);
        // Saving the same key twice still reads back a single ad.
        AdsDBHandler.saveAd(context, "boot", ad);
        List<AdElementSplash> back = AdsDBHandler.getAd(context, "boot");
        assertEquals(1, back.size());
        assertEquals(5, back.get(0).duration);
        assertEquals("http://ads.example/boot.mp4", back.get(0).mediaFileUrl);
        AdsDBHandler.remove(context, "boot");
        // After removal, getAd returns null rather than an empty list.
        assertNull(AdsDBHandler.getAd(context, "boot"));
        AdsManager.getInstance().setShowAd(false);
    }
}
