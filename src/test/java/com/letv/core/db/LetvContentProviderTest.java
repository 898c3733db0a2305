/*
 * Exercises two database helpers on the Robolectric application context: LocalVideoTraceHandler,
 * which keeps local videos and their play positions keyed by file path, and ChannelListHandler,
 * which keeps live channels under a type string such as "weishi" or "lunbo". Each test builds
 * fresh handlers, and the beans they take come from video and channel. The tests fix the expected
 * answers for repeated adds, updates, status changes and lookups on empty tables.
 */
package com.letv.core.db;

import android.content.Context;

import com.letv.core.bean.DownloadLocalVideoItemBean;
import com.letv.core.bean.LiveBeanLeChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LetvContentProviderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static DownloadLocalVideoItemBean video(String title, String path) {
        DownloadLocalVideoItemBean b = new DownloadLocalVideoItemBean();
        b.setTitle(title);
        b.setPath(path);
        return b;
    }

    /**
     * The numeric keys passed here are not what the list reads back: see the weishi check below.
     */
    private static LiveBeanLeChannel channel(String id, String keys) {
        LiveBeanLeChannel c = new LiveBeanLeChannel();
        c.setChannelId(id);
        c.setNumericKeys(keys);
        c.setChannelName("channel " + id);
        return c;
    }

    @Test
    public void localVideoPositionsAreKept() {
        LocalVideoTraceHandler h = new LocalVideoTraceHandler(ctx);
        h.addLocalVideo(video("a.mp4", "/sdcard/a.mp4"));
        h.addLocalVideo(video("b.mp4", "/sdcard/b.mp4"));
        h.updateVideoPosition("/sdcard/a.mp4", 65000);

        assertEquals(65000, h.getPlayPosition("/sdcard/a.mp4"));
        // A video that was added but never given a position reads -1000, while a path that was
        // never added reads -1 (see the empty-table test).
        assertEquals(-1000, h.getPlayPosition("/sdcard/b.mp4"));
        ArrayList<DownloadLocalVideoItemBean> played = h.getLocalVideoHasPosition();
        // Only a.mp4 received a position (65000), so exactly one entry comes back, although both
        // videos are in the full list.
        assertEquals(1, played.size());
        assertEquals("/sdcard/a.mp4", played.get(0).getPath());
        assertEquals(2, h.getLocalVideoList().size());

        h.delLocalVideoItem("/sdcard/a.mp4");
        assertEquals(1, h.getLocalVideoList().size());
    }

    @Test
    public void channelListIsKeptPerType() {
        ChannelListHandler h = new ChannelListHandler(ctx);
        assertTrue(h.addToChannelList(channel("cctv1", "1"), "weishi"));
        // Adding the same channel id twice still returns true, yet the weishi list below holds a
        // single row, so a repeated add does not duplicate it.
        assertTrue(h.addToChannelList(channel("cctv1", "1"), "weishi"));
        assertTrue(h.addToChannelList(channel("cctv5", "5"), "lunbo"));
        // Updating an existing channel returns true; the empty-table test shows that the same call
        // returns false for an unknown id.
        assertTrue(h.updateToChannelList("cctv5", 1, "lunbo"));

        List<LiveBeanLeChannel> weishi = h.getAllChannelList("weishi").getLiveBeanLeChannelList();
        assertEquals(1, weishi.size());
        // Both adds passed keys "1", but the test expects the channel read back from the full list
        // to carry empty numeric keys.
        assertEquals("", weishi.get(0).getNumericKeys());
        assertEquals(1, h.getSaveChannelList("lunbo").getLiveBeanLeChannelList().size());
        // cctv5 was updated with 1 and counts as collected; cctv1 was only added, so it does not.
        assertTrue(h.hasCollectChannel("cctv5", "lunbo"));
        assertFalse(h.hasCollectChannel("cctv1", "weishi"));

        // After the "delete" status, the saved list drops cctv5 while the numeric-key lookup by
        // status still finds key "5".
        assertTrue(h.updateChannelStatus(channel("cctv5", "5"), "delete", "lunbo"));
        assertEquals(0, h.getSaveChannelList("lunbo").getLiveBeanLeChannelList().size());
        assertTrue(h.isExistByNumberKeysAndStatus("5", "lunbo"));
    }

    @Test
    public void emptyTablesAnswerNothing() {
        LocalVideoTraceHandler v = new LocalVideoTraceHandler(ctx);
        assertEquals(-1, v.getPlayPosition("/sdcard/none.mp4"));
        assertTrue(v.getLocalVideoHasPosition().isEmpty());
        // Setting a position for a path that was never added does not create a row, so the list
        // stays empty.
        v.updateVideoPosition("/sdcard/none.mp4", 5000);
        assertTrue(v.getLocalVideoList().isEmpty());

        ChannelListHandler c = new ChannelListHandler(ctx);
        assertTrue(c.getAllChannelList("weishi").getLiveBeanLeChannelList().isEmpty());
        assertFalse(c.isExist("cctv1", "weishi"));
        assertFalse(c.updateToChannelList("cctv1", 1, "weishi"));
        assertFalse(c.delete(channel("cctv1", "1"), "weishi"));
    }
}
