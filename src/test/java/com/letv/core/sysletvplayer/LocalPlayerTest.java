/*
 * Drives LocalPlayerActivity with ShadowMediaPlayer in place of a real decoder. sample.mp4 is
 * registered as 4000 ms of media. open starts the activity through its static launcher, builds it
 * from the captured intent, and then advances main-looper time with play so that preparation and
 * playback progress. One test plays, pauses, resumes and seeks through the seek bar until playback
 * ends and the activity finishes. The other checks the toasts shown for a missing file and for a
 * player error.
 */
package com.letv.core.sysletvplayer;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;

import com.letv.core.sysletvplayer.base.impl.LocalPlayerActivity;
import com.letv.core.sysletvplayer.base.impl.LocalPlayerFragment;
import com.obtatec.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String path = new File("stubs/server/data/media/sample.mp4").getAbsolutePath();
    /**
     * A duration of 4000 ms and a preparation delay of 0; as an instance field it is fresh for
     * each test, so the error scheduled in one test stays in that test.
     */
    private ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(4000, 0);

    @Before
    public void host() {
        // frames come with the clock, so the endless loading animation does not keep the looper busy
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), media);
    }

    private LocalPlayerActivity open(String file, int seek) {
        // The launcher only starts an intent; the test takes that intent and builds the activity
        // from it itself.
        LocalPlayerActivity.launcher(app, file, seek);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalPlayerActivity.class.getName(), started.getComponent().getClassName());
        LocalPlayerActivity a = Robolectric.buildActivity(LocalPlayerActivity.class, started).setup().get();
        // 100 ms of looper time lets the player prepare and start before any assertion.
        play(100);
        return a;
    }

    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPausesAndSeeksThroughThePanel() {
        LocalPlayerActivity a = open(path, 1000);
        LocalPlayerFragment player = a.getPlayFragment();
        SeekBar bar = (SeekBar) a.findViewById(R.id.full_play_seekbar);
        assertTrue(player.isPlaying());
        // A 4000 ms clip gives a maximum of 4, so one step is one second.
        assertEquals(4, bar.getMax());
        play(1000);
        // Starting at 1000 ms, plus 100 ms in open and 1000 ms here, puts playback at about 2100
        // ms, which the bar shows as 2.
        assertEquals(2, bar.getProgress());

        a.findViewById(R.id.full_play).performClick();
        assertFalse(player.isPlaying());
        a.findViewById(R.id.full_play).performClick();
        assertTrue(player.isPlaying());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Progress 3 released by the drag must seek to at least 3000 ms, as checked after 100 ms.
        bar.setProgress(3);
        drag.onStopTrackingTouch(bar);
        play(100);
        assertTrue(player.getCurrentPosition() >= 3000);

        // 1500 ms more carries playback past the 4000 ms end, after which the activity must be
        // finishing.
        play(1500);
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingFileAndPlayerErrorAreTold() {
        // The path does not exist, so a toast is expected and playback must not start.
        LocalPlayerActivity none = open("/sdcard/none.mp4", 0);
        assertEquals("文件不存在！", ShadowToast.getTextOfLatestToast());
        assertFalse(none.getPlayFragment().isPlaying());

        // The error fires 500 ms into playback; the 100 ms in open plus 600 ms here pass it.
        media.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        LocalPlayerActivity broken = open(path, 0);
        play(600);
        assertEquals(app.getString(R.string.local_player_error), ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());
    }
}
