/*
 * Plays one video at a time full screen and steps through an optional list. The intent is read
 * into mUri, mTitle, mVideoList and mLoop; openVideo resets state, sets up the overlay's
 * previous/next buttons and hands the uri to the VideoView, whose prepared callback seeks to the
 * bookmark and starts playback and the one-second progress loop. Overlay callbacks drive pause,
 * seeking, replay and list stepping, while completion either advances the list or shows the end
 * panel. saveRecord runs before each uri change and on pause unless the video already ended and
 * was saved as completed.
 */
package com.obtatec.video.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mediatek.gallery3d.ext.IMovieItem;
import com.mediatek.gallery3d.video.IControllerRewindAndForward;
import com.mediatek.gallery3d.video.ScreenModeManager;
import com.obtatec.video.BaseActivtiy;
import com.obtatec.video.R;
import com.obtatec.video.utils.VideoUtils;

import java.io.File;

/**
 * Full-screen player of local videos. Plays the intent's data (type video/*) in a VideoView under
 * MovieControllerOverlay. Extras: "video_list" (file paths or content uris, for previous/next),
 * "treat-up-as-back", "mediatek.intent.extra.ENABLE_VIDEO_LIST", "fromAutoPlayService" ("true":
 * play the list in a loop) and Intent.EXTRA_TITLE. Resumes from the saved bookmark and saves the
 * play record (database and bookmark) when it leaves.
 */
public class MovieActivity extends BaseActivtiy implements ControllerOverlay.Listener,
        IControllerRewindAndForward.IRewindAndForwardListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Period of mProgressChecker in ms.
     */
    private static final int UPDATE_INTERVAL = 1000;

    /**
     * Read only for the picture-in-picture switch in onCreate; starts false.
     */
    boolean isPrivateVideo = false;
    private boolean mScreenLocked = false;

    private VideoView mVideoView;
    private MovieControllerOverlay mOverlay;
    private ImageView mUnlockView;
    private final Handler mHandler = new Handler();

    private Uri mUri;
    private String mTitle;
    private String[] mVideoList;
    private boolean mLoop;
    private boolean mEnded;
    private boolean mPrepared;
    private boolean mDragging;
    /**
     * Position in ms to seek to once prepared; loaded from the bookmark in openVideo.
     */
    private int mResumePosition;

    /**
     * Refreshes the overlay times once a second and reposts itself every time, so the loop runs
     * until removeCallbacks; it skips the update before preparation, when VideoView reports
     * duration -1, and while the user drags, so the bar is not pulled away from the finger.
     */
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            if (mPrepared && !mDragging) {
                mOverlay.setTimes(mVideoView.getCurrentPosition(), mVideoView.getDuration());
            }
            mHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, hence before setContentView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The float window hands playback back to this screen.
        stopService(new Intent(this, FloatVideoService.class));

        // Layers, bottom to top: the video, the controller overlay, the unlock button.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);

        // The intent must be read before the overlay is built, since MovieItem answers from mUri
        // and mTitle.
        readIntent(getIntent());
        mOverlay = new MovieControllerOverlay(this, new MovieItem(), mVideoView);
        mOverlay.setListener(this);
        mOverlay.getControllerRewindAndForwardExt().setIListener(this);
        mOverlay.setScreenModeManager(new ScreenModeManager());
        mOverlay.setCaptureEnabled(true);
        // Picture-in-picture is turned off only when encryption space is supported and the video
        // is private.
        mOverlay.setPipEnabled(!(VideoUtils.isEncryptionSpaceSupport() && isPrivateVideo));
        root.addView(mOverlay.getView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The overlay only locks; this button, shown while locked, unlocks.
        mUnlockView = new ImageView(this);
        mUnlockView.setId(R.id.lock);
        mUnlockView.setImageResource(R.drawable.vp_control_unlock);
        mUnlockView.setVisibility(View.GONE);
        mUnlockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSreenLocked(false);
                mOverlay.show(true);
            }
        });
        root.addView(mUnlockView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
        setContentView(root);
        openVideo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Saves the record of the video being left before readIntent replaces mUri; in the other
        // order the record would go to the new uri.
        saveRecord(false);
        setIntent(intent);
        readIntent(intent);
        mOverlay.setPlayListUris(mVideoList);
        openVideo();
    }

    private void readIntent(Intent intent) {
        mUri = intent.getData();
        mTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
        // The list is used only when the enable extra is true; otherwise mVideoList stays null and
        // previous/next have no list to move in.
        mVideoList = intent.getBooleanExtra("mediatek.intent.extra.ENABLE_VIDEO_LIST", false)
                ? intent.getStringArrayExtra("video_list") : null;
        mLoop = "true".equals(intent.getStringExtra("fromAutoPlayService"));
    }

    /**
     * Resets per-video state and starts loading mUri; loading ends in onPrepared or onError.
     */
    private void openVideo() {
        mPrepared = false;
        mEnded = false;
        if (mOverlay != null) {
            mOverlay.setPlayListUris(mVideoList);
            int index = indexInList();
            // Second flag: an earlier list item exists, or the list loops; third: the uri is in
            // the list and is not last, or the list loops. For a three-item list without looping
            // at index 2 this gives true, false.
            mOverlay.getControllerRewindAndForwardExt().showControllerButtonsView(true,
                    index > 0 || (mLoop && mVideoList != null), index >= 0 && (index < mVideoList.length - 1 || mLoop));
            mOverlay.showLoading();
        }
        // A missing data uri closes the screen, after the overlay was set to loading.
        if (mUri == null) {
            finish();
            return;
        }
        BookmarkerInfo bookmark = new Bookmarker(this).getBookmark(mUri);
        // Only the bookmarked position is used; its stored duration is ignored here.
        mResumePosition = bookmark != null ? bookmark.mBookmark : 0;
        mVideoView.setVideoURI(mUri);
    }

    /** Position of the playing uri in "video_list", -1 when absent. */
    private int indexInList() {
        if (mVideoList == null || mUri == null) {
            return -1;
        }
        for (int i = 0; i < mVideoList.length; i++) {
            if (mUri.equals(toUri(mVideoList[i]))) {
                return i;
            }
        }
        return -1;
    }

    private static Uri toUri(String item) {
        // Strings starting with "/" are file paths; anything else is parsed as a uri, such as a
        // content uri.
        return item.startsWith("/") ? Uri.fromFile(new File(item)) : Uri.parse(item);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        int duration = mVideoView.getDuration();
        // Seeks only inside the video: a bookmark of 5000 in a 120000 ms video resumes at 5 s,
        // while 0 or a position at or past the end starts from the beginning.
        if (mResumePosition > 0 && mResumePosition < duration) {
            mVideoView.seekTo(mResumePosition);
        }
        mVideoView.start();
        mOverlay.getOverlayExt().setCanScrubbing(true);
        mOverlay.showPlaying();
        mOverlay.setTimes(mVideoView.getCurrentPosition(), duration);
        mOverlay.show(true);
        // Removing first keeps a single progress loop when a new video is prepared while one is
        // still running.
        mHandler.removeCallbacks(mProgressChecker);
        mHandler.post(mProgressChecker);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Saved as completed before the list advances, while mUri still names the finished video.
        saveRecord(true);
        // Set before playNextPreVious so it skips its own saveRecord(false), which would overwrite
        // the completed record.
        mEnded = true;
        int index = indexInList();
        // Advances when the video is in the list and is not last, or when looping wraps to the
        // first.
        if (index >= 0 && (index < mVideoList.length - 1 || mLoop)) {
            playNextPreVious(true);
            return;
        }
        mEnded = true;
        mHandler.removeCallbacks(mProgressChecker);
        mOverlay.showEnded();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mHandler.removeCallbacks(mProgressChecker);
        mPrepared = false;
        mOverlay.showErrorMessage(getString(R.string.video_err));
        // Returning true marks the error handled, so MediaPlayer does not follow it with a
        // completion callback.
        return true;
    }

    // ControllerOverlay.Listener

    @Override
    public void onPlayPause() {
        // Ignored until prepared, so play/pause cannot act on a player still loading or in error.
        if (!mPrepared) {
            return;
        }
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mOverlay.showPaused();
        } else {
            mVideoView.start();
            mOverlay.showPlaying();
        }
        // shows the panel again with the button of the new state
        mOverlay.show(true);
    }

    @Override
    public void onSeekStart() {
        mDragging = true;
    }

    @Override
    public void onSeekMove(int time) {
        // Seeks continuously while dragging; the progress loop does not update times meanwhile.
        mVideoView.seekTo(time);
    }

    @Override
    public void onSeekEnd(int time) {
        mDragging = false;
        mVideoView.seekTo(time);
        // Sets the times directly since the progress loop skipped updates during the drag.
        mOverlay.setTimes(time, mVideoView.getDuration());
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onReplay() {
        // Restarts the same prepared player from 0 and clears the ended state so pause and resume
        // work again.
        mResumePosition = 0;
        mEnded = false;
        mVideoView.seekTo(0);
        mVideoView.start();
        mOverlay.showPlaying();
        mHandler.removeCallbacks(mProgressChecker);
        mHandler.post(mProgressChecker);
    }

    @Override
    public boolean onIsRTSP() {
        // Only the rtsp scheme counts; a null uri gives false.
        return mUri != null && "rtsp".equalsIgnoreCase(mUri.getScheme());
    }

    // IControllerRewindAndForward.IRewindAndForwardListener

    @Override
    public void playNextPreVious(boolean next) {
        int index = indexInList();
        if (index < 0) {
            return;
        }
        // In a list of 3, next from index 2 gives 3 and previous from 0 gives -1; without looping
        // both stop here, with looping they wrap to 0 and 2.
        int target = index + (next ? 1 : -1);
        if (target < 0 || target >= mVideoList.length) {
            if (!mLoop) {
                return;
            }
            target = (target + mVideoList.length) % mVideoList.length;
        }
        // After completion the record was already saved as completed.
        if (!mEnded) {
            saveRecord(false);
        }
        // Releases the current player before openVideo loads the next uri.
        mVideoView.stopPlayback();
        mUri = toUri(mVideoList[target]);
        // Cleared so the title falls back to the new uri's last path segment.
        mTitle = null;
        openVideo();
    }

    public boolean getSreenLocked() {
        return mScreenLocked;
    }

    /**
     * Unlocking also returns the orientation to unspecified; locking sets no orientation here.
     */
    public void setSreenLocked(boolean locked) {
        mScreenLocked = locked;
        mUnlockView.setVisibility(locked ? View.VISIBLE : View.GONE);
        if (!locked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOverlay.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onNavigateUp() {
        // With this extra, Up behaves like Back, including being ignored while locked.
        if (getIntent().getBooleanExtra("treat-up-as-back", false)) {
            onBackPressed();
            return true;
        }
        return super.onNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while locked; only the unlock button leaves that state.
        if (mScreenLocked) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a prepared video that has not ended; one still loading starts in
        // onPrepared.
        if (mPrepared && !mEnded) {
            mVideoView.start();
            mOverlay.showPlaying();
            mHandler.post(mProgressChecker);
        }
    }

    @Override
    protected void onPause() {
        // Stops the loop first so no update runs against the paused player.
        mHandler.removeCallbacks(mProgressChecker);
        if (!mEnded) {
            saveRecord(false);
        }
        if (mPrepared) {
            mResumePosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending callback, the progress loop included, before releasing the overlay
        // and the player.
        mHandler.removeCallbacksAndMessages(null);
        mOverlay.release();
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    /** Saves the play record under the uri as given (file:// for the local lists). */
    private void saveRecord(boolean completed) {
        // Nothing is saved before preparation, when VideoView reports duration -1 and position 0.
        if (!mPrepared || mUri == null) {
            return;
        }
        int duration = mVideoView.getDuration();
        // A completed video is recorded at its full duration.
        int position = completed ? duration : mVideoView.getCurrentPosition();
        PlayRecordUtils.saveRecordInDb(this, completed, mUri.toString(), duration, position);
        PlayRecordUtils.saveRecordInCache(this, completed, mUri, duration, position);
    }

    private class MovieItem implements IMovieItem {
        @Override
        public Uri getUri() {
            return mUri;
        }

        @Override
        public String getTitle() {
            if (mTitle != null && mTitle.length() > 0) {
                return mTitle;
            }
            return mUri == null ? null : mUri.getLastPathSegment();
        }

        @Override
        public String getMimeType() {
            return "video/*";
        }

        @Override
        public String getResolution() {
            if (mUri == null) {
                return null;
            }
            // Content uris and all other uris use different resolution lookups.
            return "content".equals(mUri.getScheme())
                    ? MovieResolutionUtils.getResolutionFromData(MovieActivity.this, mUri)
                    : MovieResolutionUtils.getResolutionFromMediaData(MovieActivity.this, mUri);
        }
    }
}
