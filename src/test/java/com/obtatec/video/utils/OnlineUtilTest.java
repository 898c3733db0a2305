package com.obtatec.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.obtatec.video.channel.bean.DetailItems;
import com.obtatec.video.statistic.GioneeStatisticUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineUtilTest {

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
    public void searchFindsAlbumsAndVideosByKeyword() throws Exception {
        JSONObject r = new JSONObject(OnlineUtil.searchByKeyword(RuntimeEnvironment.getApplication(), "night", 1, 10));
        assertEquals("Night Train", r.getJSONArray("al").getJSONObject(0).getString("an"));
        assertEquals(1, r.getJSONArray("al").length());
        assertEquals(2, r.getJSONArray("vl").length());
    }

    @Test
    public void channelListIsPagedAndFiltered() {
        DetailItems all = OnlineUtil.requestDetailItemInfo("1", "1", 1, 20, null);
        assertEquals(2, all.getTotal());
        DetailItems us = OnlineUtil.requestDetailItemInfo("1", "1", 1, 20, "&area=us");
        assertEquals(1, us.getTotal());
        assertEquals("Night Train", us.getData().get(0).getAn());
        // a page of one: the second page holds the second album, the third nothing
        assertEquals("102", OnlineUtil.requestDetailItemInfo("1", "1", 2, 1, null).getData().get(0).getAi());
        assertEquals(0, OnlineUtil.requestDetailItemInfo("1", "1", 3, 1, null).getTotal());
        assertEquals(3, OnlineUtil.requestChannelInfo().getRows().size());
    }

    @Test
    public void playIsReportedToTheStatisticsServer() throws Exception {
        // throws unless the server accepts the event
        GioneeStatisticUtils.postEvent(200002, GioneeStatisticUtils.getPlayDataJsonString("1002", "102", null, 1));
    }

    @Test
    public void emptySearchAndNoServerGiveNothing() throws Exception {
        JSONObject r = new JSONObject(OnlineUtil.searchByKeyword(RuntimeEnvironment.getApplication(), "zzz", 1, 10));
        assertEquals(0, r.getJSONArray("al").length());
        assertEquals(0, r.getJSONArray("vl").length());
        server.stop();
        assertNull(OnlineUtil.requestChannelInfo());
        assertNull(OnlineUtil.searchByKeyword(RuntimeEnvironment.getApplication(), "night", 1, 10));
        try {
            GioneeStatisticUtils.postEvent(200001, GioneeStatisticUtils.getDaoliuDataJsonString("GnVideo"));
            fail("a report that does not reach the server must fail");
        } catch (java.io.IOException expected) {
        }
    }
}
