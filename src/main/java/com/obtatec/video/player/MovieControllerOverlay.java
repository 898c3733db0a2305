package com.obtatec.video.player;

import lorrotia.app.AmigoActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.R;
import com.obtatec.video.utils.OrientationHelper;
import com.obtatec.video.utils.StorageUtils;
import com.obtatec.video.utils.VideoUtils;
import com.mediatek.gallery3d.ext.IContrllerOverlayExt;
import com.mediatek.gallery3d.ext.IMovieItem;
import com.mediatek.gallery3d.ext.MovieUtils;
import com.mediatek.gallery3d.ext.MtkLog;
import com.mediatek.gallery3d.video.IControllerRewindAndForward;
import com.mediatek.gallery3d.video.ScreenModeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A view containing controls for a MediaPlayer. Typically contains the buttons
 * like "Play/Pause", a progress slider, and some text saying how much of the
 * media has been played already and how much is left.
 */
public class MovieControllerOverlay extends FrameLayout implements ControllerOverlay,
        View.OnClickListener, Animation.AnimationListener, TimeBar.Listener {
    private static final String TAG = "Gallery3D/MovieControllerOverlay";
	/**
	 * Compile-time constant; because it is true, every guarded log call in this class runs.
	 */
	private static final boolean LOG = true;
	/**
	 * Set to true once a hide is committed (hide or startHidingRunnable) and back to false only by
	 * startShowingRunnable and showWithNoAnimation; touch, key and click handling read it to
	 * decide whether input shows the panel or acts on it.
	 */
	private boolean hidden;

    // If the time bar is visible, how long until it disappears.
    private static final int HIDE_MOVIE_INFO_BAR_TIMEOUT = 4000;
	/**
	 * Set by the show animation's start listener and cleared at its end or whenever a show or hide
	 * is restarted; while true, a finger lift is swallowed so the panel is not hidden before it
	 * finished sliding in.
	 */
	private boolean showAnimationGoing;
	/**
	 * Set when the hide animation starts; onAnimationEnd calls hide only while it is still true,
	 * so clearing it in cancelHiding or startShow turns the end of an interrupted slide-out into a
	 * no-op.
	 */
	private boolean hideAnimationGoing;
    /**
     * Converted to pixels with screenDensity in the constructor: at density 3.0 the button row is
     * 180 px tall.
     */
    private static final int CONTROL_PANEL_HEIGHT_IN_DP = 60;
	/**
	 * Whole panel height (time bar plus button row), chosen per orientation in onLayout and also
	 * the travel distance of the slide animations; at density 3.0 landscape gives 360 px and
	 * portrait 420 px.
	 */
	private static final int LANDSCAPE_TOTAL_PANEL_HEIGHT_IN_DP = 120;
	private static final int PORTRAIT_TOTAL_PANEL_HEIGHT_IN_DP = 140;
    /**
     * Distance kept between the lock button and the top of the panel, and between the lock button
     * and the right edge.
     */
    private static final int PADDING_BOTTOM_LOCK_IN_DP = 10;
    private static final int PADDING_RIGHT_LOCK_IN_DP = 10;
    /**
     * Space kept below the button row; the time bar's bottom edge sits above the row height plus
     * this padding.
     */
    private static final int CONTROL_PANEL_PADDING_IN_DP = 8;

    /**
     * The capture preview is scaled so its width (landscape) or height (portrait) equals this many
     * dp, and is placed TITLE_BAR_H_IN_DP below the top.
     */
    private static final int FIXED_DIMENTION_IN_DP = 158;
    private static final int TITLE_BAR_H_IN_DP = 73;

    /**
     * The error text gets this fraction of the overlay width as left and right padding each: a
     * 1080 px wide overlay gives 180 px per side.
     */
    private static final float ERROR_MESSAGE_RELATIVE_PADDING = 1.0f / 6;

    private int controlPanelHeight;
	private int totalPanelHeight;
    private int controlPanelPadding;
    private float screenDensity;

    /**
     * Drawn behind the time bar and buttons; onLayout places it over the panel area only, not over
     * the whole overlay.
     */
    private final View background;
    private final TimeBar timeBar;
    private final LinearLayout loadingView;
    private final TextView errorView;
    /**
     * Created by ControllerRewindAndForwardExt.init rather than in the constructor, and stays null
     * if that init fails before reaching it.
     */
    private ImageView playPauseReplayView;

    /**
     * Starts as LOADING; PLAYING and PAUSED are the only states treated as active for auto-hide,
     * scrubbing and touch handling.
     */
    private State state;
    private ControllerOverlay.Listener listener;
    private final Handler handler;
	/**
	 * Device model string, compared with fixed values to shorten the slide animations and to
	 * remove the capture and floating buttons.
	 */
	private String mModel = Build.MODEL;

    /**
     * The centered view currently chosen (spinner or error text); onLayout centers it unless it is
     * the play/pause button.
     */
    private View mainView;
    
    private final Runnable startHidingRunnable;
    private final Runnable startShowingRunnable;
    private final Runnable mCapturedBmpHiddeRunnable;
    /**
     * Exit animation of the capture preview; its end listener dismisses the preview and re-enables
     * capturing.
     */
    private final Animation mCapturedAnimation;
    /**
     * Both slide animations are built once, in the first onLayout, with that layout's
     * totalPanelHeight as their distance; until then startHideAnimation and startShowAnimation
     * skip animating.
     */
    private Animation hideAnimation;
	private Animation showAnimation;
	/**
	 * Time of the last accepted lock click; clicks within 2000 ms of it are ignored entirely.
	 */
	private long mLockedToastTime = 0;
    
    /**
     * Copy of the play list passed to the floating player service; null when none was set.
     */
    private String[] listUris = null;

    /**
     * isPlayingEnd treats ENDED, ERROR and RETRY_CONNECTING_ERROR as finished; only PLAYING and
     * PAUSED schedule auto-hide and allow scrubbing.
     */
    public enum State {
        PLAYING, PAUSED, ENDED, ERROR, LOADING, BUFFERING, RETRY_CONNECTING, RETRY_CONNECTING_ERROR
    }

    /**
     * Children are added in draw order (background, time bar, spinner, error text, lock button,
     * capture preview, then the button row added by init), so later ones draw over earlier ones.
     * The overlay ends in the hidden state, so a show call is needed before anything appears.
     */
    public MovieControllerOverlay(Context context, IMovieItem info, VideoView view) {
        super(context);
        this.movieInfo = info;
        this.videoView = view;
        this.mContext = context ;
        state = State.LOADING;
		// Screen-lock checks only work when the context is a MovieActivity; otherwise mActivity
		// stays null and every lock check below is skipped.
		if (context instanceof MovieActivity) {
			this.mActivity = (MovieActivity)context;
		}
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER_HORIZONTAL);
        ProgressBar spinnerIcon = new ProgressBar(context);
        spinnerIcon.setIndeterminate(true);

        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        screenDensity = metrics.density;

        // The int cast truncates: at density 2.0 the row is 120 px and the padding 16 px, at
        // density 1.5 the padding is exactly 12 px.
        controlPanelHeight = (int) (CONTROL_PANEL_HEIGHT_IN_DP * screenDensity);
        controlPanelPadding = (int) (CONTROL_PANEL_PADDING_IN_DP * screenDensity);

        FrameLayout.LayoutParams wrapContent = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        background = new View(context);
        background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.vp_bar_bottom_bg));
        addView(background, params);

        timeBar = new TimeBar(context, this);
        addView(timeBar, wrapContent);

        loadingView.addView(spinnerIcon, wrapContent);
        addView(loadingView, wrapContent);

        // The error view has a separated layer which covers the screen.
        errorView = createOverlayTextView(context);
        addView(errorView, params);

        lockView = new ImageView(context);
        lockView.setImageResource(R.drawable.vp_control_unlock);
        addView(lockView, wrapContent);
        lockView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click counts only if more than 2000 ms passed since the last accepted one,
                // which throttles both the toast and the orientation request.
                final long current = System.currentTimeMillis();
                if (current - mLockedToastTime > 2000) {
					Toast.makeText(mContext, R.string.screen_locked, Toast.LENGTH_SHORT).show();
					mLockedToastTime = System.currentTimeMillis();
                    MtkLog.d(TAG,"lockView onClick");
                    // Marks the activity locked; onKeyDown, onTouchEvent, the scrubbing callbacks
                    // and the button row's onClick then ignore input or skip re-scheduling.
                    if (mActivity != null) {
						mActivity.setSreenLocked(true);
                    }
                    // If the panel is already hidden or sliding out, no second hide is queued;
                    // otherwise maybeStartHiding(true) posts the hide for immediate execution.
                    if (hideAnimationGoing || hidden) {
                        MtkLog.v(TAG, "lockView onClick, still in hiding state, do nothing");
                    } else {
                        maybeStartHiding(true);
                    }

                    // Keep the current orientation while the screen is locked
                 AmigoActivity amigoActivity = (AmigoActivity) mContext;
                    // The cast above requires the context to be an AmigoActivity. Portrait is
                    // pinned as plain portrait; in landscape the current display rotation decides
                    // between reverse and normal landscape, so the locked orientation matches how
                    // the device is held.
                    if (OrientationHelper.isPortraitScreen(amigoActivity)) {
                        amigoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        MtkLog.v(TAG, "ORIENTATION="+amigoActivity.getRequestedOrientation() );
                        Display defaultDisplay = null;
                        // Rotation defaults to 0, so a missing window manager or display falls
                        // through to normal landscape.
                        int rotation = 0;
                        if(null != amigoActivity.getWindowManager()){
                            defaultDisplay = amigoActivity.getWindowManager().getDefaultDisplay();
                            if (null != defaultDisplay) {
                                rotation = defaultDisplay.getRotation();
                            }
                        }
                        MtkLog.v(TAG, "ORIENTATION rotation="+rotation);
                        if (rotation == Surface.ROTATION_270) {
                            amigoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else {
                            amigoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }
            }
        });
        mCapturedImageView = new ImageView(context);
        addView(mCapturedImageView, wrapContent);
        mCapturedImageView.setVisibility(View.INVISIBLE);
        
        // Created without a Looper argument, so all posted show, hide and capture runnables run on
        // the thread that built the overlay.
        handler = new Handler();
        // Returns early if already hidden and sets hidden before animating, so a second posted
        // copy does nothing; it also clears showAnimationGoing so touch handling stops waiting on
        // a slide-in.
        startHidingRunnable = new Runnable() {
            @Override
            public void run() {
				if (hidden) return;
				hidden = true;
				showAnimationGoing = false;
				startHiding();
            }
        };

        // Clears hidden before updateViews, because updateViews returns early while hidden; then
        // makes the overlay visible, drops focus, starts the slide-in and reports onShown.
        startShowingRunnable = new Runnable() {
            @Override
            public void run() {
            	hidden = false;
				hideAnimationGoing = false;
                updateViews();
                setVisibility(VISIBLE);
                setFocusable(false);
				startBottomPanelAnimation();
				if (listener != null) {
					listener.onShown();
				}

            }
        };
        // Posted 1000 ms after a successful capture to start the preview's exit animation.
        mCapturedBmpHiddeRunnable = new Runnable() {

            @Override
            public void run() {
                MtkLog.d(TAG,"mCapturedBmpHiddeRunnable");
                mCapturedImageView.startAnimation(mCapturedAnimation);
            }
        };
        mCapturedAnimation = AnimationUtils.loadAnimation(context, R.anim.player_out);
        mCapturedAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                 hideCapturedView();
            }
        });
        RelativeLayout.LayoutParams  rel = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        this.setLayoutParams(rel);
        // Set to true here and nowhere else in this class, so every enableRewindAndForward branch
        // takes the true path.
        enableRewindAndForward = true;
        if (LOG) MtkLog.v(TAG, "enableRewindAndForward is " + enableRewindAndForward);
        // Must run after timeBar exists, since init reads its preferred height; it also creates
        // playPauseReplayView and adds the button row.
        mControllerRewindAndForwardExt.init(context);
        // Starts hidden: all panel parts invisible and the overlay focusable so it can receive
        // keys that bring the panel back.
        hide();
    }
    private IMovieItem movieInfo;
    private VideoView videoView;
    private Context mContext;
	/**
	 * Lock taken around setting isCapturing in the capture task's onPreExecute.
	 */
	private Object mObj = new Object();
	/**
	 * True from the start of a capture until the preview is dismissed or the capture fails; a
	 * capture click while it is true returns at once.
	 */
	private AtomicBoolean isCapturing = new AtomicBoolean(false);
	/**
	 * Storage root passed to saveVideoThumbnail, chosen by the capture click from free space; it
	 * keeps its previous value when no new path is chosen.
	 */
	private String mSaveCapturePath = null;
	private boolean canReplay = true;
	private boolean enableRewindAndForward = false;
	private ImageView lockView;
	/**
	 * Set only when the context is a MovieActivity; provides the screen-lock flag and the
	 * private-video flag.
	 */
	private MovieActivity mActivity = null;
    private ImageView mCapturedImageView;
	/**
	 * Bitmap shown in the capture preview; onLayout reads its size for the aspect ratio, and
	 * hideCapturedView or release recycle it.
	 */
	private Bitmap mCapturedVideoBmp;
	private ScreenModeManager mScreenModeManager;

	/**
	 * Hooks for streaming playback: buffering progress, reconnect messages, live or playing text,
	 * and whether scrubbing and hiding are allowed. The outer show methods call its handle methods
	 * first, so buffering can postpone a state change until it ends.
	 */
	private class OverlayExtension implements IContrllerOverlayExt {
		/**
		 * When true, hide leaves the overlay itself visible and onTouchEvent passes touches on a
		 * hidden panel through instead of showing it.
		 */
		private boolean mAlwaysShowBottom;
		private String mPlayingInfo;
		private boolean mEnableScrubbing = false;
		/**
		 * State to restore when buffering ends; remembered only from PLAYING or PAUSED.
		 */
		private State mLastState;

		/**
		 * finished=true hides the spinner and shows percent as secondary progress, leaving state
		 * as is. Otherwise 0..99 switches to BUFFERING with a formatted message, and a value below
		 * 0 or at least 100 restores mLastState and clears the message. Example: while PLAYING,
		 * showBuffering(false, 40) saves PLAYING and shows the message with 40;
		 * showBuffering(false, 100) then returns to PLAYING.
		 */
		@Override
		public void showBuffering(boolean finished, int percent) {
			if (LOG) {
				MtkLog.v(TAG, "showBuffering(" + finished + ", " + percent
						+ ") lastState=" + mLastState + ", state=" + state);
			}
            if (finished) {
				showLoadingView(false);
				timeBar.setSecondaryProgress(percent);
			} else {
				// Only active states are saved, so repeated updates while already BUFFERING keep
				// the state saved before buffering began.
				if (state == State.PAUSED || state == State.PLAYING) {
					mLastState = state;
				}
				if (percent < 0 || percent >= 100) {
					showLoadingView(false);
					// If buffering ends before any PLAYING or PAUSED state was saved, mLastState
					// is still null and state becomes null.
					state = mLastState;
					timeBar.setInfo(null);
				} else {
					state = State.BUFFERING;
					int msgId = R.string.media_controller_buffering;
					String format = getResources().getString(msgId);
					String info = String.format(format, percent);
					timeBar.setInfo(info);
					showLoadingView(true);
				}
			}
        }

		/**
		 * Showing selects the spinner as mainView and hides the error text; hiding only hides the
		 * spinner and leaves mainView unchanged.
		 */
		private void showLoadingView(boolean show) {
            if (show) {
                mainView = loadingView;
                errorView.setVisibility(mainView == errorView ? View.VISIBLE : View.INVISIBLE);
                loadingView
                        .setVisibility(mainView == loadingView ? View.VISIBLE : View.INVISIBLE);
            } else {
				loadingView.setVisibility(View.INVISIBLE);
			}
        }

        /**
         * Resets secondary progress to -1, then showBuffering(false, -1) takes the out-of-range
         * branch, which hides the spinner and restores the saved state.
         */
        @Override
        public void clearBuffering() {
			if (LOG)
				MtkLog.v(TAG, "clearBuffering()");
			timeBar.setSecondaryProgress(-1);
			showBuffering(false, -1);
        }

        /**
         * Clears buffering first so the saved state is restored before being replaced by
         * RETRY_CONNECTING; showMainView then shows the spinner and the panel, and because
         * RETRY_CONNECTING is not an active state no auto-hide is scheduled.
         */
        @Override
        public void showReconnecting(int count) {
            clearBuffering();
			state = State.RETRY_CONNECTING;
			int msgId = R.string.VideoView_error_text_cannot_connect_retry;
			String info = getResources().getString(msgId, count);
			timeBar.setInfo(info);
			showMainView(loadingView);
			if (LOG)
				MtkLog.v(TAG, "showReconnecting(" + count + ")");
        }

        /**
         * Unlike showReconnecting it does not call showMainView, so visibility stays as it was;
         * afterwards isPlayingEnd reports true.
         */
        @Override
        public void showReconnectingError() {
            clearBuffering();
			state = State.RETRY_CONNECTING_ERROR;
			int msgId = R.string.VideoView_error_text_cannot_connect_to_server;
			String info = getResources().getString(msgId);
			timeBar.setInfo(info);
			if (LOG)
				MtkLog.v(TAG, "showReconnectingError()");
        }

        /**
         * Only caches the text; handleUpdateViews puts it on the time bar while the state is
         * PLAYING.
         */
        @Override
        public void setPlayingInfo(boolean live) {
			int msgId;
			if (live) {
				msgId = R.string.media_controller_live;
			} else {
				msgId = R.string.media_controller_playing;
			}
			mPlayingInfo = getResources().getString(msgId);
			if (LOG)
				MtkLog.v(TAG, "setPlayingInfo(" + live + ") playingInfo="
						+ mPlayingInfo);
        }

        @Override
        public void setCanPause(boolean able) {
			if (LOG)
				MtkLog.v(TAG, "setCanPause(" + able + ")");
        }

        /**
         * Stores the flag that onShowMainView later combines with the state, and also applies it
         * to the time bar immediately.
         */
        @Override
		public void setCanScrubbing(boolean able) {
			mEnableScrubbing = able;
			timeBar.setScrubbing(able);
			if (LOG)
				MtkLog.v(TAG, "setCanScrubbing(" + able + ")");
        }

        /**
         * always=true paints a default background over the whole overlay and makes hide leave the
         * overlay visible; show additionally makes it visible now. always=false removes that
         * background.
         */
        @Override
        public void setBottomPanel(boolean always, boolean show) {
			mAlwaysShowBottom = always;
			if (!always) {
				MovieControllerOverlay.this.setBackgroundDrawable(null);
				MovieControllerOverlay.this.setBackgroundColor(0);
			} else {
				MovieControllerOverlay.this.setBackgroundResource(R.drawable.media_default_bkg);
				if (show) {
					MovieControllerOverlay.this.setVisibility(View.VISIBLE);
				}
			}
			if (LOG)
				MtkLog.v(TAG, "setBottomPanel(" + always + ", " + show + ")");
        }

        @Override
        public boolean isPlayingEnd() {
			if (LOG)
				MtkLog.v(TAG, "isPlayingEnd() state=" + state);
			return (State.ENDED == state || State.ERROR == state || State.RETRY_CONNECTING_ERROR == state);
        }

		/**
		 * Used by onTouchEvent: when false, touches on a hidden panel are not consumed.
		 */
		public boolean canHidePanel() {
			return !mAlwaysShowBottom;
        }

        /**
         * While buffering, a play report only changes the state to restore later and returns true,
         * so showPlaying keeps BUFFERING; otherwise it returns false and the caller switches to
         * PLAYING.
         */
        public boolean handleShowPlaying() {
			if (state == State.BUFFERING) {
				mLastState = State.PLAYING;
				return true;
			}
			return false;
        }

        /**
         * Clears the info text in every case, then acts like handleShowPlaying for PAUSED.
         */
        public boolean handleShowPaused() {
			timeBar.setInfo(null);
			if (state == State.BUFFERING) {
				mLastState = State.PAUSED;
				return true;
			}
			return false;
        }

        public void onShowLoading() {
			int msgId = R.string.media_controller_connecting;
			String info = getResources().getString(msgId);
			timeBar.setInfo(info);
        }

        public void onShowEnded() {
            clearBuffering();
			timeBar.setInfo(null);
        }

        /**
         * The message is not used here; clearing buffering hides the spinner and restores the
         * saved state before the caller sets ERROR.
         */
        public void onShowErrorMessage(String message) {
            clearBuffering();
        }

        public boolean handleUpdateViews() {
			if (mPlayingInfo != null && state == State.PLAYING) {
				timeBar.setInfo(mPlayingInfo);
				return true;
			}
			return true;
        }

        /**
         * True tells hide to leave the overlay itself visible while still hiding the panel parts.
         */
        public boolean handleHide() {
			return mAlwaysShowBottom;
        }
        
		/**
		 * Scrubbing is allowed only if enabled by setCanScrubbing and the state is PLAYING or
		 * PAUSED, so each time a centered view is shown during loading, buffering, end or error,
		 * scrubbing is switched off.
		 */
		public void onShowMainView(View view) {
			if (LOG)
				MtkLog.v(TAG, "showMainView(" + view + ") errorView="
						+ errorView + ", loadingView=" + loadingView
						+ ", playPauseReplayView=" + playPauseReplayView);
			if (LOG)
				MtkLog.v(TAG, "showMainView() enableScrubbing="
						+ mEnableScrubbing + ", state=" + state);
			if (mEnableScrubbing
					&& (state == State.PAUSED || state == State.PLAYING)) {
				timeBar.setScrubbing(true);
			} else {
				timeBar.setScrubbing(false);
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, which is why the constructor can already
	 * call mControllerRewindAndForwardExt.init.
	 */
	private OverlayExtension mOverlayExt = new OverlayExtension();
	private ControllerRewindAndForwardExt mControllerRewindAndForwardExt = new ControllerRewindAndForwardExt();

    /**
     * Enabling still goes through setOutVideoShowEnabled, which keeps the floating button disabled
     * for private videos.
     */
    public void setPipEnabled(boolean enable) {
        mControllerRewindAndForwardExt.setOutVideoShowEnabled(enable);
    }

    public void setCaptureEnabled(boolean enable) {
        mControllerRewindAndForwardExt.setCaptureEnable(enable);
    }

    /**
     * Stores a copy of the array so later changes to the caller's array do not alter the list sent
     * to the floating service; null clears it.
     */
    public void setPlayListUris(String[] uris) {
        if (uris != null) {
            listUris = uris.clone();
        } else {
            listUris = null;
        }
    }

    /**
     * Records the insets for onLayout and getSystemWindowsInsets and returns true without calling
     * the superclass, so no padding is applied from the insets.
     */
    @Override
	protected boolean fitSystemWindows(Rect insets) {
		Log.d(TAG,"fitSystemWindows updateLockLayoutParams");
		mWindowInsets.set(insets);
		return true;
    }
	/**
	 * Updated in place by fitSystemWindows; onLayout uses its left value as the time bar's left
	 * edge.
	 */
	private final Rect mWindowInsets = new Rect();

	/**
	 * Returns the live Rect, not a copy, so a caller that modifies it changes what the next
	 * onLayout reads.
	 */
	public Rect getSystemWindowsInsets() {
		Log.d(TAG,"getSystemWindows updateLockLayoutParams mWindowInsets=" + mWindowInsets);
		return mWindowInsets;
    }

    /**
     * Places children by hand instead of using FrameLayout gravity: panel parts stacked from the
     * bottom edge, the chosen centered view in the middle, the lock button above the panel and the
     * capture preview near the top-left. Coordinates are relative to this view, using its width w
     * and height h.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Rect mWindowPlus = mWindowInsets;
		final int pl = mWindowPlus.left;
		final int pr = mWindowPlus.right;
		final int pt = mWindowPlus.top;
		final int pb = mWindowPlus.bottom;
		int h = bottom - top;
		final int w = right - left;
		
		if (errorView.getVisibility() == VISIBLE) {
        }
        
        Log.d(TAG,"pl="+pl+",pr="+pr+",pt="+pt+",pb="+pb);
        Log.d(TAG,"h="+h+",w="+w);
        // Recomputed on every layout so rotation changes the panel height: at density 2.0 portrait
        // gives 280 px and landscape 240 px.
        if(OrientationHelper.isPortraitScreen((AmigoActivity)mContext)){
			totalPanelHeight = (int)(screenDensity * PORTRAIT_TOTAL_PANEL_HEIGHT_IN_DP);
		} else{
            totalPanelHeight = (int)(screenDensity * LANDSCAPE_TOTAL_PANEL_HEIGHT_IN_DP);
        }

        // Worked example, portrait, h = 1920, density 3.0: panel 420, row 180, padding 24;
        // background spans y 1500..1920, the time bar 1500..1716, and the button row ends at 1896,
        // with its top one time bar height above that.
        if (enableRewindAndForward) {
            background.layout(0, h - totalPanelHeight, w , h );
            timeBar.layout(pl, h - totalPanelHeight, w, h - controlPanelHeight - controlPanelPadding);

            mControllerRewindAndForwardExt.onLayout(0,  w,  h - controlPanelPadding);

            // Uses measured size, so onMeasure must have run; the lock button is right-aligned
            // with its bottom 10 dp above the panel top.
            int width = lockView.getMeasuredWidth();
            int height = lockView.getMeasuredHeight();
            int paddingRight = (int) (PADDING_RIGHT_LOCK_IN_DP * screenDensity);
            int paddingBottom = (int) (PADDING_BOTTOM_LOCK_IN_DP * screenDensity);
            lockView.layout(w - width - paddingRight, h - totalPanelHeight - paddingBottom
                    - height, w - paddingRight, h - totalPanelHeight - paddingBottom);

            // TranslateAnimation takes pixel offsets (fromX, toX, fromY, toY): the same 1 px
            // horizontal offset at both ends and a vertical slide of totalPanelHeight downwards,
            // out through the bottom edge. One model string gets 100 ms instead of 200 ms.
            if(hideAnimation == null){
         		hideAnimation = new TranslateAnimation(1.0f, 1.0f, 0.0f, totalPanelHeight);
				if (mModel.equals("GN9007")) {
					hideAnimation.setDuration(100);
				} else {
					hideAnimation.setDuration(200);
				}
        		// This overlay is the listener, so onAnimationStart and onAnimationEnd below track
        		// hideAnimationGoing and finish the hide.
        		hideAnimation.setAnimationListener(this);
        	}
        	
            // Mirror of the hide animation: starts totalPanelHeight below the resting position and
            // slides up to it.
            if(showAnimation == null){
         		showAnimation = new TranslateAnimation(1.0f, 1.0f, totalPanelHeight, 0.0f);
				if (mModel.equals("GN9007")) {
					showAnimation.setDuration(100);
				} else {
					showAnimation.setDuration(200);
				}
        		showAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(final Animation animation) {
                        MtkLog.d(TAG, "showAnimation onAnimationStart");
						// The lock button appears as soon as the slide-in starts rather than when
						// it ends.
						showAnimationGoing = true;
						lockView.setVisibility(View.VISIBLE);
						
					}
					
					@Override
					public void onAnimationRepeat(final Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(final Animation animation) {
                        MtkLog.d(TAG, "showAnimation onAnimationEnd");
						showAnimationGoing = false;
					}
				});
        	}           
        } else {
        background.layout(0, h - timeBar.getBarHeight(), w, h);
        timeBar.layout(pl, h - timeBar.getPreferredHeight(), w, h);
        }
         
        // Put both loadingView and errorView in the center.
        if (mainView != null && mainView != playPauseReplayView) {
            layoutCenteredView(mainView, 0, 0, w, h);
        }

        // Layout for the captured bitmap, scaled to a fixed width in landscape
        // or a fixed height in portrait
        if (mCapturedImageView != null && mCapturedVideoBmp != null) {
            // Worked example, landscape at density 2.0 with a 1280x720 bitmap: viewW = 316 and
            // viewH = 316*720/1280 = 177 after integer division, placed 146 px from the top.
            int topMargin = (int) (TITLE_BAR_H_IN_DP * screenDensity);
            int viewDimension = (int) (FIXED_DIMENTION_IN_DP * screenDensity);
            int bitmapH = mCapturedVideoBmp.getHeight();
            int bitmapW = mCapturedVideoBmp.getWidth();
            int viewW;
            int viewH;
            if (w > h) {
                viewW = viewDimension;
                viewH = viewW * bitmapH / bitmapW;
            } else {
                viewH = viewDimension;
                viewW = viewH * bitmapW / bitmapH;
            }
            mCapturedImageView.layout(left, topMargin, left + viewW, topMargin + viewH);
        }
    }

    /**
     * Offsets come from the box's width and height only, so the box origin l, t is not added; the
     * one caller passes 0, 0. Example: a 100x40 view in a 1080x1920 box is placed at (490, 940).
     */
    private void layoutCenteredView(View view, int l, int t, int r, int b) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        int cw = r - l;
        int ch = b - t;
        int left = (cw - w) / 2;
        int top = (ch - h) / 2;
        view.layout(left, top, left + w, top + h);
    }

    /**
     * Children are measured again with this view's specs; onLayout relies on the measured sizes of
     * the lock button and the centered view.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Measure children.
        measureChildren(widthSpec, heightSpec);
    }

    @Override
    public void setListener(ControllerOverlay.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setCanReplay(boolean canReplay) {
        this.canReplay = canReplay;
    }

    public boolean isLockViewVisible() {
        if (lockView != null && lockView.getVisibility() == View.VISIBLE) {
            MtkLog.v(TAG, "isLockViewVisible() true");
            return true;
        }
        MtkLog.v(TAG, "isLockViewVisible() false");
        return false;
    }

    /**
     * White centered text with 15 px top and bottom padding; the side padding is set per message
     * by showErrorMessage.
     */
    private TextView createOverlayTextView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        view.setPadding(0, 15, 0, 15);
        return view;
    }

	/**
	 * Frees the preview bitmap if it is still held and not recycled; clearing the field makes
	 * onLayout skip the preview.
	 */
	public void release() {
		MtkLog.v(TAG, "MovieController release");
		if (mCapturedVideoBmp != null && !mCapturedVideoBmp.isRecycled()) {
			mCapturedVideoBmp.recycle();
			mCapturedVideoBmp = null;
		}
	}

    @Override
    public View getView() {
        return this;
    }

    /**
     * Defers to the extension first: during buffering only the saved state changes; otherwise the
     * state becomes PLAYING and both centered views are hidden.
     */
    @Override
    public void showPlaying() {
		if (!mOverlayExt.handleShowPlaying()) {
			state = State.PLAYING;
            initPlayingStatus();
        }
        MtkLog.v(TAG, "showPlaying() state=" + state);
    }

	/**
	 * Hides the spinner and error text directly without touching mainView or the panel.
	 */
	public void initPlayingStatus() {
		state = State.PLAYING;
		errorView.setVisibility(INVISIBLE);
		loadingView.setVisibility(INVISIBLE);
    }

    /**
     * Same deferral as showPlaying, but no view visibility is changed here.
     */
    @Override
	public void showPaused() {
		if (!mOverlayExt.handleShowPaused()) {
			state = State.PAUSED;
		}
		MtkLog.v(TAG, "showPaused() state=" + state);
    }

    /**
     * Clearing buffering first can briefly restore a saved state; ENDED is then set, and nothing
     * is shown.
     */
    @Override
    public void showEnded() {
		mOverlayExt.onShowEnded();
        state = State.ENDED;
		MtkLog.v(TAG, "showEnded() state=" + state);
    }

    /**
     * showMainView ends with show(true), so the panel appears; since LOADING is not active it
     * stays up without an auto-hide.
     */
    @Override
    public void showLoading() {
        state = State.LOADING;
        showMainView(loadingView);
		MtkLog.v(TAG, "showLoading() state=" + state);
    }

    /**
     * Padding uses the width measured at the time of the call, so before the first measure it is
     * 0.
     */
    @Override
    public void showErrorMessage(String message) {
        mOverlayExt.onShowErrorMessage(message);
		state = State.ERROR;
        float padding = ERROR_MESSAGE_RELATIVE_PADDING * getMeasuredWidth();
        errorView.setPadding((int) padding, errorView.getPaddingTop(), (int) padding,
                errorView.getPaddingBottom());
        errorView.setText(message);
        showMainView(errorView);
    }

    /**
     * Forwards to the time bar only; the overlay's own state is not changed.
     */
    @Override
    public void setTimes(int currentTime, int totalTime) {
        timeBar.setTime(currentTime, totalTime);
    }

    /**
     * Immediate hide without animation: every panel part becomes invisible, a visible capture
     * preview is dismissed, and the overlay takes focus so onKeyDown can bring the panel back. The
     * overlay itself stays visible when the extension asks to always show the bottom.
     */
    public void hide() {
		boolean wasHidden = hidden;
		hidden = true;
        loadingView.setVisibility(INVISIBLE);
        if (!mOverlayExt.handleHide()) {
        setVisibility(INVISIBLE);
        }
        background.setVisibility(INVISIBLE);
        timeBar.setVisibility(INVISIBLE);
        if (enableRewindAndForward) {
            mControllerRewindAndForwardExt.onHide();
        }
        lockView.setVisibility(View.INVISIBLE);
        if(mCapturedImageView != null && mCapturedImageView.getVisibility() == View.VISIBLE){
             hideCapturedView();
         }
        setFocusable(true);
        requestFocus();
		if (listener != null && wasHidden != hidden) {
		}
		if (LOG)
			MtkLog.v(TAG, "hide() wasHidden=" + wasHidden + ", hidden=" + hidden);
    }

    /**
     * Ends a capture cycle: clears the busy flag, re-enables the capture button and detaches the
     * bitmap from the ImageView before recycling it, so the view never draws a recycled bitmap.
     */
    private void hideCapturedView() {
        MtkLog.d(TAG,"hideCapturedView");
         isCapturing.set(false);
         mControllerRewindAndForwardExt.setCaptureEnable(true);
         mCapturedImageView.setVisibility(View.INVISIBLE); 
         mCapturedImageView.setImageBitmap(null);
         if(mCapturedVideoBmp != null){
             mCapturedVideoBmp.recycle();
             mCapturedVideoBmp = null;
         }
    }

    /**
     * Makes exactly one of the spinner and error text visible (neither if another view is passed),
     * refreshes scrubbing through the extension, then shows the whole panel.
     */
    private void showMainView(View view) {
		mainView = view;
		errorView.setVisibility(mainView == errorView ? VISIBLE : INVISIBLE);
		loadingView.setVisibility(mainView == loadingView ? VISIBLE
				: INVISIBLE);
		mOverlayExt.onShowMainView(view);
        // Sometimes we're the last to know the media is ended, so we must show
        // ourselves.
        show(true);
    }

    /**
     * autoHide=true schedules the delayed hide only for active states; false cancels any pending
     * hide so the panel stays. Either way the visible change happens later, from the runnable
     * posted by startShow.
     */
    @Override
    public void show(boolean autoHide) {
        if (autoHide) {
            maybeStartHiding(false);
        } else {
			cancelHiding();
		}
		startShow();
		MtkLog.v(TAG, "show()  hidden=" + hidden + ", listener=" + listener);
    }

    /**
     * Synchronous version of startShowingRunnable without the slide-in or onShown; the lock button
     * is shown here because no animation start listener will do it.
     */
    public void showWithNoAnimation() {
		hidden = false;
        lockView.setVisibility(View.VISIBLE);
        updateViews();
        setVisibility(VISIBLE);
        setFocusable(false);
        maybeStartHiding(false);
    }
    
    /**
     * Unlike hide, this leaves hidden, the overlay's own visibility, focus and the centered views
     * unchanged.
     */
    public void hideWithNoAnimation() {
        lockView.setVisibility(View.INVISIBLE);
        background.setVisibility(INVISIBLE);
        timeBar.setVisibility(INVISIBLE);
        if (enableRewindAndForward) {
            mControllerRewindAndForwardExt.onHide();
        }
    }
    public void cancelStartHiding() {
		cancelHiding();
		MtkLog.v(TAG, "cancelStartHiding() state=" + state);
    }

    /**
     * Always cancels first, so at most one hide is pending. forHide=false posts the hide after
     * 4000 ms but only while PLAYING or PAUSED; forHide=true posts it for the next handler pass
     * whatever the state.
     */
    public void maybeStartHiding(boolean forHide) {
        cancelHiding();
		if (!forHide) {
			if (state == State.PLAYING || state == State.PAUSED) {

                handler.postDelayed(startHidingRunnable, HIDE_MOVIE_INFO_BAR_TIMEOUT);
            }
		} else {
			handler.post(startHidingRunnable);
		}
		MtkLog.v(TAG, "maybeStartHiding() state=" + state);
    }

    /**
     * Starts the slide-out on the visible panel parts and reports onHidden at once, before the
     * animation ends; the actual hide runs from onAnimationEnd.
     */
    private void startHiding() {
		startHideAnimation(background);
		startHideAnimation(timeBar);
        if (enableRewindAndForward) {
            mControllerRewindAndForwardExt.onStartHiding();
        }
        if (listener != null) {
            listener.onHidden();
        }
    }

	/**
	 * Returns without animating when no layout has created hideAnimation yet; then no animation
	 * end arrives, so hide is not reached through this path.
	 */
	private void startHideAnimation(View v) {
		if (hideAnimation == null) {
			MtkLog.d(TAG, "hideAnimation not initialised yet, just return");
			return;
		} else if (v.getVisibility() == View.VISIBLE) {
			v.startAnimation(hideAnimation);
		}
	}

	/**
	 * Drops a pending show and any running slide on the panel parts, resets both animation flags,
	 * then posts startShowingRunnable so the visible change happens on the next handler pass.
	 */
	private void startShow() {
		MtkLog.d(TAG, "startShow");
		handler.removeCallbacks(startShowingRunnable);
		background.clearAnimation();
		timeBar.clearAnimation();
		background.setAnimation(null);
		timeBar.setAnimation(null);
		hideAnimationGoing = false;
		showAnimationGoing = false;
		if (enableRewindAndForward) {
			mControllerRewindAndForwardExt.onCancelShow();
		}
		handler.post(startShowingRunnable);
	}

	/**
	 * Does nothing until onLayout has built showAnimation; panel parts that are not visible are
	 * skipped by startShowAnimation.
	 */
	public void startBottomPanelAnimation() {
        if (showAnimation != null) {
        startShowAnimation(background);
		startShowAnimation(timeBar);
        if (enableRewindAndForward) {
            mControllerRewindAndForwardExt.onStartShow();
        }
		}
    }

	private void startShowAnimation(View v) {
		if (showAnimation == null) {
			MtkLog.d(TAG, "showAnimation not initialised yet, just return");
			return;
		} else if (v.getVisibility() == View.VISIBLE) {
			MtkLog.d(TAG, "showAnimation visible");
			v.startAnimation(showAnimation);
		} else {
			MtkLog.d(TAG, "showAnimation not visible");
		}
	}

    /**
     * Removes a pending hide and stops slides on the panel parts; visibility is not restored here,
     * that is left to updateViews on the show path.
     */
    private void cancelHiding() {
        handler.removeCallbacks(startHidingRunnable);
		background.clearAnimation();
		timeBar.clearAnimation();
		background.setAnimation(null);
		timeBar.setAnimation(null);
		hideAnimationGoing = false;
        if (enableRewindAndForward) {
            mControllerRewindAndForwardExt.onCancelHiding();
        }
    }

    // Listener of the hide animation
    @Override
    public void onAnimationStart(Animation animation) {
        // hideAnimation's start marks the slide-out as running, which makes touches and button
        // clicks wait.
        MtkLog.d(TAG, "hideAnimation onAnimationStart");
        hideAnimationGoing = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * The first end with the flag still set runs hide and then clears the flag, so any further end
     * of the same shared animation returns early.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        MtkLog.d(TAG, "hideAnimation onAnimationEnd =" + hideAnimationGoing);
        if (!hideAnimationGoing) {
            return;
        }
        hide();
        hideAnimationGoing = false;
    }

    /**
     * On the play button, ENDED or RETRY_CONNECTING_ERROR asks for a replay and an active state
     * toggles play and pause, disabling the controls until setViewEnabled(true); other views go to
     * the button row's handler.
     */
    @Override
    public void onClick(View view) {
        MtkLog.v(TAG, "onClick(" + view + ") listener=" + listener + ", state=" + state
                + ", canReplay=" + canReplay);
        if (listener != null) {
            if (view == playPauseReplayView) {
                if (state == State.ENDED || state == State.RETRY_CONNECTING_ERROR) {
                    listener.onReplay();
                } else if (state == State.PAUSED || state == State.PLAYING) {
                    listener.onPlayPause();
                    setViewEnabled(false);
                }
            } else if (enableRewindAndForward) {
                mControllerRewindAndForwardExt.onClick(view);
            }
        }
    }

    /**
     * Acts only when listener.onIsRTSP reports true, so listener must be set. Enabling always
     * applies; disabling the play button and scrubbing is skipped when VideoUtils.isBasedOnQC is
     * true, while previous and next follow the flag in both cases.
     */
    @Override
    public void setViewEnabled(boolean isEnabled) {
        if (listener.onIsRTSP()) {
            MtkLog.v(TAG, "setViewEnabled is " + isEnabled);
            if (isEnabled || !VideoUtils.isBasedOnQC()) {
                mOverlayExt.setCanScrubbing(isEnabled);
                playPauseReplayView.setEnabled(isEnabled);
            }
            if (enableRewindAndForward) {
                mControllerRewindAndForwardExt.setViewEnabled(isEnabled);
            }
        }
    }

    @Override
    public void setPlayPauseReplayResume() {
        if (listener.onIsRTSP()) {
            MtkLog.v(TAG, "setPlayPauseReplayResume is enabled is true");
            playPauseReplayView.setEnabled(true);
        }
    }

    /**
     * A key while hidden shows the panel with auto-hide unless the screen is locked; the key is
     * passed to the superclass in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (hidden) {
            if (mActivity != null) {
                MtkLog.v(TAG, "onKeyDown locked=" + mActivity.getSreenLocked());
                if (mActivity.getSreenLocked()) {
                    return super.onKeyDown(keyCode, event);
                }
            }
            show(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order of checks: the superclass first, then a locked screen ignores the touch. While the
     * panel is shown and not sliding out, touches are consumed: a move in an active state cancels
     * the auto-hide unless still sliding in, and a lift or cancel hides the panel at once. While
     * hidden or hiding, an always-shown panel passes the touch on, a running slide-out swallows
     * it, and otherwise the panel is shown with auto-hide.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            return true;
        }
        if (mActivity != null) {
            MtkLog.v(TAG, "onTouchEvent locked=" + mActivity.getSreenLocked() + " ,event=" + event.getAction());
            MtkLog.v(TAG, "hidden=" + hidden + ",hideAnimationGoing=" + hideAnimationGoing
                    + ",showAnimationGoing=" + showAnimationGoing);
            if (mActivity.getSreenLocked()) {
                return false;
            }
        }
        if (!hidden && !hideAnimationGoing) {
            boolean active = state == State.PLAYING || state == State.PAUSED;
            if (active && event.getAction() == MotionEvent.ACTION_MOVE) {
                MtkLog.v(TAG, "cancle hiding");
                if (!showAnimationGoing) {
                    cancelHiding();
                }
            }
            if (active && (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                // A lift during the slide-in is consumed without hiding, so the panel finishes
                // appearing.
                if (showAnimationGoing) {
                    return true;
                }
                maybeStartHiding(true);
            }
            return true;
        }
        if (!mOverlayExt.canHidePanel()) {
            return false;
        }
        if (hideAnimationGoing) {
            return true;
        }
        show(true);
        return true;
    }

    /**
     * Needs hidden to be false, which startShowingRunnable ensures. The pause image is used only
     * while PLAYING; every other state, BUFFERING included, shows the play image.
     */
    private void updateViews() {
        if (hidden) {
            return;
        }
        background.setVisibility(VISIBLE);
        timeBar.setVisibility(VISIBLE);
        Log.i(TAG, "MovieControllerOverlay.updateViews,face playvideo");
        playPauseReplayView.setImageResource(state == State.PLAYING ? R.drawable.vp_control_pause
                : R.drawable.vp_control_play);
        if (enableRewindAndForward) {
            mControllerRewindAndForwardExt.onShow();
        }
        requestLayout();
        MtkLog.v(TAG, "updateViews() state=" + state + ", canReplay=" + canReplay);
    }

	/**
	 * The button row: a RelativeLayout with capture at the left, floating window at the right,
	 * play/pause centered and previous and next anchored beside it by id. Its clicks go to the
	 * IRewindAndForwardListener set by setIListener, while the outer overlay drives its visibility
	 * and animations through the on hooks.
	 */
	class ControllerRewindAndForwardExt implements View.OnClickListener,
			IControllerRewindAndForward {
        private ImageView mRewind;
        private ImageView mForward;
        private ImageView mCaptureScreen;
        private ImageView mOutVideoShow;
        private RelativeLayout mContollerButtons;
        private IControllerRewindAndForward.IRewindAndForwardListener mListenerForRewind;
        private static final int BUTTON_PADDING = 40;
        private static final int BUTTON_PADDING_PORTRAIT_IN_DP = 20;
        private static final int BUTTON_PADDING_LANDSCAPE_IN_DP = 72;

        /**
         * Side margins for the capture and floating buttons, applied in onConfigurationChanged;
         * the landscape value also sets the play button's margins in init.
         */
        private static final int LEFT_RIGHT_MARGIN_PORRAIT_IN_DP = 2;
        private static final int LEFT_RIGHT_MARGIN_LANDSCAPE_IN_DP = 20;
        /**
         * Id given to the play button so LEFT_OF and RIGHT_OF can place previous and next beside
         * it.
         */
        private static final int PLAY_PAUSE_VIEW_ID = 0x00ff0001;
        /**
         * Time bar preferred height read once in init; only getAddedRightPadding uses it.
         */
        private int mTimeBarHeight = 0;

        /**
         * Read on the UI thread in onPreExecute and used off it in doInBackground as the time of
         * the captured frame.
         */
        private long mCurPlayPosition;

        /**
         * An OutOfMemoryError while building the views is logged and swallowed, leaving views not
         * yet created as null and the row possibly not added to the overlay.
         */
        void init(Context context) {
            
            try {
				MtkLog.v(TAG, "ControllerRewindAndForwardExt init mModel="
						+ mModel);
                mTimeBarHeight = timeBar.getPreferredHeight();
                RelativeLayout.LayoutParams wrapContent = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mContollerButtons = new RelativeLayout(context);
                mContollerButtons.setVisibility(View.VISIBLE);
                mContollerButtons.setGravity(Gravity.CENTER_VERTICAL);

                RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mCaptureScreen = new ImageView(context);
                mCaptureScreen.setImageResource(R.drawable.vp_control_snap);
                mCaptureScreen.setScaleType(ImageView.ScaleType.CENTER);
                mCaptureScreen.setFocusable(true);
                mCaptureScreen.setClickable(true);
                mCaptureScreen.setOnClickListener(this);
				// For a fixed set of model strings the capture button is set to GONE, so it takes
				// no space in the row.
				if (mModel.equals("F303") || mModel.equals("F103") || mModel.equals("M5")
						|| mModel.equals("GN9007") || mModel.equals("GN152") || mModel.contains("GN5001")) {
                    mCaptureScreen.setVisibility(View.GONE);
                }
                mContollerButtons.addView(mCaptureScreen, leftParams);

                RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mOutVideoShow = new ImageView(context);
                mOutVideoShow.setImageResource(R.drawable.vp_control_float);

                mOutVideoShow.setScaleType(ImageView.ScaleType.CENTER);
                mOutVideoShow.setFocusable(true);
                mOutVideoShow.setClickable(true);
                mOutVideoShow.setOnClickListener(this);
				// The same model check removes the floating-window button.
				if (mModel.equals("F303") || mModel.equals("F103") || mModel.equals("M5")
						|| mModel.equals("GN9007") || mModel.equals("GN152") || mModel.contains("GN5001")) {
                    mOutVideoShow.setVisibility(View.GONE);
                }
                mContollerButtons.addView(mOutVideoShow, rightParams);

                RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                playPauseReplayView = new ImageView(context);

                playPauseReplayView.setImageResource(R.drawable.vp_control_pause);
                playPauseReplayView.setScaleType(ImageView.ScaleType.CENTER);
                playPauseReplayView.setFocusable(true);
                playPauseReplayView.setClickable(true);
                playPauseReplayView.setOnClickListener(this);
                playPauseReplayView.setId(PLAY_PAUSE_VIEW_ID);
                // Uses the landscape margin regardless of the current orientation; at density 2.0
                // that is 40 px on each side of the play button.
                int playPadding = (int) (LEFT_RIGHT_MARGIN_LANDSCAPE_IN_DP * screenDensity);
                centerParams.setMargins(playPadding, 0, playPadding, 0);
                mContollerButtons.addView(playPauseReplayView, centerParams);
				RelativeLayout.LayoutParams leftleftParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				leftleftParams.addRule(RelativeLayout.LEFT_OF,PLAY_PAUSE_VIEW_ID);
                mRewind = new ImageView(context);
                mRewind.setImageResource(R.drawable.vp_control_previous);
                mRewind.setScaleType(ImageView.ScaleType.CENTER);
                mRewind.setFocusable(true);
                mRewind.setClickable(true);
                mRewind.setOnClickListener(this);
                mContollerButtons.addView(mRewind, leftleftParams);

                RelativeLayout.LayoutParams rightrightParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       			rightrightParams.addRule(RelativeLayout.RIGHT_OF, PLAY_PAUSE_VIEW_ID);
                mForward = new ImageView(context);
                mForward.setImageResource(R.drawable.vp_control_next);
                mForward.setScaleType(ImageView.ScaleType.CENTER);
                mForward.setFocusable(true);
                mForward.setClickable(true);
                mForward.setOnClickListener(this);
                mContollerButtons.addView(mForward, rightrightParams);
				 // Added last, so the row draws above all other children; its MATCH_PARENT width
				 // lets CENTER_IN_PARENT center the play button.
				 MovieControllerOverlay.this.addView(mContollerButtons, wrapContent);
            } catch (OutOfMemoryError e) {
                Log.d(TAG, "init OutOfMemoryError" + e);
                e.printStackTrace();
            }
        }

        /**
         * Ignored while locked, sliding out or hidden, so a tap on a disappearing panel does
         * nothing; any accepted click restarts the 4000 ms auto-hide.
         */
        @Override
        public void onClick(View v) {

            if ((mActivity != null && mActivity.getSreenLocked())
					|| hideAnimationGoing || hidden) {
                MtkLog.v(TAG, "ControllerRewindAndForwardExt onClick, still in loading state, just return");
                MtkLog.v(TAG,"onClick, hideAnimationGoing="+hideAnimationGoing +",hidden="+hidden);
                return;
            }
            showAnimationGoing = false;
			maybeStartHiding(false);
            if (v == playPauseReplayView) {
                MtkLog.v(TAG, "ControllerRewindAndForwardExt onClick playPauseReplayView");
                // During LOADING a play tap does nothing beyond the auto-hide already rescheduled
                // above.
                if (state == State.LOADING) {
                    return;
                }
                mListenerForRewind.onPlayPause();
				maybeStartHiding(false);
            } else if (v == mRewind) {
                MtkLog.v(TAG, "ControllerRewindAndForwardExt onClick mRewind");
                // false asks for the previous item, true below for the next.
                mListenerForRewind.playNextPreVious(false);

            } else if (v == mForward) {
                MtkLog.v(TAG, "ControllerRewindAndForwardExt onClick mForward");
                mListenerForRewind.playNextPreVious((true));
			} else if (v == mCaptureScreen) {
				// A capture already in progress ignores the tap.
				if (isCapturing.get()) {
					return;
				}
				String sdPath = Environment.getExternalStorageDirectory().getPath();
				if (sdPath != null) {
					// At least 614400 bytes (600 KiB) free on primary external storage selects it.
					// Otherwise, with exactly two mounted paths, the one differing from it is used
					// if it has that much space; with any other count, or too little space, a
					// toast ends the click. If sdPath is null or no differing path is found,
					// mSaveCapturePath keeps its previous value and the capture still starts.
					long freeSpace = StorageUtils.getFreeSpace(sdPath);
					MtkLog.v(TAG, "sdPath=" + sdPath);
					MtkLog.v(TAG, "freeSpace=" + freeSpace);
					//600K
					if (freeSpace < 614400) {
						int mLength = 0;
						ArrayList<String> sdMountedPaths = StorageUtils
								.getSDMountedPaths(mContext);
						if (sdMountedPaths != null) {
							mLength = sdMountedPaths.size();
						}
						if (mLength != 2) {
							Toast.makeText(mContext, R.string.storage_no_space,
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							String internalPath = null;
							Iterator<String> pathIterator = sdMountedPaths
									.iterator();
							while (pathIterator.hasNext()) {
								String path = pathIterator.next();
								// Takes the last listed path that differs from the external path.
								if (!path.equals(sdPath)) {
									internalPath = path;
								}
							}
							if (internalPath != null) {
								long infreeSpace = StorageUtils
										.getFreeSpace(internalPath);
								MtkLog.v(TAG, "internal freeSpace="
										+ infreeSpace);
								if (infreeSpace < 614400) {
									Toast.makeText(mContext,
											R.string.storage_no_space,
											Toast.LENGTH_SHORT).show();
									return;
								} else {
									// save the path to internal storage
									mSaveCapturePath = internalPath;
								}
							}
						}
					} else {
						mSaveCapturePath = sdPath;
					}
				}
                startCaptureVideo();
                // The button stays disabled until hideCapturedView or a failed capture re-enables
                // it.
                mCaptureScreen.setEnabled(false);
            } else if (v == mOutVideoShow) {
                startVideoFloatService();
            }
        }

        /**
         * onPreExecute marks capturing and reads the position on the UI thread, doInBackground
         * grabs and saves the frame off it, and onPostExecute shows the preview or reports
         * failure.
         */
        private void startCaptureVideo() {
            AsyncTask<Void, Void, String> startTask = new AsyncTask<Void, Void, String>() {
                
                Bitmap videoBmp;

                @Override
                protected void onPreExecute() {
                    // When movieInfo or videoView is null the flag stays unset, so doInBackground
                    // skips the grab and returns null, which is reported as a failure.
                    if (!isCapturing.get() && movieInfo != null && videoView != null) {
                        synchronized (mObj) {
                            isCapturing.set(true);
                        }
                        mCurPlayPosition = videoView.getCurrentPosition();
                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    String savePath = null;
                    try {
                        // Both the frame grab and the save run only when onPreExecute set the
                        // flag; a null bitmap leaves savePath null.
                        if (isCapturing.get()) {
                            videoBmp = VideoCaptureUtils.getVideoThumbnail(mContext,
                                    movieInfo.getUri(), mCurPlayPosition, movieInfo.getTitle());
                            if (videoBmp != null) {
                                savePath = VideoCaptureUtils.saveVideoThumbnail(mContext,
                                        videoBmp, movieInfo.getTitle(), mCurPlayPosition,
                                        mSaveCapturePath);
                            } else {
                                MtkLog.d(TAG, "the video thumbnail returned is null");
                            }
                        }
                    } catch (Throwable ex) {
                        // Any Throwable, OutOfMemoryError included, ends as a null path and
                        // therefore a failure toast.
                        MtkLog.d(TAG, "video thumbnail error");
                    }

                    return savePath;

                }

                @Override
                protected void onPostExecute(String result) {
                    // A non-empty path means success: the preview shows the bitmap, requestLayout
                    // lets onLayout size it, and 1000 ms later the exit animation starts, whose
                    // end calls hideCapturedView to clear the flag and re-enable the button.
                    if (!TextUtils.isEmpty(result)) {
                        String format = mContext.getString(R.string.screen_capture_saved_to);
                        String info = String.format(format, result);
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                        mCapturedImageView.setVisibility(View.VISIBLE);
                        mCapturedImageView.setImageBitmap(videoBmp);
                        mCapturedVideoBmp = videoBmp;
                        MovieControllerOverlay.this.requestLayout();
                        long delay = 1000;
                        handler.postDelayed(mCapturedBmpHiddeRunnable,delay);
             
                    } else {
						// Failure resets the flag and button at once, since no preview will run
						// hideCapturedView.
						isCapturing.set(false);
						if (mCaptureScreen != null) {
                            mCaptureScreen.setEnabled(true);
                        }
                        Toast.makeText(mContext, R.string.screen_capture_failed, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            };
            startTask.execute();
        }

		/**
		 * Hands playback to FloatVideoService: finishes the activity, starts the service with the
		 * URI, current position, duration, MIME type and the optional resolution and play list,
		 * then opens the home screen.
		 */
		private void startVideoFloatService() {
			String resolution = movieInfo.getResolution();
			((AmigoActivity) mContext).finish();
			Intent intent = new Intent();
			intent.setClass(mContext, FloatVideoService.class);
			intent.setDataAndType(movieInfo.getUri(), "video/*");
			intent.putExtra("playPosition", videoView.getCurrentPosition());
			intent.putExtra("duration", videoView.getDuration());
			intent.putExtra("mimeType", movieInfo.getMimeType());
            if (resolution != null) {
                intent.putExtra("resolution", resolution);
            }
            if (listUris != null) {
                intent.putExtra("playUris", listUris);
            }
			mContext.startService(intent);
			Intent intent2 = new Intent(Intent.ACTION_MAIN);
			intent2.addCategory(Intent.CATEGORY_HOME);
			mContext.startActivity(intent2);
		}

        public void setCaptureEnable(boolean viewEnable) {
			MtkLog.v(TAG,
					"ControllerRewindAndForwardExt setCaptureEnable ="
							+ viewEnable);
            if (mCaptureScreen != null) {
                mCaptureScreen.setEnabled(viewEnable);
            }

        }
        /**
         * These hooks mirror the outer panel so the row slides, stops and toggles visibility
         * together with the background and time bar.
         */
        public void onStartHiding(){
            startHideAnimation(mContollerButtons);
        }
        
        public void onStartShow(){
            startShowAnimation(mContollerButtons);
        }
        
        public void onCancelShow(){
            mContollerButtons.clearAnimation();
            mContollerButtons.setAnimation(null);
        }
        public void onCancelHiding(){
            mContollerButtons.clearAnimation();
            mContollerButtons.setAnimation(null);
        }
        public void onHide(){
			MtkLog.v(TAG,
					"ControllerRewindAndForwardExt onHide");
            mContollerButtons.setVisibility(View.INVISIBLE);
        }
        public void onShow(){
			MtkLog.v(TAG,
					"ControllerRewindAndForwardExt onShow");
            mContollerButtons.setVisibility(View.VISIBLE);
        }
        
		/**
		 * Only r and b are used: the row spans 0..r and is one time bar preferred height tall,
		 * ending at b.
		 */
		public void onLayout(int l, int r, int b) {
			MtkLog.v(TAG,
					"ControllerRewindAndForwardExt onLayout r=" + r);
			MtkLog.v(TAG,
					"b=" + b + "," + "timeBar.getPreferredHeight()="
							+ timeBar.getPreferredHeight());
            mContollerButtons.layout(0 , b - timeBar.getPreferredHeight(), r, b );
        }
        /**
         * Recomputes side margins for the capture and floating buttons: at density 2.0, 4 px in
         * portrait and 40 px in landscape; the play button's margins from init are left unchanged.
         */
        public void onConfigurationChanged(Configuration newConfig) {
            int orientation = 0;
			if (OrientationHelper
					.isPortraitScreen((AmigoActivity) mContext)) {
				orientation = (int) (LEFT_RIGHT_MARGIN_PORRAIT_IN_DP * screenDensity);
			} else {
				orientation = (int) (LEFT_RIGHT_MARGIN_LANDSCAPE_IN_DP * screenDensity);
			}
            if (mCaptureScreen != null) {
                RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) mCaptureScreen
                        .getLayoutParams();
                leftParams.setMargins(orientation, 0, 0, 0);
                mCaptureScreen.setLayoutParams(leftParams);
            }
            if (mOutVideoShow != null) {
                RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) mOutVideoShow
                        .getLayoutParams();
                rightParams.setMargins(0, 0, orientation, 0);
                mOutVideoShow.setLayoutParams(rightParams);
            }
             
        }
        /**
         * Three time bar heights plus 120 px: with a 60 px time bar the result is 300.
         */
        public int getAddedRightPadding() {
            return mTimeBarHeight * 3 + 120;
        }
        
        /**
         * Only previous and next follow the flag; play/pause and capture are handled elsewhere.
         */
        @Override
        public void setViewEnabled(boolean isEnabled) {
            MtkLog.v(TAG,"ControllerRewindAndForwardExt setViewEnabled is " + isEnabled);
            mRewind.setEnabled(isEnabled);
            mForward.setEnabled(isEnabled);
		}

		/**
		 * Private videos on devices reporting encryption space support always get the floating
		 * button disabled; mActivity is read only when that support is reported.
		 */
		public void setOutVideoShowEnabled(boolean isEnabled) {
			if (VideoUtils.isEncryptionSpaceSupport()
					&& mActivity.isPrivateVideo) {
				MtkLog.v(TAG,
						"isEncryptionSpaceSupport " + "true" + ", set enable "
								+ "false");
                 mOutVideoShow.setEnabled(false);
             }
             else {
                 mOutVideoShow.setEnabled(isEnabled);            
             }

        }
 
        @Override
        public void setIListener(IControllerRewindAndForward.IRewindAndForwardListener listener) {
			MtkLog.v(TAG,
					"ControllerRewindAndForwardExt setIListener " + listener);
            mListenerForRewind = listener;
        }

        @Override
        public boolean getPlayPauseEanbled() {
            return playPauseReplayView.isEnabled();

        }

        @Override
	public boolean getTimeBarEanbled() {
			return timeBar.getScrubbing();
        }

        /**
         * isEnable is only logged. The pause image is used only for PLAYING. Capture is disabled
         * for sources MovieUtils.isLocalFile does not report as local, and this method never
         * enables it again.
         */
        @Override
        public void showControllerButtonsView(boolean isEnable, boolean rewindAble,
                boolean forwardAble) {
			MtkLog.v(TAG,
					"ControllerRewindAndForwardExt showControllerButtonsView "
							+ isEnable + rewindAble + forwardAble);
            int id = (state != State.PAUSED && state == State.PLAYING) ? R.drawable.vp_control_pause
                    : R.drawable.vp_control_play;
            playPauseReplayView.setImageResource(id);
            mRewind.setEnabled(rewindAble);
            mForward.setEnabled(forwardAble);
			if (!MovieUtils.isLocalFile(movieInfo.getUri(),
					movieInfo.getMimeType())) {
                 mCaptureScreen.setEnabled(false);
            }
            
        }

        /**
         * The remaining IControllerRewindAndForward calls have empty bodies here; the outer
         * overlay handles show, state and listener updates itself.
         */
        @Override
        public void show(boolean dismiss) {
        }

        @Override
        public void showPlaying() {

        }

        @Override
        public void showPaused() {

        }

        @Override
        public void showEnded() {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void showErrorMessage(String message) {

        }

        @Override
        public void setTimes(int currentTime, int totalTime) {

        }

        @Override
        public void setCanReplay(boolean canReplay) {

        }

        @Override
        public void setPlayPauseReplayResume() {

        }

        @Override
        public void setListener(ControllerOverlay.Listener listener) {

        }

        @Override
        public View getView() {

            return mContollerButtons;
        }

    }

    /**
     * When locked, a pending hide is left untouched; in every case the seek start goes to
     * listener, which must be set.
     */
    @Override
    public void onScrubbingStart() {
        if (mActivity != null && mActivity.getSreenLocked()) {
            MtkLog.v(TAG,"onScrubbingStart screen has been locked");
        } else {
            cancelHiding();
        }

        listener.onSeekStart();

    }

    @Override
    public void onScrubbingMove(int position) {
        if (mActivity != null && mActivity.getSreenLocked()) {
            MtkLog.v(TAG,"onScrubbingMove screen has been locked");
        } else {
            cancelHiding();
        }
        listener.onSeekMove(position);

    }

    /**
     * Restarts the delayed hide after a seek unless locked; the end time is always forwarded.
     */
    @Override
    public void onScrubbingEnd(int time) {
        if (mActivity != null && mActivity.getSreenLocked()) {
            MtkLog.v(TAG,"onScrubbingEnd screen has been locked");
        } else {
            showAnimationGoing = false;
            maybeStartHiding(false);
        }
        listener.onSeekEnd(time);
    }

	/**
	 * @return true if animation is going or hidden
	 */
	@Override
	public boolean isHideGoing() {
		MtkLog.v(TAG, "isAnimationHideGoing " + hideAnimationGoing);
		MtkLog.v(TAG, "hidden " + hidden);
		if (mActivity != null)
			MtkLog.v(TAG,
					"MovieActivity.mScreenLocked "
							+ mActivity.getSreenLocked());
		// The lock flag is only logged; the result is true while sliding out or hidden.
		return hideAnimationGoing ? true : hidden;
	}

	/**
	 * Does nothing until setScreenModeManager has supplied a manager.
	 */
	public void switchScreenMode() {
		if (mScreenModeManager != null) {
			mScreenModeManager.setScreenMode(mScreenModeManager
					.getNextScreenMode());
		}
	}

	/**
	 * Without a manager the fixed value 2 is returned instead of asking for the next mode.
	 */
	public int getNextScreenMode() {
		if (mScreenModeManager != null) {
			return mScreenModeManager.getNextScreenMode();
		}
		return 2;
	}

	/**
	 * Only the button row reacts, by resetting its side margins; panel heights follow from the
	 * next onLayout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mControllerRewindAndForwardExt != null) {
			mControllerRewindAndForwardExt.onConfigurationChanged(newConfig);
		}
	}

	public void setScreenModeManager(ScreenModeManager manager) {
		mScreenModeManager = manager;
		if (mScreenModeManager != null) {
		}
		MtkLog.v(TAG, "setScreenModeManager(" + manager + ")");
	}

	/**
	 * @return the extension.
	 */
	public IContrllerOverlayExt getOverlayExt() {
		return mOverlayExt;
	}

	/**
	 * Returns null when the row is disabled; with the constructor's setting the row is always
	 * returned.
	 */
	public IControllerRewindAndForward getControllerRewindAndForwardExt() {
		if (enableRewindAndForward) {
			return mControllerRewindAndForwardExt;
		} else {
			return null;
		}
	}
}
