/*
 * Tests LetvRequest and its Volley layer against one StubServer shared by the whole class.
 * MediaAssetApi builds its URLs from the server.url property. send chains manner, URL, cache,
 * parser and a Recorder onto a LetvRequest and adds it. It then pumps the main looper until n
 * callbacks arrive or 10 s pass, waits a little longer, and asserts exactly n, so surplus
 * callbacks also fail. Recorder logs each callback as "cache STATE" or "network STATE", keeps the
 * latest results, hull and error, and tracks whether every callback ran on the main thread. The
 * cases are a parsed page, the two disk-cache manners, a watermark, envelope statuses and network
 * failures.
 */
package com.letv.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.letv.core.bean.DataHull;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.bean.TopicDetailInfoListBean;
import com.letv.core.bean.VideoListBean;
import com.letv.core.bean.VideoPlayerBean;
import com.letv.core.bean.WaterMarkBean;
import com.letv.core.parser.LetvBaseParser;
import com.letv.core.parser.TopicInfoListParser;
import com.letv.core.parser.VideoListParser;
import com.letv.core.parser.VideoPlayerParser;
import com.letv.core.parser.WaterMarkParser;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyRequest.RequestManner;
import com.letv.core.volley.VolleyResponse.CacheResponseState;
import com.letv.core.volley.VolleyResponse.NetworkResponseState;
import com.letv.core.volley.listener.VolleyCache;
import com.letv.core.volley.toolbox.SimpleResponse;
import com.letv.core.volley.toolbox.VolleyDiskCache;
import com.letv.core.volley.toolbox.VolleyNoCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LetvRequestTest {

    /**
     * Started once for the class; the system property is cleared before the server is stopped.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("server.url");
        server.stop();
    }

    /** Records the callbacks in order and whether they ran on the main thread. */
    static class Recorder<T extends LetvBaseBean> extends SimpleResponse<T> {
        final List<String> events = new ArrayList<String>();
        /**
         * Starts true and is ANDed on every callback, so a single callback off the main thread
         * leaves it false.
         */
        boolean onMain = true;
        /**
         * When set, the cache callback sets this URL on the request. That lets a request sent with
         * a null URL reach the network after the cache has answered.
         */
        String urlOnCache;
        T cache;
        T network;
        DataHull hull;
        String error;

        @Override
        public void onCacheResponse(VolleyRequest<T> request, T result, DataHull dataHull, CacheResponseState state) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            events.add("cache " + state);
            cache = result;
            if (urlOnCache != null) {
                request.setUrl(urlOnCache);
            }
        }

        @Override
        public void onNetworkResponse(VolleyRequest<T> request, T result, DataHull dataHull, NetworkResponseState state) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            events.add("network " + state);
            network = result;
            hull = dataHull;
        }

        @Override
        public void onErrorReport(VolleyRequest<T> request, String errorInfo) {
            error = errorInfo;
        }
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends the request and runs the main looper until n callbacks have come. */
    private static <T extends LetvBaseBean> Recorder<T> send(RequestManner manner, String url, VolleyCache<?> cache,
            LetvBaseParser<T, ?> parser, Recorder<T> r, int n) throws InterruptedException {
        new LetvRequest<T>(ctx()).setRequestType(manner).setUrl(url).setCache(cache).setParser(parser).setCallback(r).add();
        // Gives the request a 10 s deadline, polling every 5 ms.
        long end = System.currentTimeMillis() + 10000;
        while (r.events.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The extra 50 ms and one more idle let a late surplus callback arrive, so the size
        // assertion catches it, with the events as its message.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(r.events.toString(), n, r.events.size());
        return r;
    }

    private static <T extends LetvBaseBean> Recorder<T> network(String url, LetvBaseParser<T, ?> parser)
            throws InterruptedException {
        // Network only and no cache, so exactly one callback is expected.
        return send(RequestManner.NETWORK_ONLY, url, new VolleyNoCache(), parser, new Recorder<T>(), 1);
    }

    @Test
    public void anEpisodePageComesBackParsedOnTheMainThread() throws Exception {
        String url = MediaAssetApi.getInstance().getCombineDataVListUrl(ctx(), "", "", "", "", "100", "1", "2", "", "");
        // Confirms that the API picked up server.url before any request is sent.
        assertTrue(url.startsWith(server.url()));
        Recorder<VideoListBean> r = network(url, new VideoListParser());
        assertEquals("[network SUCCESS]", r.events.toString());
        assertTrue(r.onMain);
        // The page holds 2 entries, and the total count of 3 comes from the envelope.
        assertEquals(2, r.network.size());
        assertEquals(3, r.network.getTotalNum());
        assertEquals(1002, r.network.get(1).getVid());
        assertEquals("雪夜", r.network.get(1).getSubTitle());
    }

    @Test
    public void cacheThenNetworkAnswersFromTheDiskCacheFirst() throws Exception {
        String url = MediaAssetApi.getInstance().getCombineDataVListUrl(ctx(), "", "", "", "", "200", "1", "1", "", "");
        // the url is set on the cache answer, as the play screens do
        Recorder<VideoListBean> first = new Recorder<VideoListBean>();
        first.urlOnCache = url;
        // The request itself has no URL; it comes from urlOnCache. On the first run the disk cache
        // is empty, so the cache answers with ERROR and the network follows.
        send(RequestManner.CACHE_THEN_NETROWK, null, new VolleyDiskCache(ctx(), "testPage200"), new VideoListParser(), first, 2);
        assertEquals("[cache ERROR, network SUCCESS]", first.events.toString());

        Recorder<VideoListBean> second = new Recorder<VideoListBean>();
        second.urlOnCache = url;
        send(RequestManner.CACHE_THEN_NETROWK, null, new VolleyDiskCache(ctx(), "testPage200"), new VideoListParser(), second, 2);
        // The second run finds what the network answer left in the same cache key, so the cache
        // succeeds before the network still runs.
        assertEquals("[cache SUCCESS, network SUCCESS]", second.events.toString());
        assertEquals(2001, second.cache.get(0).getVid());

        // cache miss, then the network once (no loop); next time the cache alone answers
        String topic = MediaAssetApi.getInstance().getTopicDeatil(ctx(), "300", null);
        Recorder<TopicDetailInfoListBean> miss = send(RequestManner.CACHE_FAIL_THEN_NETWORK, topic,
                new VolleyDiskCache(ctx(), "testTopic300"), new TopicInfoListParser(), new Recorder<TopicDetailInfoListBean>(), 2);
        assertEquals("[cache ERROR, network SUCCESS]", miss.events.toString());
        assertEquals(2, miss.network.getList().size());
        assertEquals(2, miss.network.getSubject().getType());
        // Only one callback is expected: a cache hit under this manner skips the network.
        Recorder<TopicDetailInfoListBean> hit = send(RequestManner.CACHE_FAIL_THEN_NETWORK, topic,
                new VolleyDiskCache(ctx(), "testTopic300"), new TopicInfoListParser(), new Recorder<TopicDetailInfoListBean>(), 1);
        assertEquals("[cache SUCCESS]", hit.events.toString());
    }

    @Test
    public void theWatermarkOfAChannel() throws Exception {
        Recorder<WaterMarkBean> r = network(MediaAssetApi.getInstance().getWaterMarkUrl(ctx(), 2, 100), new WaterMarkParser());
        assertEquals("10", r.network.getOFFSET());
        assertEquals(1, r.network.getImgses().size());
        assertEquals(server.url() + "/media/watermark.png", r.network.getImgses().get(0).getURL100());
    }

    @Test
    public void envelopeStatusesAndNetworkFailures() throws Exception {
        MediaAssetApi api = MediaAssetApi.getInstance();
        // no data: an unknown album, a page past the end
        Recorder<VideoListBean> none = network(api.getCombineDataVListUrl(ctx(), "", "", "", "", "999", "1", "2", "", ""),
                new VideoListParser());
        assertEquals("[network RESULT_ERROR]", none.events.toString());
        // The envelope's status lands in the hull's errMsg, here 2 for no data; the parameter
        // error below gives 5.
        assertEquals(2, none.hull.getErrMsg());
        assertEquals("[network RESULT_ERROR]", network(api.getCombineDataVListUrl(ctx(), "", "", "", "", "100", "3", "2", "", ""),
                new VideoListParser()).events.toString());

        // not updated: the request carries the data's current mark id
        Recorder<TopicDetailInfoListBean> same = network(api.getTopicDeatil(ctx(), "300", "m20141201"), new TopicInfoListParser());
        assertEquals("[network RESULT_NOT_UPDATE]", same.events.toString());
        // The hull echoes the mark id that the request carried.
        assertEquals("m20141201", same.hull.getMarkId());

        // parameter error: a download key that is not the id's
        Recorder<VideoPlayerBean> bad = network(api.getDownloadUrl(ctx(), "51001", "no", "1", "wrong", 1001),
                new VideoPlayerParser());
        assertEquals("[network RESULT_ERROR]", bad.events.toString());
        assertEquals(5, bad.hull.getErrMsg());

        // a body that is no envelope
        Recorder<VideoListBean> odd = network(server.url() + "/play/dispatch?vid=1001", new VideoListParser());
        assertEquals("[network RESULT_ERROR]", odd.events.toString());
        // Besides the RESULT_ERROR callback, the parse failure is also reported through
        // onErrorReport.
        assertNotNull(odd.error);

        // an unreachable server: network error, and the failure is reported
        System.setProperty("server.url", "http://127.0.0.1:1");
        // Built while server.url points at port 1. The finally block restores the real URL, so
        // later requests, including other tests', reach the server.
        String gone;
        try {
            gone = api.getRelateUrl("1001", "100", "2");
        } finally {
            System.setProperty("server.url", server.url());
        }
        Recorder<VideoListBean> down = network(gone, new VideoListParser());
        assertEquals("[network NETWORK_ERROR]", down.events.toString());
        // The error report contains the failing URL; the report text doubles as the assertion's
        // message.
        assertTrue(down.error, down.error.contains(gone));
    }
}
