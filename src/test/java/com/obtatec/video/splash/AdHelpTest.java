package com.obtatec.video.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtatec.video.utils.FilePathUtils;
import com.obtatec.video.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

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
        expired.setEt((int) (System.currentTimeMillis() / 1000 - 60));
        assertFalse(AdHelp.isProperAdItemBean(expired));
        // a cached answer without a deadline
        assertFalse(AdHelp.isProperAdItemBean(new AdItemBean()));
        server.stop();
        assertNull(AdHelp.getNetAdItemBean("1920*1080", true, "1"));
    }
}
