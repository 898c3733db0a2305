/*
 * Drives DownloadManager end to end, against a StubServer shared by the class and against one-off
 * loopback sockets made by serve(). The engine's callback pushes pause, finish and failed events
 * into a blocking queue, and each test waits up to 10 seconds on that queue. The file on disk must
 * equal the sample byte for byte, and the test checks the stored download state. The failure tests
 * also record which Range offsets the engine asks for on its first request and on the restart.
 */
package com.obtatec.video.download.downloadserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.utils.FilePathUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Started once before all tests and stopped after them, so every test shares one stub base
     * URL.
     */
    private static StubServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Written from the callback and read by the test thread, which polls it with a timeout instead
     * of sleeping.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    /**
     * Expected content of every finished download and, for serve(), the body it sends.
     */
    private byte[] sample;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        // Publishes the stub's base URL under the server.url system property before any test runs.
        System.setProperty("server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Reports 100000 total, free and available blocks for external storage, so any free-space
        // query on it sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        sample = Files.readAllBytes(StubServer.data("media/sample.mp4").toPath());
    }

    /** Listens to the engine; pauses the download once as soon as it starts when asked to. */
    private DownloadManager listen(final boolean pauseOnStart) {
        final DownloadManager dm = DownloadManager.getInstance(ctx);
        // This callback is the only source of the events the tests wait on.
        dm.setDownloadMediatorCallback(new DownloadMediatorCallback() {
            // Makes pauseOnStart act on the first start only, so the start that follows
            // restartTask runs through to finish.
            boolean paused;
            public void downloadPrepare(String url, long length) {}
            public void downloadWaiting(String url) {}
            public void downloadStart(String url, long size) {
                if (pauseOnStart && !paused) {
                    paused = true;
                    // A user pause should come back as downloadPause, which queues "pause".
                    dm.pauseTask(url, DownloadConstant.PAUSE_REASON_USER);
                }
            }
            public void progressChange(String url, int progress, long done) {}
            public void downloadFinish(String url) {
                events.add("finish");
            }
            public void downloadFailed(String url, int code) {
                events.add("failed " + code);
            }
            public void downloadCancel(String url) {}
            public void downloadPause(String url) {
                events.add("pause");
            }
            public void waitingWifi(String url) {}
        });
        return dm;
    }

    private void assertDownloaded(String name) throws Exception {
        File mp4 = new File(FilePathUtils.DOWNLOAD_VIDEO_PATH, name + ".mp4");
        assertArrayEquals(sample, Files.readAllBytes(mp4.toPath()));
        // Expects state 2 for a finished download. The pause test expects 1 while the file is
        // incomplete.
        assertEquals(2, new DownLoadDBManager(ctx).DownLoadQuery(name).getDownLoadState());
    }

    @Test
    public void downloadsPausesResumesAndRecordsTheFinishedVideo() throws Exception {
        DownloadManager dm = listen(true);
        String url = server.url() + "/media/sample.mp4";
        dm.addDownloadTask(url, DownloadConstant.NET_REQUIRED_WIFI, "Sample 1", "pic", 7L);
        // poll returns null after 10 seconds, so a stalled engine fails the assertion instead of
        // hanging the test.
        assertEquals("pause", events.poll(10, TimeUnit.SECONDS));
        assertEquals(1, new DownLoadDBManager(ctx).DownLoadQuery("Sample 1").getDownLoadState());

        dm.restartTask(url, DownloadConstant.START_REASON_USER);
        assertEquals("finish", events.poll(10, TimeUnit.SECONDS));
        assertDownloaded("Sample 1");
    }

    /**
     * Serves the sample on a free port, once for each of sizes: the i-th answer sends sizes[i]
     * bytes (-1: all it has) and closes. A "Range: bytes=N-" gets 206 from N, or 200 with the
     * whole file when honourRange is false; withLength false leaves out Content-Length. The range
     * starts asked go into ranges.
     */
    private ServerSocket serve(final boolean honourRange, final boolean withLength,
            final StringBuilder ranges, final int... sizes) throws Exception {
        // Port 0 picks any free port and a backlog of 5 bounds queued connections. Binding to
        // loopback keeps the server local.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread() {
            public void run() {
                try {
                    // Answers one connection per entry in sizes, in order. After the last answer
                    // the thread ends and later connections get no reply.
                    for (int size : sizes) {
                        Socket s = server.accept();
                        InputStream in = s.getInputStream();
                        StringBuilder head = new StringBuilder();
                        // Reads the request head a byte at a time until the blank line that ends
                        // the headers.
                        while (!head.toString().endsWith("\r\n\r\n")) {
                            head.append((char) in.read());
                        }
                        Matcher m = Pattern.compile("Range: bytes=(\\d+)-").matcher(head);
                        // A request with no Range header is logged as 0, which is why each
                        // recorded sequence starts with "0 ".
                        int asked = m.find() ? Integer.parseInt(m.group(1)) : 0;
                        ranges.append(asked).append(' ');
                        int from = honourRange ? asked : 0;
                        OutputStream out = s.getOutputStream();
                        // A start of 0 gets 200 and anything else gets 206. With honourRange false
                        // the start is forced to 0, so a range request is still answered with 200
                        // and the whole file.
                        out.write(((from == 0 ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content")
                                + (withLength ? "\r\nContent-Length: " + (sample.length - from) : "")
                                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                        // A size of -1 sends everything from the start offset to the end of the
                        // sample.
                        out.write(sample, from, size < 0 ? sample.length - from : size);
                        out.flush();
                        s.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return server;
    }

    @Test
    public void aDroppedConnectionFailsAndTheRestartResumesWithARange() throws Exception {
        // answers the whole length but sends 1000 bytes and closes; then serves the range asked
        StringBuilder ranges = new StringBuilder();
        // First answer: 1000 bytes and a close, so the engine reports failure with 1000 bytes
        // kept. Second answer: everything from the requested offset 1000, which completes the
        // file.
        ServerSocket drop = serve(true, true, ranges, 1000, -1);
        DownloadManager dm = listen(false);
        String url = "http://127.0.0.1:" + drop.getLocalPort() + "/sample.mp4";
        dm.addDownloadTask(url, DownloadConstant.NET_REQUIRED_WIFI, "Sample 2", "pic", 8L);
        assertTrue(events.poll(10, TimeUnit.SECONDS).startsWith("failed"));
        // Partial bytes stay under the .tmp name, while assertDownloaded reads the finished .mp4.
        assertEquals(1000, new File(FilePathUtils.DOWNLOAD_VIDEO_PATH, "Sample 2.tmp").length());

        dm.restartTask(url, DownloadConstant.START_REASON_USER);
        assertEquals("finish", events.poll(10, TimeUnit.SECONDS));
        assertEquals("0 1000 ", ranges.toString());
        assertDownloaded("Sample 2");
        drop.close();
    }

    @Test
    public void aRestartAnsweredWithTheWholeFileStartsTheFileAgain() throws Exception {
        // the server ignores the range and sends the whole file with 200
        StringBuilder ranges = new StringBuilder();
        // Both answers ignore the range. The second sends the whole file with 200 although the
        // engine asked for bytes from 1000, so the result equals the sample only if the engine
        // rewrites from zero instead of appending.
        ServerSocket whole = serve(false, true, ranges, 1000, -1);
        DownloadManager dm = listen(false);
        String url = "http://127.0.0.1:" + whole.getLocalPort() + "/sample.mp4";
        dm.addDownloadTask(url, DownloadConstant.NET_REQUIRED_WIFI, "Sample 3", "pic", 9L);
        assertTrue(events.poll(10, TimeUnit.SECONDS).startsWith("failed"));

        dm.restartTask(url, DownloadConstant.START_REASON_USER);
        assertEquals("finish", events.poll(10, TimeUnit.SECONDS));
        // The engine still asks for offset 1000 on the restart; only the server's reply differs
        // from the previous test.
        assertEquals("0 1000 ", ranges.toString());
        assertDownloaded("Sample 3");
        whole.close();
    }

    @Test
    public void aBodyOfUnknownLengthFinishesWhenItEnds() throws Exception {
        // One answer with no Content-Length. The engine can only know the body is complete when
        // the socket closes after the last byte.
        ServerSocket unsized = serve(true, false, new StringBuilder(), -1);
        DownloadManager dm = listen(false);
        String url = "http://127.0.0.1:" + unsized.getLocalPort() + "/sample.mp4";
        dm.addDownloadTask(url, DownloadConstant.NET_REQUIRED_WIFI, "Sample 4", "pic", 10L);
        assertEquals("finish", events.poll(10, TimeUnit.SECONDS));
        assertDownloaded("Sample 4");
        unsized.close();
    }

    @Test
    public void aTaskWithNoStoredRecordDownloads() throws Exception {
        DownloadManager dm = listen(false);
        // Builds and runs the runnable directly on the test thread, skipping addDownloadTask. No
        // stored record is made for Sample 5, so only the file is checked, not a database state.
        new DownloadRunnable(ctx, new DownloadRunnableConfig(server.url() + "/media/sample.mp4",
                FilePathUtils.DOWNLOAD_VIDEO_PATH), dm, "Sample 5", "pic").run();
        assertEquals("finish", events.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(sample, Files.readAllBytes(
                new File(FilePathUtils.DOWNLOAD_VIDEO_PATH, "Sample 5.mp4").toPath()));
    }
}
