package com.obtatec.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.video.download.DownLoadManagerActivity;
import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.download.downloadserver.DownLoadInfo;
import com.obtatec.video.player.MovieActivity;
import com.obtatec.video.player.VideoView;
import com.obtatec.video.record.VideoRecordProvider;
import com.obtatec.video.search.SearchActivity;
import com.obtatec.video.search.SearchHistory;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;
import com.obtatec.video.view.VideoViewPager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs from the launcher on: home tabs, local play in MovieActivity, download screens. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty("server.url", server.url());
    }

    @AfterClass
    public static void tearDown() {
        System.clearProperty("server.url");
    }

    /** Lets time pass while the app's threads talk to the server, until the screen shows all texts. */
    private static String waitFor(Activity a, String... texts) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = texts(a.getWindow().getDecorView());
            boolean all = true;
            for (String t : texts) {
                all &= shown.contains(t);
            }
            if (all) {
                break;
            }
            Thread.sleep(30);
        }
        return shown;
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The controller button showing the given picture. */
    private static View button(View v, int drawable) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void launcherOpensTheHomeOnceTheTrafficDialogIsAccepted() throws Exception {
        ActivityController<VideoMainActivity> main = Robolectric.buildActivity(VideoMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent before;
        while ((before = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(before.toString(), before.getComponent() != null); // no screen before the answer
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCenterActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void homeShowsTheServersHotListBannersAndChannels() throws Exception {
        VideoSpUtils.setIsNeedNetworkSettingWarn(app, false);
        Activity home = Robolectric.buildActivity(VideoCenterActivity.class).setup().get();
        String shown = waitFor(home, "Night Train", "Harbour Days 1", "Films", "Series");
        assertTrue(shown, shown.contains("Harbour Days 1") && shown.contains("Series"));
        // online, the home opens on the Recommend tab
        assertEquals(1, ((VideoViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void localVideoPlaysInMovieActivityThroughItsController() throws Exception {
        ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
        for (String name : new String[] {"a.mp4", "b.mp4"}) {
            VideoInfo v = new VideoInfo();
            v.mVideoPath = "/sdcard/Movies/" + name;
            list.add(v);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + v.mVideoPath),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoUtils.playMyVideo(caller, Uri.parse("file:///sdcard/Movies/a.mp4"), list);
        Intent play = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<MovieActivity> c = Robolectric.buildActivity(MovieActivity.class, play).setup();
        MovieActivity movie = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) movie.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertTrue(video.isPlaying());
        View pause = button(movie.getWindow().getDecorView(), R.drawable.vp_control_pause);
        pause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.vp_control_play, shadowOf(((ImageView) pause).getDrawable()).getCreatedFromResId());
        // next in the list; leaving saves where b.mp4 stopped, under the uri the lists look up
        button(movie.getWindow().getDecorView(), R.drawable.vp_control_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        c.pause();
        Cursor cursor = app.getContentResolver().query(VideoRecordProvider.VideoRecord.CONTENT_URI, null,
                "uri=?", new String[] {"file:///sdcard/Movies/b.mp4"}, null);
        assertTrue(cursor.moveToFirst());
        assertTrue(cursor.getInt(cursor.getColumnIndex("time")) > 2500);
        cursor.close();
    }

    @Test
    public void downloadScreensListTheDownloads() throws Exception {
        DownLoadDBManager db = new DownLoadDBManager(app);
        db.DownLoadInsert(new DownLoadInfo("/sdcard/Movies/river.mp4", 100L, 1, 40, "River Story", "", 7L));
        db.DownLoadInsert(new DownLoadInfo("/sdcard/Movies/harbour.mp4", 100L, 2, 100, "Harbour Days 1", "", 8L));
        Activity a = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
        String shown = waitFor(a, "River Story", "Harbour Days");
        assertTrue(shown, shown.contains("River Story") && shown.contains("Harbour Days"));
    }

    @Test
    public void settingsVersionRowOpensTheVersionScreen() throws Exception {
        Activity settings = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        String shown = waitFor(settings, app.getString(R.string.current_version));
        assertTrue(shown, shown.contains(app.getString(R.string.current_version) + "1.0"));
        settings.findViewById(R.id.layout).performClick();
        assertEquals(CurrentVersionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text heights
    public void searchShowsHotWordsAndHistoryTwoToARowInFull() throws Exception {
        for (String w : new String[] {"Sea", "Sky", "Moon", "Sun"}) {
            SearchHistory.getInstance(app).addHistoryWord(app, w);
        }
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(search, "Jazz");
        for (int id : new int[] {R.id.layout_hotwords, R.id.layout_history}) {
            ViewGroup words = (ViewGroup) search.findViewById(id);
            View fourth = words.getChildAt(3);
            assertEquals(words.getChildAt(2).getTop(), fourth.getTop());
            assertTrue(fourth.getRight() <= words.getWidth() && fourth.getBottom() <= words.getHeight());
        }
    }

    @Test
    public void withoutNetworkTheHomeOpensOnMineAndOnlineScreensSaySo() throws Exception {
        VideoSpUtils.setIsNeedNetworkSettingWarn(app, false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity home = Robolectric.buildActivity(VideoCenterActivity.class).setup().get();
        String shown = waitFor(home, "Local videos");
        assertEquals(0, ((VideoViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        assertFalse(shown.contains("Night Train"));
        // the Recommend and Channels tabs show their no-network views
        assertTrue(shown, shown.contains(app.getString(R.string.no_network)));
    }
}
