/*
 * Builds one player screen in onCreate by stacking five layers in one frame and wiring four
 * observables (screen, gesture, play state and the flow's own) to the controllers and tabs. The
 * flow answers with a URL, play starts it, and onVideoPrepared starts a one-second progress loop
 * on the main handler. Completion saves the video as watched and asks for the next one.
 * Orientation picks which controller shows. onDestroy stops the loop, the receiver and the player
 * and clears every observer list.
 */
package com.letv.android.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtatec.video.R;
import com.letv.android.client.LetvSDK;
import com.letv.android.client.album.controller.AlbumGestureController;
import com.letv.android.client.album.controller.AlbumLoadController;
import com.letv.android.client.album.controller.AlbumWaterMarkController;
import com.letv.android.client.constant.LetvSDKConstant;
import com.letv.android.client.controller.AlbumGestureObservable;
import com.letv.android.client.controller.ScreenObservable;
import com.letv.android.client.episode.PlayAlbumController;
import com.letv.android.client.episode.fragment.HalfPlayVideosFragment;
import com.letv.android.client.episode.fragment.TabsFragment;
import com.letv.android.client.fragment.AlbumAdFragment;
import com.letv.android.client.fragment.AlbumBaseControllerFragment;
import com.letv.android.client.fragment.AlbumFullControllerFragment;
import com.letv.android.client.fragment.AlbumHalfControllerFragment;
import com.letv.android.client.utils.AlbumLaunchUtils;
import com.letv.android.client.utils.LetvBlockLogic;
import com.letv.android.client.view.PlayLoadLayout;
import com.letv.business.flow.album.AlbumFlowUtils;
import com.letv.business.flow.album.AlbumPlayFlow;
import com.letv.business.flow.album.PlayObservable;
import com.letv.ads.AdsManager;
import com.letv.component.player.LetvMediaPlayerControl;
import com.letv.component.player.LetvVideoViewBuilder;
import com.letv.core.bean.AlbumPayInfoBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.db.PlayRecordHandler;
import com.letv.core.utils.UIsUtils;

/**
 * The album play screen: the play flow resolves the video's address, the engine's player plays it
 * under the half- (portrait) or full-screen (landscape) controller, and the lower tabs and the
 * episode panel come from PlayAlbumController. It hands the SDK host the play events.
 */
public class AlbumPlayActivity extends FragmentActivity {

    /** the player's position is told to the controllers this often */
    private static final int PROGRESS_PERIOD = 1000;

    /**
     * Read from the launch intent, default 2, and passed to the flow and the full controller; mode
     * 0 keeps the player alone even in portrait, with the tabs hidden.
     */
    public int mLaunchMode;

    private AlbumPlayFlow mFlow;
    /**
     * These three inner objects live as long as the activity and are handed out by getters; each
     * reads the current player and flow fields when called, not when created.
     */
    private final PlayController mController = new PlayController();
    private final AlbumPlayFragment mPlayFragment = new AlbumPlayFragment();
    private final VipTrailListener mVipTrailListener = new VipTrailListener();
    private AlbumGestureController mGestureController;
    private AlbumLoadController mLoadController;
    private AlbumHalfControllerFragment mHalfController;
    private AlbumFullControllerFragment mFullController;
    private HalfPlayVideosFragment mHalfPlayVideosFragment;
    private PlayAlbumController mPlayAlbumController;
    private TabsFragment mTabsFragment;
    private AlbumWaterMarkController mWaterMarkController;
    /**
     * Set in initPlayer during onCreate; the methods below use it without a null check, except the
     * progress loop.
     */
    private LetvMediaPlayerControl mPlayer;
    private View mPlayerFrame;
    private View mHalfView;
    private View mFullView;
    /**
     * Changed only by setOrientationLocked; while true, back in landscape finishes instead of
     * returning to portrait.
     */
    private boolean mOrientationLocked;
    /**
     * Cleared at the first prepare, so the watermark and the videosCallBack notice run once per
     * activity, not once per episode.
     */
    private boolean mFirstPlaying = true;
    /** stalls while playing, told to the full controller (states: 2 new video, 3 buffering, 4 playing, 5 ended, 6 left) */
    private LetvBlockLogic mBlockLogic;

    private final ScreenObservable mScreenObservable = new ScreenObservable();
    private final AlbumGestureObservable mGestureObservable = new AlbumGestureObservable();
    private final PlayObservable mPlayObservable = new PlayObservable();
    /**
     * Main-looper handler for the progress loop; onDestroy removes everything posted to it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself every PROGRESS_PERIOD whatever the player's state, so the loop keeps running
     * between videos until onDestroy clears the handler.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayer.isInPlaybackState()) {
                int position = mPlayer.getCurrentPosition();
                // The buffered position comes from the percentage, e.g. a 600000 ms video at 40
                // percent gives 240000 ms.
                int buffered = mPlayer.getDuration() * mPlayer.getBufferPercentage() / 100;
                mHalfController.updateProgress(position, buffered);
                mFullController.updateProgress(position, buffered);
            }
            mHandler.postDelayed(this, PROGRESS_PERIOD);
        }
    };

    /** clock, network and battery for the full-screen status bar and the lower tabs */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                // A minute tick lets observers refresh the clock they show.
                mPlayObservable.notifyObservers(PlayObservable.ON_TIME_CHANGE);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                mPlayObservable.notifyObservers(PlayObservable.ON_NET_CHANGE);
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // The level becomes a percentage, with the scale floored at 1 so it never divides
                // by zero, e.g. level 45 of scale 50 gives 90.
                int scale = Math.max(1, intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
                mPlayObservable.notifyObservers(new PlayObservable.BatteryStatusNotify(
                        intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0), level * 100 / scale));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letv_album_play_activity);
        Intent intent = getIntent();
        mLaunchMode = intent.getIntExtra(AlbumLaunchUtils.LAUNCH_MODE, 2);
        mPlayAlbumController = new PlayAlbumController(this);
        // Built from the launch mode and all the intent's extras; it is started only at the end of
        // onCreate, after every view and observer it reports to exists.
        mFlow = AlbumFlowUtils.getPlayFlow(this, mLaunchMode, intent.getExtras());
        mFlow.setControllerListener(mPlayAlbumController);
        // A resolved URL starts playback, an error shows the retry screen, and the flow can read
        // the position back.
        mFlow.setPlayListener(new AlbumPlayFlow.PlayListener() {
            @Override
            public void onPlayUrl(String url, long seekMs) {
                play(url, seekMs);
            }

            @Override
            public void onPlayError(String reason) {
                showError();
            }

            @Override
            public long getCurrentPosition() {
                // mPlayer is assigned in initPlayer, which runs before the flow is started.
                return mPlayer.getCurrentPosition();
            }
        });

        // Every layer shares this frame at a fixed index: 0 player, 1 loading, 2 watermark, 3 half
        // controller, 4 full controller; higher indices draw on top.
        FrameLayout frame = (FrameLayout) findViewById(R.id.float_video_view);
        mPlayerFrame = frame;
        initPlayer(frame);
        PlayLoadLayout loadLayout = new PlayLoadLayout(this);
        frame.addView(loadLayout, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The loading controller shows the loading and error states on this layout, over the
        // player.
        mLoadController = new AlbumLoadController(loadLayout);
        // the watermark controller places the mark by RelativeLayout rules and sizes it by its height
        RelativeLayout waterMarkLayer = new RelativeLayout(this);
        ImageView waterMark = new ImageView(this);
        waterMarkLayer.addView(waterMark, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                UIsUtils.dipToPx(this, 20)));
        frame.addView(waterMarkLayer, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWaterMarkController = new AlbumWaterMarkController(this, waterMark, frame);
        // Gestures are caught on the whole frame and reported to both controllers through the
        // gesture observable.
        mGestureController = new AlbumGestureController(this, frame, mGestureObservable);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with the frame as parent for their layout params but not attached yet, then
        // added at fixed indices below.
        mHalfView = inflater.inflate(R.layout.letv_album_half_controller, frame, false);
        mFullView = inflater.inflate(R.layout.letv_album_full_controller, frame, false);
        frame.addView(mHalfView, 3);
        frame.addView(mFullView, 4);
        mHalfController = new AlbumHalfControllerFragment(this, mHalfView);
        mFullController = new AlbumFullControllerFragment(this, mFullView);
        mFullController.setLaunchMode(mLaunchMode);
        mFullController.initFullState();
        // Stall states go to the full controller only; the half controller hears none.
        mBlockLogic = new LetvBlockLogic(mFullController);

        mTabsFragment = new TabsFragment();
        AlbumAdFragment adFragment = new AlbumAdFragment();
        // Each fragment goes into the container it names itself; commit is asynchronous, so they
        // attach after onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .add(mTabsFragment.getContainerId(), mTabsFragment, mTabsFragment.getTagName())
                .add(adFragment.getContainerId(), adFragment, adFragment.getTagName()).commit();
        // vid and aid default to 0 when the intent lacks them.
        mHalfPlayVideosFragment = new HalfPlayVideosFragment(intent.getIntExtra("vid", 0), intent.getIntExtra("aid", 0));

        // Screen changes reach both controllers and the tabs, gestures only the controllers,
        // clock, network and battery the full controller and the tabs, and flow events all three.
        mScreenObservable.addObserver(mHalfController);
        mScreenObservable.addObserver(mFullController);
        mScreenObservable.addObserver(mTabsFragment);
        mGestureObservable.addObserver(mHalfController);
        mGestureObservable.addObserver(mFullController);
        mPlayObservable.addObserver(mFullController);
        mPlayObservable.addObserver(mTabsFragment);
        mFlow.getObservable().addObserver(mHalfController);
        mFlow.getObservable().addObserver(mFullController);
        mFlow.getObservable().addObserver(mTabsFragment);

        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Battery change is a sticky broadcast, so registering also delivers the current level at
        // once.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mReceiver, filter);

        // Lays out the screen for the starting orientation; later turns arrive through
        // onConfigurationChanged.
        applyOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Loading shows before the flow starts, so it covers the wait for the first URL.
        mLoadController.loading(getString(R.string.dialog_loading));
        mFlow.start();
    }

    private void initPlayer(FrameLayout frame) {
        // One H.264 MP4 player, reused for every episode through setVideoPath.
        mPlayer = LetvVideoViewBuilder.getInstants().build(this, LetvVideoViewBuilder.Type.MOBILE_H264_MP4);
        frame.addView(mPlayer.getView(), 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ends stall tracking for this video before the next one is asked for.
                mBlockLogic.onLoading(false, 5);
                setPlaying(false);
                fire(LetvSDKConstant.EVENT_PLAY_STOP);
                // played to its end: the episode panel marks it watched
                if (mFlow.getPlayingVideo() != null) {
                    new PlayRecordHandler(AlbumPlayActivity.this).saveWatched(mFlow.getPlayingVideo().getVid());
                }
                // Asks the album controller for the next episode.
                mPlayAlbumController.playNext();
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the two buffering codes are used: start passes true, end passes false, both
                // with state 3; returning false leaves every info code to the player's own
                // handling.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mBlockLogic.onLoading(what == MediaPlayer.MEDIA_INFO_BUFFERING_START, 3);
                }
                return false;
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPlaying(false);
                fire(LetvSDKConstant.EVENT_PLAY_FAILURE);
                showError();
                // Returning true marks the error handled, so the player does not also call the
                // completion listener, which would save the video as watched and move to the next.
                return true;
            }
        });
    }

    private void play(String url, long seekMs) {
        // Each new URL shows loading again until the video is prepared.
        mLoadController.loading(getString(R.string.dialog_loading));
        VideoBean video = mFlow.getPlayingVideo();
        // a local file (launch mode 0) has no video info: its name is the title
        String title = video == null ? android.net.Uri.parse(url).getLastPathSegment() : video.getNameCn();
        mHalfController.setTitle(title);
        mFullController.setTitle(title);
        mPlayer.setVideoPath(url);
        // A positive seekMs resumes mid-video, e.g. 90000 starts at 1:30; zero or less starts from
        // the beginning.
        if (seekMs > 0) {
            mPlayer.seekTo((int) seekMs);
        }
        mPlayer.start();
    }

    private void onVideoPrepared() {
        // Hides loading, then sets both progress bars from position and duration with nothing
        // buffered yet.
        mLoadController.finish();
        int duration = mPlayer.getDuration();
        int position = mPlayer.getCurrentPosition();
        mHalfController.initProcess(position, duration, 0);
        mFullController.initProcess(position, duration, 0);
        setPlaying(true);
        // Reports a new video and then playing, in that order.
        mBlockLogic.onLoading(false, 2);
        mBlockLogic.onLoading(false, 4);
        fire(LetvSDKConstant.EVENT_PLAY_START);
        if (mFirstPlaying) {
            mFirstPlaying = false;
            if (mPlayAlbumController.videosCallBack != null) {
                mPlayAlbumController.videosCallBack.notify(8);
            }
            mWaterMarkController.startWaterMark(mPlayer);
        }
        // Removing before posting keeps a single loop, so a second prepare, e.g. the next episode,
        // does not make it tick twice a second.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
    }

    private void showError() {
        // Tapping retry shows loading again and hands the retry to the flow.
        mLoadController.error(getString(R.string.net_error), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadController.loading(getString(R.string.dialog_loading));
                mFlow.retryPlay(false, true);
            }
        });
    }

    private void setPlaying(boolean playing) {
        mHalfController.setPlaying(playing);
        mFullController.setPlaying(playing);
    }

    /** tells the SDK host about the playing video, with its position and length (s) */
    private void fire(int event) {
        LetvSDK.LetvSDKCallback callback = LetvSDK.getInstance().getCallBack();
        VideoBean video = mFlow.getPlayingVideo();
        // With no host callback registered or no current video, the event is dropped.
        if (callback == null || video == null) {
            return;
        }
        // Times are refreshed only in a playback state, so after an error the bean keeps its last
        // values; milliseconds are cut to whole seconds, e.g. 125900 gives 125.
        if (mPlayer.isInPlaybackState()) {
            video.setmCurrentTime(mPlayer.getCurrentPosition() / 1000);
            video.setmTotalTime(mPlayer.getDuration() / 1000);
        }
        callback.onEvent(event, "event_play", video, "");
    }

    /**
     * portrait: the player above the tabs with the half controller; landscape, or a local file
     * (no album to show), the player alone
     */
    private void applyOrientation(boolean landscape) {
        boolean alone = landscape || mLaunchMode == 0;
        // The frame's parent must be a LinearLayout, or this cast throws.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPlayerFrame.getLayoutParams();
        // In portrait the frame is 16:9 of the screen width, e.g. 1080 px wide gives 607 px high
        // after integer division.
        lp.height = alone ? ViewGroup.LayoutParams.MATCH_PARENT
                : getResources().getDisplayMetrics().widthPixels * 9 / 16;
        mPlayerFrame.setLayoutParams(lp);
        findViewById(R.id.play_album_tab_contain).setVisibility(alone ? View.GONE : View.VISIBLE);
        if (landscape) {
            // Fullscreen only in landscape: a local file in portrait keeps the status bar even
            // though the player fills the screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Both the controller state and the view visibility are switched, so exactly one
        // controller shows.
        mHalfController.setControllerVisibility(landscape ? View.GONE : View.VISIBLE, true);
        mFullController.setControllerVisibility(landscape ? View.VISIBLE : View.GONE, true);
        mHalfView.setVisibility(landscape ? View.GONE : View.VISIBLE);
        mFullView.setVisibility(landscape ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Observers are told after the layout has switched to the new orientation.
        mScreenObservable.notifyObservers(ScreenObservable.ON_CONFIG_CHANGE);
    }

    public void setOrientationLocked(boolean locked) {
        mOrientationLocked = locked;
        // Locking keeps the current side: landscape locks to sensor landscape, portrait to
        // portrait; unlocking returns the choice to the system.
        setRequestedOrientation(locked ? (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; PlayController.back chooses between leaving fullscreen and
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mController.back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused, so no pause event is sent for one already stopped.
        if (mPlayer.isPlaying()) {
            mController.pause(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The progress loop stops first, since it reads the player that is stopped below.
        mHandler.removeCallbacksAndMessages(null);
        mWaterMarkController.stopWaterMark();
        unregisterReceiver(mReceiver);
        // The stop event is sent before stopPlayback, while the player can still give its
        // position.
        fire(LetvSDKConstant.EVENT_PLAY_STOP);
        mBlockLogic.onLoading(false, 6);
        mPlayer.stopPlayback();
        // Clearing the observer lists leaves none of them holding this activity's controllers.
        mScreenObservable.clearAll();
        mGestureObservable.clearAll();
        mPlayObservable.clearAll();
        mFlow.getObservable().clearAll();
        super.onDestroy();
    }

    public AlbumPlayFlow getFlow() {
        return mFlow;
    }

    public PlayController getController() {
        return mController;
    }

    public AlbumGestureController getGestureController() {
        return mGestureController;
    }

    public AlbumHalfControllerFragment getHalfControllerFragment() {
        return mHalfController;
    }

    public AlbumFullControllerFragment getFullControllerFragment() {
        return mFullController;
    }

    public HalfPlayVideosFragment getHalfPlayVideosFragment() {
        return mHalfPlayVideosFragment;
    }

    public PlayAlbumController getPlayAlbumController() {
        return mPlayAlbumController;
    }

    public VideoBean getPlayingVideoBean() {
        return mFlow.getPlayingVideo();
    }

    public VipTrailListener getVipTrailListener() {
        return mVipTrailListener;
    }

    public AlbumLoadController getLoadListener() {
        return mLoadController;
    }

    public AlbumPlayFragment getAlbumPlayFragment() {
        return mPlayFragment;
    }

    /**
     * Each call makes a new listener; a finished seek goes through AlbumPlayFragment to the
     * player.
     */
    public AlbumBaseControllerFragment.ControllerToVideoListener getControllerToVideoListener() {
        return new AlbumBaseControllerFragment.ControllerToVideoListener() {
            @Override
            public void onSeekFinish(int progress) {
                mPlayFragment.seekTo(progress);
            }
        };
    }

    /** what the controllers ask of the player screen */
    public class PlayController {
        /**
         * full and half only request an orientation; the layout follows in onConfigurationChanged.
         */
        public void full() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        public void half() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /** landscape goes back to portrait (unless locked); portrait leaves */
        public void back() {
            // Unlocked landscape goes to portrait; locked landscape, or portrait, finishes the
            // screen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !mOrientationLocked) {
                half();
            } else {
                finish();
            }
        }

        /**
         * A resume sends the resume event, not the play-start event.
         */
        public void start() {
            mPlayer.start();
            setPlaying(true);
            fire(LetvSDKConstant.EVENT_PLAY_RESUME);
        }

        public void pause(boolean byUser) {
            mPlayer.pause();
            setPlaying(false);
            fire(LetvSDKConstant.EVENT_PLAY_PAUSE);
        }

        public void finishPlayer(boolean keep) {
            finish();
        }
    }

    /** the playing video's player */
    public class AlbumPlayFragment {
        /**
         * The player takes positions as int milliseconds, so the long is narrowed.
         */
        public void seekTo(long ms) {
            mPlayer.seekTo((int) ms);
        }

        public boolean isPlaying() {
            return mPlayer.isPlaying();
        }

        public int getCurrentPosition() {
            return mPlayer.getCurrentPosition();
        }
    }

    /** VIP trial viewing: a video not paid for (pay status 0) watched by a user who is no VIP */
    public class VipTrailListener {
        public boolean isVipVideo() {
            // A null flow or missing pay info means no trial.
            AlbumPayInfoBean payInfo = mFlow == null ? null : mFlow.getPayInfo();
            return payInfo != null && payInfo.getStatus() == 0 && !AdsManager.getInstance().isVip();
        }
    }
}
