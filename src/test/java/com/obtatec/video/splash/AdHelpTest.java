/*
 * Runs AdHelp and the splash screen against a fresh StubServer per test, whose url is set as the
 * server.url property before each test and cleared after it. One test fetches an ad, checks its
 * picture file and reads the cached copy back. Another checks the rejection of missing, expired
 * and undated ads and a failed fetch. The last counts the view reports one splash launch sends.
 */
package com.obtatec.video.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtatec.video.R;
import com.obtatec.video.VideoMainActivity;
import com.obtatec.video.utils.FilePathUtils;
import com.obtatec.video.utils.MD5Util;
import com.obtatec.video.utils.VideoSpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdHelpTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("server.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    @Test
    public void splashAdIsFetchedCachedAndReadBack() {
        AdItemBean net = AdHelp.getNetAdItemBean("1920*1080,1620*1080", true, "1");
        // only the ad whose validity window holds now is served
        assertEquals(7, net.getId());
        // The downloaded picture is stored under AD_PIC_PATH with the MD5 of its image url as the
        // file name, so the test rebuilds that path from the fetched bean.
        String pic = FilePathUtils.AD_PIC_PATH + "/" + MD5Util.getMD5(net.getRs().getImg().getIurl());
        assertTrue(new File(pic).isFile());

        AdItemBean cached = AdHelp.getLocalAdItemBean();
        assertEquals(7, cached.getId());
        assertEquals(net.getRs().getImg().getIurl(), cached.getRs().getImg().getIurl());
        // an ad within its validity window may be shown
        assertTrue(AdHelp.isProperAdItemBean(cached));
    }

    @Test
    public void expiredOrMissingAdsAreNotShown() {
        // nothing cached yet
        assertNull(AdHelp.getLocalAdItemBean());
        AdItemBean expired = new AdItemBean();
        // et is in seconds, like currentTimeMillis() / 1000, so this deadline passed 60 s ago.
        expired.setEt((int) (System.currentTimeMillis() / 1000 - 60));
        assertFalse(AdHelp.isProperAdItemBean(expired));
        // a cached answer without a deadline
        assertFalse(AdHelp.isProperAdItemBean(new AdItemBean()));
        // With the server gone the fetch fails, and getNetAdItemBean answers null instead of
        // throwing.
        server.stop();
        assertNull(AdHelp.getNetAdItemBean("1920*1080", true, "1"));
    }

    @Test
    public void splashReportsTheShownAdsViewOnce() throws Exception {
        final AtomicInteger views = new AtomicInteger();
        // Replaces the adReport route for this test only. Only queries holding t=view are counted,
        // so click reports do not change the count, and every request still gets an empty JSON
        // answer.
        server.handle("/video/api/adReport.do", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (ex.getRequestURI().getQuery().contains("t=view")) {
                    views.incrementAndGet();
                }
                StubServer.sendJson(ex, "{}");
            }
        });
        // a first launch, held by the traffic notice, and a first fetch load what the splash needs,
        // so the next launch's ad beats its 1 s timeout
        Robolectric.buildActivity(VideoMainActivity.class).setup();
        AdHelp.getNetAdItemBean("1920*1080", true, "1");
        VideoSpUtils.setIsNeedNetworkSettingWarn(RuntimeEnvironment.getApplication(), false);
        VideoMainActivity splash = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        // Polls at most 30 times, each with 30 ms of real sleep and 10 ms of main looper time,
        // until the picture box has a background, which shows that the ad was drawn.
        for (int i = 0; i < 30 && splash.findViewById(R.id.iv_pic_box).getBackground() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // the fade ends, then the view report falls due (vd 3 s) on its timer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // A real 4 s wait, longer than the 3 s vd delay, lets the report reach the server before
        // counting. A count of exactly 1 shows the view was reported once and not repeated.
        Thread.sleep(4000);
        assertEquals(1, views.get());
    }
}
