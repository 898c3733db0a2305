/*
 * Tests the image loader against the local stub HTTP server. A first download fills the caches,
 * and a later request on a new queue, made after the server has stopped, must still succeed from
 * the disk cache. Failures for a missing URL and a bare file path must reach every listener.
 * Record captures listener calls as strings. await sleeps and idles the main looper by turns,
 * because the loader runs on real threads and its results reach the listener only when the main
 * looper runs.
 */
package com.letv.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubServer server;

    /** Records what a listener is told. */
    private static class Record implements ImageDownloadStateListener {
        /**
         * Only success and failure are recorded, since loading() adds nothing, so an empty list
         * means no result yet.
         */
        final List<String> calls = new ArrayList<String>();

        @Override
        public void loadSuccess(Bitmap bitmap) {
            calls.add("success");
        }

        @Override
        public void loadFailed() {
            calls.add("failed");
        }

        @Override
        public void loading() {
        }
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // a loader of this test's application (its disk cache lies in this test's folders)
        Field loader = ImageDownloader.class.getDeclaredField("sInstance");
        loader.setAccessible(true);
        // Clearing the static singleton makes the next getInstance build a new loader for this
        // test's application rather than reuse one from an earlier test.
        loader.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the listener heard something (the loader's threads are real). */
    private static void await(Record r) throws InterruptedException {
        // At most 500 rounds of 10 ms (about 5 s); the loop stops at the first recorded call.
        for (int i = 0; i < 500 && r.calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void imageComesFromServerThenFromDiskCache() throws Exception {
        String url = server.url() + "/media/poster.png";
        ImageView view = new ImageView(ctx);
        Record first = new Record();
        ImageDownloader.getInstance(ctx).download(url, first);
        // A second request for the same URL, this one into an ImageView, which shows its bitmap
        // once loaded.
        ImageDownloader.getInstance(ctx).download(view, url);
        await(first);
        // Up to 100 more rounds (about 1 s) until the view has a drawable.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[success]", first.calls.toString());
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());

        // the server is gone and a new loader has an empty memory cache: the disk cache answers
        server.stop();
        // A new queue with its own BitmapCache starts with an empty memory cache, so with the
        // server stopped the bitmap can only come from disk.
        ImageRequestQueue queue = new ImageRequestQueue(new BitmapCache(ctx));
        queue.start();
        Record second = new Record();
        // A null view means only the listener is told.
        queue.add(new ImageDownloader.DownloadRequest(url, null, second));
        await(second);
        queue.stop();
        assertEquals("[success]", second.calls.toString());
    }

    @Test
    public void failedLoadsReachTheListener() throws Exception {
        ImageRequestQueue queue = new ImageRequestQueue(new BitmapCache(ctx));
        queue.start();
        ImageView view = new ImageView(ctx);
        Record missing = new Record();
        Record parked = new Record();
        String url = server.url() + "/media/none.png";
        queue.add(new ImageDownloader.DownloadRequest(url, null, missing));
        // The same missing URL again, this time with a view; both listeners must hear one failure,
        // and the view must keep no drawable.
        queue.add(new ImageDownloader.DownloadRequest(url, view, parked));
        await(missing);
        await(parked);
        assertEquals("[failed]", missing.calls.toString());
        assertEquals("[failed]", parked.calls.toString());
        assertNull(view.getDrawable());

        Record noFile = new Record();
        // A bare path with no scheme must also end in a single failure.
        queue.add(new ImageDownloader.DownloadRequest("/sdcard/none.mp4", null, noFile));
        await(noFile);
        // Stops the queue's threads so they do not outlive the test.
        queue.stop();
        assertEquals("[failed]", noFile.calls.toString());
    }
}
