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
    private static StubServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private byte[] sample;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        sample = Files.readAllBytes(StubServer.data("media/sample.mp4").toPath());
    }

    /** Listens to the engine; pauses the download once as soon as it starts when asked to. */
    private DownloadManager listen(final boolean pauseOnStart) {
        final DownloadManager dm = DownloadManager.getInstance(ctx);
        dm.setDownloadMediatorCallback(new DownloadMediatorCallback() {
            boolean paused;
            public void downloadPrepare(String url, long length) {}
            public void downloadWaiting(String url) {}
            public void downloadStart(String url, long size) {
                if (pauseOnStart && !paused) {
                    paused = true;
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
        assertEquals(2, new DownLoadDBManager(ctx).DownLoadQuery(name).getDownLoadState());
    }

    @Test
    public void downloadsPausesResumesAndRecordsTheFinishedVideo() throws Exception {
        DownloadManager dm = listen(true);
        String url = server.url() + "/media/sample.mp4";
        dm.addDownloadTask(url, DownloadConstant.NET_REQUIRED_WIFI, "Sample 1", "pic", 7L);
        assertEquals("pause", events.poll(10, TimeUnit.SECONDS));
        assertEquals(1, new DownLoadDBManager(ctx).DownLoadQuery("Sample 1").getDownLoadState());

        dm.restartTask(url, DownloadConstant.START_REASON_USER);
        assertEquals("finish", events.poll(10, TimeUnit.SECONDS));
        assertDownloaded("Sample 1");
    }

    @Test
    public void aDroppedConnectionFailsAndTheRestartResumesWithARange() throws Exception {
        // answers the whole length but sends 1000 bytes and closes; then serves the range asked
        final ServerSocket drop = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        final StringBuilder ranges = new StringBuilder();
        new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 2; i++) {
                        Socket s = drop.accept();
                        InputStream in = s.getInputStream();
                        StringBuilder head = new StringBuilder();
                        while (!head.toString().endsWith("\r\n\r\n")) {
                            head.append((char) in.read());
                        }
                        Matcher m = Pattern.compile("Range: bytes=(\\d+)-").matcher(head);
                        int from = m.find() ? Integer.parseInt(m.group(1)) : 0;
                        ranges.append(from).append(' ');
                        OutputStream out = s.getOutputStream();
                        out.write(((from == 0 ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content")
                                + "\r\nContent-Length: " + (sample.length - from)
                                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                        out.write(sample, from, from == 0 ? 1000 : sample.length - from);
                        out.flush();
                        s.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        DownloadManager dm = listen(false);
        String url = "http://127.0.0.1:" + drop.getLocalPort() + "/sample.mp4";
        dm.addDownloadTask(url, DownloadConstant.NET_REQUIRED_WIFI, "Sample 2", "pic", 8L);
        assertTrue(events.poll(10, TimeUnit.SECONDS).startsWith("failed"));
        assertEquals(1000, new File(FilePathUtils.DOWNLOAD_VIDEO_PATH, "Sample 2.tmp").length());

        dm.restartTask(url, DownloadConstant.START_REASON_USER);
        assertEquals("finish", events.poll(10, TimeUnit.SECONDS));
        assertEquals("0 1000 ", ranges.toString());
        assertDownloaded("Sample 2");
        drop.close();
    }
}
