/*
 * Builds the app's activities with Robolectric against the stub server, whose address is passed
 * through the server.url system property, and checks what each screen shows or starts. Most tests
 * use waitFor, which advances the main looper in 100 ms steps and sleeps between steps so the
 * app's background threads can answer. It then collects every TextView text on screen through
 * texts, each followed by '|', so an assertion can match a whole label such as "c|". Screens are
 * chained by taking the intent an activity started from its shadow and building the next activity
 * from it, with results passed back through receiveResult. Local-video tests register
 * HostMediaStore as the media provider and add rows with putVideo.
 */
package com.obtatec.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatec.video.activity.ChannelDetailListActivity;
import com.obtatec.video.download.DownLoadAnthologyActivity;
import com.obtatec.video.download.DownLoadManagerActivity;
import com.obtatec.video.download.DownLoadedFolderActivity;
import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.download.db.VideoDBInfo;
import com.obtatec.video.download.downloadserver.DownLoadInfo;
import com.obtatec.video.player.MovieActivity;
import com.obtatec.video.player.VideoView;
import com.obtatec.video.record.VideoRecordProvider;
import com.obtatec.video.search.SearchActivity;
import com.obtatec.video.search.SearchResultActivity;
import com.obtatec.video.utils.FilePathUtils;
import com.obtatec.video.utils.LetvSDKInit;
import com.obtatec.video.run.HostMediaStore;
import com.obtatec.video.search.SearchHistory;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;
import com.obtatec.video.videosort.VideoSortActivity;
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
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import partner.PartnerPlayerProvider;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs from the launcher on: home tabs, search, channel lists and their filter, local play
 * in MovieActivity, download screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server is started on first use and shared by every test of the class; the property
        // is set again before each test.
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
        // At most 100 rounds, or 10 s of looper time; the last collected text is returned even
        // when some texts never appeared, so callers assert on it themselves.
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

    /**
     * Walks the tree depth-first; a TextView subclass such as a button or an EditText contributes
     * its text too.
     */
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
        // Matches on the resource the drawable was created from, and returns the first match in
        // depth-first order, or null.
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
        // Drains every intent started before the dialog is answered; any explicit component among
        // them fails the test, while implicit intents are let through.
        while ((before = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(before.toString(), before.getComponent() != null); // no screen before the answer
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCenterActivity.class.getName(), home.getComponent().getClassName());
        // Once it has opened the home, the launcher activity finishes itself.
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void homeShowsTheServersHotListBannersAndChannels() throws Exception {
        // Turns off the network-setting warning so that no dialog stands in front of the screen
        // being checked.
        VideoSpUtils.setIsNeedNetworkSettingWarn(app, false);
        Activity home = Robolectric.buildActivity(VideoCenterActivity.class).setup().get();
        String shown = waitFor(home, "Night Train", "Harbour Days 1", "Films", "Series");
        assertTrue(shown, shown.contains("Harbour Days 1") && shown.contains("Series"));
        // online, the home opens on the Recommend tab
        assertEquals(1, ((VideoViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void searchShowsTheServersAlbumsAndVideosForTheKeyword() throws Exception {
        VideoSpUtils.setIsNeedNetworkSettingWarn(app, false);
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.search_text)).setText("night");
        search.findViewById(R.id.search_button).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        // the album, then the videos that match
        String shown = waitFor(a, "Night Train", "Night Jazz");
        assertTrue(shown, shown.contains("Night Train") && shown.contains("Night Jazz"));
        assertFalse(shown, shown.contains("River Story"));
    }

    @Test
    public void channelListShowsItsAlbumsThenTheFilterChosen() throws Exception {
        VideoSpUtils.setIsNeedNetworkSettingWarn(app, false);
        // Opens the channel list for channel "1", named "Films", with the extras this activity
        // reads.
        Intent open = new Intent(app, ChannelDetailListActivity.class)
                .putExtra("ci", "1").putExtra("cn", "Films").putExtra("type", "1");
        Activity list = Robolectric.buildActivity(ChannelDetailListActivity.class, open).setup().get();
        String shown = waitFor(list, "River Story", "Night Train");
        assertTrue(shown, shown.contains("River Story") && shown.contains("Night Train"));
        list.findViewById(R.id.ib_filter).performClick();
        // The filter is started for a result, and its intent builds the sort screen.
        Intent filter = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity sort = Robolectric.buildActivity(VideoSortActivity.class, filter).setup().get();
        waitFor(sort, "Area", "USA");
        GridView area = (GridView) sort.findViewById(R.id.child_tag);
        // Clicks position 2 of the child tag grid; the test expects the list then headed "USA ·
        // Albums".
        area.performItemClick(area.getChildAt(2), 2, area.getItemIdAtPosition(2));
        sort.findViewById(R.id.sort_ok).performClick();
        // Hands the sort screen's result code and intent back to the list, as the system would on
        // return.
        shadowOf(list).receiveResult(filter, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        shown = waitFor(list, "USA · Albums");
        assertTrue(shown, shown.contains("USA · Albums") && shown.contains("Night Train"));
        // Under the chosen filter, River Story must be gone while Night Train stays.
        assertFalse(shown, shown.contains("River Story"));
    }

    @Test
    public void localVideoPlaysInMovieActivityThroughItsController() throws Exception {
        ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
        for (String name : new String[] {"a.mp4", "b.mp4"}) {
            VideoInfo v = new VideoInfo();
            v.mVideoPath = "/sdcard/Movies/" + name;
            list.add(v);
            // Each file URI is registered as 60000 ms of media so both list entries can play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + v.mVideoPath),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at a.mp4 and passes the whole list, which is what makes a next video possible.
        VideoUtils.playMyVideo(caller, Uri.parse("file:///sdcard/Movies/a.mp4"), list);
        Intent play = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<MovieActivity> c = Robolectric.buildActivity(MovieActivity.class, play).setup();
        MovieActivity movie = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The VideoView is the first child of the content view's first child.
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) movie.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertTrue(video.isPlaying());
        // the time bar (the overlay's second child) seeks where the finger lets go
        View bar = ((ViewGroup) ((ViewGroup) video.getParent()).getChildAt(1)).getChildAt(1);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Presses and releases three quarters along the bar; the check below only requires the
            // position to have passed 20000 of the 60000 ms.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() * 3 / 4, bar.getHeight() / 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(video.getCurrentPosition()), video.getCurrentPosition() > 20000);
        View pause = button(movie.getWindow().getDecorView(), R.drawable.vp_control_pause);
        pause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isPlaying());
        // The same button now shows the play picture.
        assertEquals(R.drawable.vp_control_play, shadowOf(((ImageView) pause).getDrawable()).getCreatedFromResId());
        // next in the list; leaving saves where b.mp4 stopped, under the uri the lists look up
        button(movie.getWindow().getDecorView(), R.drawable.vp_control_next).performClick();
        // b.mp4 plays for 3000 ms of looper time before pausing, which stores its position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        c.pause();
        Cursor cursor = app.getContentResolver().query(VideoRecordProvider.VideoRecord.CONTENT_URI, null,
                "uri=?", new String[] {"file:///sdcard/Movies/b.mp4"}, null);
        assertTrue(cursor.moveToFirst());
        // The stored time must exceed 2500 ms, so it comes from b's own playback.
        assertTrue(cursor.getInt(cursor.getColumnIndex("time")) > 2500);
        cursor.close();
    }

    /** A video file in a folder of the device's storage, with its media store row. */
    private File putVideo(String folder, String name) throws Exception {
        // The file is empty; the media store row supplies duration 60000 and a title cut at the
        // first dot, so "a.mp4" gives "a".
        File f = new File(folder, name);
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("title", name.substring(0, name.indexOf('.')));
        v.put("_display_name", name);
        v.put("mime_type", "video/mp4");
        v.put("duration", 60000);
        v.put("datetaken", System.currentTimeMillis());
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    @Test
    public void deletingInAFolderUpdatesLocalVideosAndDropsThePlayRecord() throws Exception {
        Robolectric.setupContentProvider(HostMediaStore.class, "media");
        String played = Uri.fromFile(putVideo(Environment.getExternalStorageDirectory() + "/Movies", "a.mp4")).toString();
        String renamed = Uri.fromFile(putVideo(Environment.getExternalStorageDirectory() + "/Movies", "b.mp4")).toString();
        // Both videos get a play record at 30000, so deleting one must drop its record and leave
        // the other's.
        for (String uri : new String[] {played, renamed}) {
            ContentValues record = new ContentValues();
            record.put("uri", uri);
            record.put("time", 30000);
            app.getContentResolver().insert(VideoRecordProvider.VideoRecord.CONTENT_URI, record);
        }
        Activity local = Robolectric.buildActivity(VideoActivity.class).setup().get();
        waitFor(local, "Movies", "2 videos");
        assertEquals(View.GONE, local.findViewById(R.id.progress_bar).getVisibility());
        GridView folders = (GridView) local.findViewById(R.id.folder_list);
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        Intent open = shadowOf(local).getNextStartedActivityForResult().intent;
        Activity folder = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        waitFor(folder, "a");
        // a long press on a's row, then Delete in its context menu and OK
        ListView rows = (ListView) folder.findViewById(R.id.video_dir);
        // Row order is not fixed, so the row whose text starts with "a|" is picked.
        int a = texts(rows.getChildAt(0)).startsWith("a|") ? 0 : 1;
        rows.showContextMenuForChild(rows.getChildAt(a));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // b renamed to c: its row shows no earlier position
        rows.showContextMenuForChild(rows.getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_name)).setText("c");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String row = waitFor(folder, "c|");
        assertFalse(row, row.contains("/ "));
        folder.onBackPressed();
        // Returns to the folder screen with the list screen's result code and no data, as the back
        // press left it.
        shadowOf(local).receiveResult(open, shadowOf(folder).getResultCode(), null);
        String shown = waitFor(local, "1 video");
        assertFalse(shown, shown.contains("2 videos"));
        Cursor cursor = app.getContentResolver().query(VideoRecordProvider.VideoRecord.CONTENT_URI, null,
                "uri=?", new String[] {played}, null);
        // The deleted video's play record must be gone.
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void editModesMenuBarReachesTheAlbumsItems() throws Exception {
        Robolectric.setupContentProvider(HostMediaStore.class, "media");
        // putVideo takes the constant as the folder path for the video.
        putVideo(VideoActivity.CAMERA_DEFAULT_BUCKET_NAMES, "c.mp4");
        Activity local = Robolectric.buildActivity(VideoActivity.class).setup().get();
        waitFor(local, "1 video");
        // Enters edit mode, then selects the video's item so that the menu bar acts on it.
        local.findViewById(R.id.batch_button).performClick();
        local.findViewById(R.id.image_file).performClick();
        // the menu bar is the last view of the content: Delete, Rename, Details
        ViewGroup content = (ViewGroup) local.findViewById(android.R.id.content);
        View details = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(2);
        assertEquals("Details", ((TextView) details).getText().toString());
        details.performClick();
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The details dialog names the video by the title putVideo gave it.
        assertTrue(shown, shown.contains("Name: c|"));
    }

    @Test
    public void albumsTabShowsEveryVideoOfTheDay() throws Exception {
        Robolectric.setupContentProvider(HostMediaStore.class, "media");
        // All four have today as their date taken, so they fall on the same day.
        for (String name : new String[] {"c1", "c2", "c3", "c4"}) {
            putVideo(VideoActivity.CAMERA_DEFAULT_BUCKET_NAMES, name + ".mp4");
        }
        Activity local = Robolectric.buildActivity(VideoActivity.class).setup().get();
        String shown = waitFor(local, "4 videos", "c1|", "c2|", "c3|", "c4|");
        assertTrue(shown, shown.contains("c1|") && shown.contains("c2|") && shown.contains("c3|") && shown.contains("c4|"));
    }

    @Test
    public void favouritesShowAFilmNamedOnlyInDigits() throws Exception {
        DownLoadDBManager db = new DownLoadDBManager(app);
        db.VideoInfoInsert(new VideoDBInfo("2046", "4301", 13L, 0L, 0, "", 7200L));
        db.VideoInfoInsert(new VideoDBInfo("Journey 12 full", "4302", 14L, 0L, 0, "", 7200L));
        Activity favourites = Robolectric.buildActivity(VideoDataActivity.class, new Intent(app, VideoDataActivity.class)
                .putExtra("activity", "show_favor_list").putExtra("title", app.getString(R.string.local_item4))).setup().get();
        // The test expects a label reading exactly "Journey " and then both entries in the grid,
        // the digits-only "2046" included.
        waitFor(favourites, "Journey |");
        assertEquals(2, ((GridView) favourites.findViewById(R.id.video_list)).getChildCount());
        db.DeletePlayHistoryInfo("4301", 0); // the database outlives the test
        db.DeletePlayHistoryInfo("4302", 0);
    }

    @Test
    public void partnerFavouritesShowNoPlayTimesWhileItsHistoryDoes() throws Exception {
        // Registers the partner provider under its authority, so the activity's queries reach it.
        Robolectric.setupContentProvider(PartnerPlayerProvider.class, PartnerPlayerProvider.AUTHORITY);
        Activity history = Robolectric.buildActivity(IqiyiDataActivity.class,
                new Intent(app, IqiyiDataActivity.class).putExtra("activity", "show_played_list")).setup().get();
        String shown = waitFor(history, "Blue Harbour");
        // The history row shows position and duration as separate texts, "25:00" and "/1:30:00".
        assertTrue(shown, shown.contains("|25:00|/1:30:00|"));
        // the partner's favourites hold no play position
        Activity favourites = Robolectric.buildActivity(IqiyiDataActivity.class, new Intent(app, IqiyiDataActivity.class)
                .putExtra("activity", "show_favor_list").putExtra("title", "Blue Harbour")).setup().get();
        waitFor(favourites, "Blue Harbour");
        assertEquals(View.GONE, favourites.findViewById(R.id.last_pos).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.duration).getVisibility());
    }

    @Test
    public void episodesPickedDownloadAndShowInTheDownloadScreens() throws Exception {
        // a device with free storage on Wi-Fi; the SDK set up as the home does
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The SDK is set up directly, the way the home does it, before the picker opens.
        LetvSDKInit.getInstance().initLetvSdk();
        DownLoadDBManager db = new DownLoadDBManager(app);
        db.DownLoadInsert(new DownLoadInfo("/sdcard/Movies/river.mp4", 100L, 1, 40, "River Story", "", 7L));
        Activity picker = Robolectric.buildActivity(DownLoadAnthologyActivity.class,
                new Intent(app, DownLoadAnthologyActivity.class).putExtra("PLAY_ID", 1001L)).setup().get();
        waitFor(picker, "1|", "3|");
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        // Episodes 1 and 3 are clicked through views taken from the adapter at positions 0 and 2.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        // Polls up to 100 rounds until the downloaded query returns two entries.
        for (int i = 0; i < 100 && db.queryDownLoadedInfo().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals(2, db.queryDownLoadedInfo().size());
        // The third episode's file must exist in the download folder.
        assertTrue(new File(FilePathUtils.DOWNLOAD_VIDEO_PATH, "山间小站 第3集.mp4").isFile());
        Activity a = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
        String shown = waitFor(a, "River Story", "山间小站");
        assertTrue(shown, shown.contains("River Story") && shown.contains("山间小站"));
    }

    @Test
    public void aDownloadNamedInDigitsOnlyShowsInItsFolder() throws Exception {
        // a finished download of a film named "2046"; its folder is the name before the digits, ""
        DownLoadDBManager db = new DownLoadDBManager(app);
        db.DownLoadInsert(new DownLoadInfo("/sdcard/Movies/2046.mp4", 100L, 2, 100, "2046", "", 8L));
        // Surrounding the count label with '|' makes it match only as a whole text.
        String count = "|" + app.getString(R.string.video_count, 1) + "|";
        String folders = waitFor(Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get(), count);
        String inFolder = waitFor(Robolectric.buildActivity(DownLoadedFolderActivity.class,
                new Intent(app, DownLoadedFolderActivity.class).putExtra("title", "")).setup().get(), "2046");
        // the downloads' database outlives the test
        db.DownLoadDelete("8");
        // The assertions come after the delete, so the row is removed even when one of them fails.
        assertTrue(folders, folders.contains(count));
        assertTrue(inFolder, inFolder.contains("2046"));
    }

    @Test
    public void browserQueuesTheDownloadsTheServerAllows() throws Exception {
        Activity a = Robolectric.buildActivity(VideoJumpWebView.class,
                new Intent(app, VideoJumpWebView.class).putExtra("link_url", server.url() + "/page")).setup().get();
        // The listener the activity set on its WebView; calling it directly stands in for clicks
        // on the page.
        DownloadListener page = shadowOf((WebView) a.findViewById(R.id.webview)).getDownloadListener();
        // the server's answers: the link itself, its own url for an .apk, refused when "blocked"
        page.onDownloadStart(server.url() + "/media/sample.mp4", "", "", "video/mp4", 0);
        page.onDownloadStart(server.url() + "/blocked/other.mp4", "", "", "video/mp4", 0);
        page.onDownloadStart(server.url() + "/files/game.apk", "", "", "application/vnd.android.package-archive", 0);
        ShadowDownloadManager queue = shadowOf(app.getSystemService(android.app.DownloadManager.class));
        // 30 rounds of sleep and looper time let the three server checks finish.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        StringBuilder queued = new StringBuilder();
        // Walks request ids from 0 up to the count, skipping ids without a request, and collects
        // each destination path.
        for (long id = 0; id <= queue.getRequestCount(); id++) {
            if (queue.getRequest(id) != null) {
                queued.append(shadowOf(queue.getRequest(id)).getDestination().getPath()).append(' ');
            }
        }
        // Only two of the three links are queued; the blocked one is refused.
        assertEquals(queued.toString(), 2, queue.getRequestCount());
        assertTrue(queued.toString(), queued.toString().contains("/Movies/Download/webview/sample ")
                && queued.toString().contains("/Movies/Download/webview/app_pic "));
    }

    @Test
    public void settingsVersionRowOpensTheVersionScreen() throws Exception {
        Activity settings = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        String shown = waitFor(settings, app.getString(R.string.current_version));
        assertTrue(shown, shown.contains(app.getString(R.string.current_version) + "1.0"));
        // The version row has the id layout; a click must open the version screen.
        settings.findViewById(R.id.layout).performClick();
        assertEquals(CurrentVersionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text heights
    public void searchShowsHotWordsAndHistoryTwoToARowInFull() throws Exception {
        // Four history words, so the history also has a fourth child to check.
        for (String w : new String[] {"Sea", "Sky", "Moon", "Sun"}) {
            SearchHistory.getInstance(app).addHistoryWord(app, w);
        }
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(search, "Jazz");
        for (int id : new int[] {R.id.layout_hotwords, R.id.layout_history}) {
            ViewGroup words = (ViewGroup) search.findViewById(id);
            View fourth = words.getChildAt(3);
            // The fourth child sits at the same top as the third, so children 2 and 3 share the
            // second row, two to a row.
            assertEquals(words.getChildAt(2).getTop(), fourth.getTop());
            // The fourth word must lie fully inside its container, neither cut off on the right
            // nor at the bottom.
            assertTrue(fourth.getRight() <= words.getWidth() && fourth.getBottom() <= words.getHeight());
        }
    }

    @Test
    public void withoutNetworkTheHomeOpensOnMineAndOnlineScreensSaySo() throws Exception {
        VideoSpUtils.setIsNeedNetworkSettingWarn(app, false);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A null active network means the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity home = Robolectric.buildActivity(VideoCenterActivity.class).setup().get();
        String shown = waitFor(home, "Local videos");
        // Offline, the home opens on item 0 instead of item 1.
        assertEquals(0, ((VideoViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        assertFalse(shown.contains("Night Train"));
        // the Recommend and Channels tabs show their no-network views
        assertTrue(shown, shown.contains(app.getString(R.string.no_network)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pictures
    public void reconnectingRebuildsTheBannersWithTheirOwnPicturesAndOneSlideLoop() throws Exception {
        VideoSpUtils.setIsNeedNetworkSettingWarn(app, false);
        // the server's banners 1, 2 and 3 have their pictures on the device; offline, the cache
        // names banner 3 alone
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            // Each banner picture is a solid 36 by 16 image in its own colour, saved as 1.png,
            // 2.png and 3.png.
            Bitmap pic = Bitmap.createBitmap(36, 16, Bitmap.Config.ARGB_8888);
            pic.eraseColor(colors[i]);
            File f = new File(FilePathUtils.getBannerPicPath((i + 1) + ".png"));
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        VideoSpUtils.setGalleryData(app, "3;;;;;;;;;;0;;This week;;nocontent;;");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Keeps the online network info so it can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<VideoCenterActivity> c = Robolectric.buildActivity(VideoCenterActivity.class).setup();
        Activity home = c.get();
        waitFor(home, "This week");
        // online again, a tap on the Recommend tab's no-network view loads the server's banners
        shadowOf(cm).setActiveNetworkInfo(online);
        ((View) home.findViewById(R.id.mainhot_listview).getParent()).findViewById(R.id.info_stub).performClick();
        // Calling waitFor with no texts makes every check pass at once, so each call is a single
        // 100 ms step; the loop polls until the left caption shows Night Train.
        for (int i = 0; i < 100 && !"Night Train".contentEquals(((TextView) home.findViewById(R.id.iv_desc_left)).getText()); i++) {
            Thread.sleep(30);
            waitFor(home);
        }
        Gallery banners = (Gallery) home.findViewById(R.id.spread_gallery);
        for (int i = 0; i < 3; i++) {
            // Each banner's centre pixel must be the colour of its own picture, so banner i+1
            // shows (i+1).png.
            Bitmap shown = ((BitmapDrawable) ((ImageView) banners.getAdapter().getView(i, null, banners)).getDrawable()).getBitmap();
            assertEquals(colors[i], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        // paused, the banners stop sliding
        c.pause();
        int selected = banners.getSelectedItemPosition();
        // Ten seconds of looper time while paused must leave the selected banner unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(selected, banners.getSelectedItemPosition());
    }
}
