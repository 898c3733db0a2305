/*
 * Robolectric tests of the SDK as a host sees it. The host calls play or a lookup method on the
 * singleton; the SDK starts AlbumPlayActivity and fetches data from a StubServer. Results come
 * back through the registered callback as an event code, a bean and a reason, which are recorded
 * in events. The server answers on its own threads and frames wait on a paused Choreographer, so
 * the helpers advance the main looper clock and sleep in turns until an expected event or view
 * appears. One server serves the whole class, while provider, init, callbacks and media info are
 * set up again before each test.
 */
package com.letv.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.android.client.activity.AlbumPlayActivity;
import com.letv.android.client.constant.LetvSDKConstant;
import com.letv.android.client.episode.PlayAlbumController;
import com.letv.android.client.episode.parser.TabCombineEpisodeParser;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.bean.TabAllDataBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.db.LetvContentProvider;
import com.letv.core.volley.VolleyResponse;
import com.obtatec.video.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LetvSDKTest {

    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object[]> events = new ArrayList<Object[]>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared so later test classes do not pick up the address of a stopped
        // server.
        System.clearProperty("server.url");
        server.stop();
    }

    @Before
    public void host() {
        // With the Choreographer paused, frame callbacks run only as step advances the looper
        // clock.
        ShadowChoreographer.setPaused(true);
        // ShadowMediaPlayer needs media info for the stream URL before it can prepare it; the
        // 60000 ms length is what the seek to 59900 later relies on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/media/sample.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the device installs the SDK's provider at start; the host starts the SDK and registers its callbacks, as LetvSDKInit does
        Robolectric.setupContentProvider(LetvContentProvider.class, LetvContentProvider.AUTHORITY);
        LetvSDK.getInstance().init(app);
        LetvSDK.getInstance().registerCallBack(recorder());
        // Every audio effect call is a no-op, and both queries answer false.
        LetvSDK.getInstance().registerAudioEffect(new LetvSDK.AudioEffectCallback() {
            public void openActiveMovieMode() {
            }

            public void closeActiveMovieMode() {
            }

            public void openAudioEffect() {
            }

            public void closeAudioEffcrt() {
            }

            public boolean isAudioEffectOpen() {
                return false;
            }

            public boolean isAudioEffectSupport() {
                return false;
            }
        });
    }

    private LetvSDK.LetvSDKCallback recorder() {
        return new LetvSDK.LetvSDKCallback() {
            @Override
            public void onEvent(int event, String desc, LetvBaseBean bean, String reason) {
                // Keeps the event code, bean and reason; desc is not recorded.
                events.add(new Object[] {event, bean, reason});
            }
        };
    }

    /** the clock moves on a little (frames wait on it) and what is due runs */
    private static void step() throws InterruptedException {
        // idleFor moves the paused looper clock on 10 ms and runs what has come due; the real
        // sleep gives the server threads time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(5);
    }

    /** runs the main looper until an event of the kind came (the server answers on its threads) */
    private Object[] await(int event) throws InterruptedException {
        // Returns the first recorded event of the kind, so a test that waits twice for the same
        // kind clears events in between. The limit is 400 steps, about 4 s of looper clock.
        for (int i = 0; i < 400; i++) {
            step();
            for (Object[] e : events) {
                if ((Integer) e[0] == event) {
                    return e;
                }
            }
        }
        throw new AssertionError("no event " + event + " in " + events.size());
    }

    private AlbumPlayActivity open() {
        // getNextStartedActivity takes the intent that play started; the activity is then built
        // from that intent and run through setup.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumPlayActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AlbumPlayActivity.class, started).setup().get();
    }

    private static String text(AlbumPlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playOpensTheAlbumScreenThatPlaysTheVideoAndShowsItsEpisodes() throws Exception {
        LetvSDK.getInstance().play(app, 1002, 100, "", 0, false);
        AlbumPlayActivity a = open();
        VideoBean started = (VideoBean) await(LetvSDKConstant.EVENT_PLAY_START)[1];
        assertEquals(1002, started.getVid());
        // Play has started and the video is not treated as a VIP one.
        assertTrue(a.getAlbumPlayFragment().isPlaying());
        assertFalse(a.getVipTrailListener().isVipVideo());
        // The half-screen title shows the name the stub data gives vid 1002.
        assertEquals("山间小站 第2集", text(a, R.id.player_half_controller_title));
        // the episode panel of the album
        for (int i = 0; i < 100 && a.findViewById(R.id.detailplay_half_video_expandable_gridview) == null; i++) {
            step();
        }
        GridView grid = (GridView) a.findViewById(R.id.detailplay_half_video_expandable_gridview);
        assertEquals(3, grid.getAdapter().getCount());

        // the related panel, third page of the pager, starts with the playing video
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        for (int i = 0; i < 100 && a.findViewById(R.id.half_play_relate_title) == null; i++) {
            step();
        }
        assertEquals("山间小站 第2集", text(a, R.id.half_play_relate_title));

        // picking episode 3 plays it
        events.clear();
        // Grid position 2 is the third episode, which the stub data gives vid 1003.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getAdapter().getItemId(2));
        assertEquals(1003, ((VideoBean) await(LetvSDKConstant.EVENT_PLAY_START)[1]).getVid());

        // episode 3 is a pay video the user has not bought: a VIP trial, refused the small window
        a.findViewById(R.id.full_controller_pip).performClick();
        // The small-window button is refused for this trial video with the pop_window_useless
        // toast.
        assertEquals(app.getString(R.string.pop_window_useless), ShadowToast.getTextOfLatestToast());

        // pause is told to the host with the position and the name, as play history needs them
        a.findViewById(R.id.player_half_controller_play).performClick();
        VideoBean paused = (VideoBean) await(LetvSDKConstant.EVENT_PLAY_PAUSE)[1];
        assertEquals(1003, paused.getVid());
        assertEquals("山间小站 第3集", paused.getTitle());
    }

    @Test
    public void portraitButtonsFavouriteDownloadAndTurnToFullScreen() throws Exception {
        LetvSDK.getInstance().play(app, 1001, 100, "", 0, false);
        AlbumPlayActivity a = open();
        for (int i = 0; i < 100 && a.findViewById(R.id.detailplay_half_video_expandable_gridview) == null; i++) {
            step();
        }
        // The album screen has added its ad fragment under the tag AlbumFragmentAd.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("AlbumFragmentAd"));
        // The favourite button toggles: the first click reports success, the second reports a
        // cancel.
        a.findViewById(R.id.controller_favorite).performClick();
        assertEquals(app.getString(R.string.collection_success), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.controller_favorite).performClick();
        assertEquals(app.getString(R.string.collection_cancel), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.controller_download).performClick();
        await(LetvSDKConstant.EVENT_CLICK_DOWNLOAD);
        a.findViewById(R.id.player_half_controller_full).performClick();
        // The full-screen button asks for sensor landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
    }

    @Test
    public void anEpisodePlayedToItsEndIsMarkedWatched() throws Exception {
        LetvSDK.getInstance().play(app, 1001, 100, "", 0, false);
        AlbumPlayActivity a = open();
        await(LetvSDKConstant.EVENT_PLAY_START);
        events.clear();
        // Seeking to 100 ms before the 60000 ms end lets playback finish, which starts the next
        // episode, 1002.
        a.getAlbumPlayFragment().seekTo(59900);
        assertEquals(1002, ((VideoBean) await(LetvSDKConstant.EVENT_PLAY_START)[1]).getVid());
        GridView grid = (GridView) a.findViewById(R.id.detailplay_half_video_expandable_gridview);
        TextView first = (TextView) grid.getChildAt(0).findViewById(R.id.videos_grid_item_play_episode);
        // The finished first episode's label now has the letv_color_ffcccccc text colour.
        assertEquals(a.getResources().getColor(R.color.letv_color_ffcccccc), first.getCurrentTextColor());
    }

    @Test
    public void localFilePlaysFromTheGivenPosition() throws Exception {
        // The path is resolved from the working directory, and media info is registered for it as
        // for the stream URL.
        String path = new File("stubs/server/data/media/sample.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Vid 0 with a path plays the file, starting at 2000 ms.
        LetvSDK.getInstance().play(app, 0, 0, path, 2000, true);
        AlbumPlayActivity a = open();
        // Steps until the position has reached 2000 ms, at most 100 times.
        for (int i = 0; i < 100 && a.getAlbumPlayFragment().getCurrentPosition() < 2000; i++) {
            step();
        }
        assertTrue(a.getAlbumPlayFragment().isPlaying());
        assertTrue(a.getAlbumPlayFragment().getCurrentPosition() >= 2000);
        // A local file's title is its file name.
        assertEquals("sample.mp4", text(a, R.id.player_half_controller_title));
    }

    @Test
    public void downloadAddressIsResolvedThroughTheDownloadFlow() throws Exception {
        // The resolved address is the server's media URL with the vid as a query parameter.
        LetvSDK.getInstance().parseRefVidByThirdParty(app, 1001, 0, 3);
        VideoBean video = (VideoBean) await(LetvSDKConstant.EVENT_DOWNLOAD_INFO)[1];
        assertEquals(1001, video.getVid());
        assertEquals(server.url() + "/media/sample.mp4?vid=1001", video.getmDownloadUrl());
    }

    @Test
    public void videoListOfAVideo() throws Exception {
        // This callback feeds the same events list as the recorder, so await finds the video list
        // event here too.
        LetvSDK.getInstance().getPlayVideoInfoList(1001L, new LetvSDK.LetvSDKCallback() {
            @Override
            public void onEvent(int event, String desc, LetvBaseBean bean, String reason) {
                events.add(new Object[] {event, bean, reason});
            }
        });
        TabAllDataBean data = (TabAllDataBean) await(LetvSDKConstant.EVENT_VIDEO_LIST)[1];
        assertEquals(3, data.getTabVideoList().getTabIndicatorData().getVideoList().getVideoInfoList().size());
        // The video info of 1001 allows downloading.
        assertTrue(data.getVideoInfo().canDownload());
    }

    @Test
    public void failuresAreToldToTheHost() throws Exception {
        // no such video, and a video its album does not let download
        LetvSDK.getInstance().parseRefVidByThirdParty(app, 9999, 0, 2);
        // For an unknown vid the event has no bean and a fixed failure reason.
        Object[] none = await(LetvSDKConstant.EVENT_DOWNLOAD_INFO);
        assertNull(none[1]);
        assertEquals("获取地址失败", none[2]);
        // Cleared because await returns the first matching event, and the next lookup raises the
        // same kind.
        events.clear();
        LetvSDK.getInstance().parseRefVidByThirdParty(app, 2001, 0, 2);
        Object[] locked = await(LetvSDKConstant.EVENT_DOWNLOAD_INFO);
        assertNull(locked[1]);
        // Vid 2001 resolves but may not be downloaded, and the reason is the
        // half_bottom_download_unable string.
        assertEquals(app.getString(R.string.half_bottom_download_unable), locked[2]);

        // a video the server does not know: the play screen says so and the host hears of it
        LetvSDK.getInstance().play(app, 9999, 0, "", 0, false);
        AlbumPlayActivity a = open();
        await(LetvSDKConstant.EVENT_PLAY_FAILURE);
        // The play screen shows its error tag.
        assertTrue(a.getLoadListener().isErrorTagShow());
    }

    @Test
    public void aVideoOutsideAnEpisodeListPlaysOnThroughItsRelatedVideos() throws Exception {
        LetvSDK.getInstance().play(app, 1001, 100, "", 0, false);
        AlbumPlayActivity a = open();
        await(LetvSDKConstant.EVENT_PLAY_START);
        // tab data with the related tab current: its video info list and no recommendation list
        TabAllDataBean data = new TabCombineEpisodeParser().doParse("{\"body\":{\"tabRelate\":{\"isCurrent\":\"1\","
                + "\"data\":{\"style\":\"2\",\"videoList\":{\"videoInfoList\":[{\"vid\":1001},{\"vid\":1002}],"
                + "\"recDataList\":null}}},\"videoInfo\":{\"vid\":1001,\"pid\":100,\"cid\":2}}}");
        PlayAlbumController controller = a.getPlayAlbumController();
        controller.onCacheResponse(null, data, null, VolleyResponse.CacheResponseState.SUCCESS);
        assertFalse(controller.isVideoNormal());
        events.clear();
        // The next video comes from the related list, where 1002 follows 1001.
        controller.playNext();
        assertEquals(1002, ((VideoBean) await(LetvSDKConstant.EVENT_PLAY_START)[1]).getVid());
    }

    @Test
    public void playingNextByDateLoadsAMonthNotYetLoadedInTheNextYear() throws Exception {
        LetvSDK.getInstance().play(app, 2002, 200, "", 0, false);
        AlbumPlayActivity a = open();
        await(LetvSDKConstant.EVENT_PLAY_START);
        // by date, the playing video ends its year; the next year's month came without its videos
        TabAllDataBean data = new TabCombineEpisodeParser().doParse("{\"body\":{\"tabVideoList\":{\"isCurrent\":\"1\","
                + "\"data\":{\"style\":\"3\",\"videoList\":{\"2015\":{\"01\":[{\"vid\":2002,\"pid\":200,\"cid\":11}]},"
                + "\"2014\":{\"11\":[]}}}},\"videoInfo\":{\"vid\":2002,\"pid\":200,\"cid\":11},"
                + "\"albumInfo\":{\"id\":200,\"cid\":11,\"play\":1}}}");
        a.getPlayAlbumController().onCacheResponse(null, data, null, VolleyResponse.CacheResponseState.SUCCESS);
        events.clear();
        a.getPlayAlbumController().playNext();
        assertEquals(2001, ((VideoBean) await(LetvSDKConstant.EVENT_PLAY_START)[1]).getVid());
    }

    @Test
    public void theWatermarkCycleEndsWithThePlayScreen() throws Exception {
        LetvSDK.getInstance().play(app, 1001, 100, "", 0, false);
        // The ActivityController is kept so the test can drive the screen's lifecycle to destroy.
        ActivityController<AlbumPlayActivity> screen = Robolectric.buildActivity(AlbumPlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // the mark is the image in the layer over the player
        ImageView mark = (ImageView) ((ViewGroup) ((ViewGroup) screen.get().findViewById(R.id.float_video_view))
                .getChildAt(2)).getChildAt(0);
        for (int i = 0; i < 1000 && mark.getDrawable() == null; i++) {
            step();
        }
        assertNotNull(mark.getDrawable());
        screen.pause().stop().destroy();
        // The drawable is cleared after the screen is destroyed, so any later fetch would show up
        // as a non-null drawable.
        mark.setImageDrawable(null);
        // the mark stays 600 s; past that no next one is fetched for the closed screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        for (int i = 0; i < 100; i++) {
            step();
        }
        // The drawable stays null after 601 s and 100 more steps.
        assertNull(mark.getDrawable());
    }
}
