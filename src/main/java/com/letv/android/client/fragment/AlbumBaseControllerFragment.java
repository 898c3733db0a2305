/*
 * Holds what the half- and full-screen controllers share. The constructor takes the play activity
 * and the controller's view. Subclasses look up their views into the protected fields and then
 * call initView, which wires the play button, the lock, the click guard and the seek bar, and
 * builds the stream tip. One main-thread handler runs both the auto-hide runnable and the timed
 * hiding of the stream tip, kept apart by a token. Dragging the seek bar freezes progress updates
 * and the hide timer, and the seek goes to the player through Meditor only on release.
 */
package com.letv.android.client.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.activity.AlbumPlayActivity;
import com.letv.android.client.view.LetvSeekBar;
import com.letv.android.client.view.ScrollTextView;

import java.util.Observable;
import java.util.Observer;

/**
 * What the half- and full-screen player controllers share: the views they hand in (title,
 * play/pause, seek bar, skip dots, lock), the auto-hide timer, the seek bar wiring, the stream
 * switch tip and the controller's visibility. Not a real Fragment: it wraps a view the play
 * screen inflates.
 */
public abstract class AlbumBaseControllerFragment implements View.OnClickListener, Observer {

    /** the controller hides itself this long after the last touch */
    private static final int HIDE_DELAY = 5000;

    /** the stream being switched to, shown by both controllers' tips */
    public static String sWaitingSwitchStreamName;

    /**
     * Lets a caller aim a visibility change at only the half or only the full controller.
     */
    public enum Style {
        HALF, FULL
    }

    /** tells the player to go to a position (ms) */
    public interface ControllerToVideoListener {
        /**
         * The position comes from the seek bar's progress, which initProcess scales to the
         * duration in ms.
         */
        void onSeekFinish(int progress);
    }

    /** the controller's link to the player */
    public class Meditor {
        /**
         * Asks the activity on each call, so the listener is looked up at seek time.
         */
        public ControllerToVideoListener getControllerToVideoListener() {
            return mActivity.getControllerToVideoListener();
        }
    }

    protected AlbumPlayActivity mActivity;
    protected View mContentView;
    protected int mLaunchMode;
    protected boolean mIs4d;
    protected boolean mIsHalf;
    protected ScrollTextView mTitleTextView;
    protected ImageView mPlayImageView;
    protected LetvSeekBar mSeekBar;
    protected View mTitleDot;
    protected View mTrailerDot;
    protected ImageView mScreenOrientationLock;
    protected View mInterceptClickView;
    protected ImageView mVolumeImageView;
    protected View mBackForeverView;
    protected String mUserClickBackTime;
    protected long mUserClickBackStartTime;
    protected boolean mIsPlaying;
    /**
     * Bound to the main looper, so hide and tip runnables run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected int mSoundW = -1;
    protected int mHdW = -1;
    /**
     * Wall-clock time of the latest progress update; recorded even while the bar is being dragged.
     */
    protected long mLastProgressTime;
    protected TextView mStreamTipTextView;
    protected TextView mStreamTipStreamTextView;
    protected View mStreamCancelView;
    protected View mStreamTipView;

    private final Meditor mMeditor = new Meditor();
    /**
     * Token for the tip's hide post, so showStreamTip can cancel it without touching the auto-hide
     * runnable.
     */
    private final Object mStreamTipToken = new Object();
    /**
     * While true, updateProgress leaves the bar alone and the hide runnable does not hide the
     * controller.
     */
    private boolean mIsSeeking;
    private boolean mIsLocked;
    /**
     * Duration from initProcess; placeDot uses it to turn a time into a position.
     */
    private int mDuration;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // A timer that fires mid-drag does nothing; releasing the bar schedules a new one.
            if (!mIsSeeking) {
                setVisibility(View.GONE);
            }
        }
    };

    public AlbumBaseControllerFragment(Context context, View contentView) {
        // The context must be an AlbumPlayActivity, or this cast throws.
        mActivity = (AlbumPlayActivity) context;
        mContentView = contentView;
        mBackForeverView = mActivity.findViewById(R.id.back);
    }

    /** wires the views the subclass looked up */
    protected void initView() {
        if (mPlayImageView != null) {
            mPlayImageView.setOnClickListener(this);
        }
        if (mScreenOrientationLock != null) {
            mScreenOrientationLock.setOnClickListener(this);
        }
        if (mInterceptClickView != null) {
            // taps on the controller's bars must not reach the gesture layer under it
            mInterceptClickView.setOnClickListener(this);
        }
        if (mTitleDot != null) {
            // Skip dots stay hidden until updateSkipState places them.
            mTitleDot.setVisibility(View.GONE);
        }
        if (mTrailerDot != null) {
            mTrailerDot.setVisibility(View.GONE);
        }
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // While dragging, the time label follows the thumb; otherwise
                        // updateProgress sets it.
                        mSeekBar.setBeginTime(progress);
                    }
                    onSeekProgressChanged(seekBar, progress, fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops the hide timer so the controller stays visible for the whole drag.
                    mIsSeeking = true;
                    removeHideHandler();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mIsSeeking = false;
                    // The player seeks once, on release, to the bar's final progress.
                    mMeditor.getControllerToVideoListener().onSeekFinish(seekBar.getProgress());
                    delayHide();
                }
            });
            mSeekBar.setOnSeekBarTouchListener(new LetvSeekBar.OnSeekBarTouchListener() {
                @Override
                public void onSeekBarTouch(MotionEvent ev) {
                    onSeekBarTouchListener(ev);
                }
            });
        }
        initStreamTip();
    }

    /** the "switching to <stream>" tip, laid over the controller's bottom */
    private void initStreamTip() {
        // The tip is laid over the content view, so it needs a FrameLayout; otherwise the tip
        // fields stay null and showStreamTip returns early.
        if (!(mContentView instanceof FrameLayout)) {
            return;
        }
        LinearLayout tip = new LinearLayout(mActivity);
        tip.setGravity(Gravity.CENTER_VERTICAL);
        tip.setBackgroundColor(0xCC000000);
        mStreamTipTextView = tipText();
        mStreamTipStreamTextView = tipText();
        mStreamTipStreamTextView.setTextColor(mActivity.getResources().getColor(R.color.letv_color_5895ed));
        TextView cancel = tipText();
        cancel.setText(R.string.dialog_default_no);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStreamTipView.setVisibility(View.GONE);
            }
        });
        // The cancel text starts hidden, and showStreamTip hides it again each time.
        cancel.setVisibility(View.GONE);
        mStreamCancelView = cancel;
        tip.addView(mStreamTipTextView);
        tip.addView(mStreamTipStreamTextView);
        tip.addView(cancel);
        tip.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        // 48 dp in pixels; at density 2 this is a 96 px margin above the controller's bottom.
        lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                mActivity.getResources().getDisplayMetrics());
        ((FrameLayout) mContentView).addView(tip, lp);
        mStreamTipView = tip;
    }

    private TextView tipText() {
        TextView text = new TextView(mActivity);
        text.setTextColor(0xFFFFFFFF);
        // The padding is in raw pixels, not dp.
        text.setPadding(12, 6, 12, 6);
        return text;
    }

    /** shows "switching to name" for a while */
    public void showStreamTip(String name) {
        if (mStreamTipView == null) {
            return;
        }
        mStreamTipTextView.setText(R.string.dialog_loading);
        mStreamTipStreamTextView.setText(name);
        mStreamTipStreamTextView.setVisibility(View.VISIBLE);
        mStreamCancelView.setVisibility(View.GONE);
        mStreamTipView.setVisibility(View.VISIBLE);
        // Cancels the previous tip's pending hide, so each new tip stays up for a full 3 s.
        mHandler.removeCallbacksAndMessages(mStreamTipToken);
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                mStreamTipView.setVisibility(View.GONE);
            }
        }, mStreamTipToken, SystemClock.uptimeMillis() + 3000);
    }

    public void delayHide() {
        // Removing first leaves at most one hide pending, so each call restarts the 5 s.
        removeHideHandler();
        mHandler.postDelayed(mHideRunnable, HIDE_DELAY);
    }

    public void removeHideHandler() {
        mHandler.removeCallbacks(mHideRunnable);
    }

    public void setControllerVisibility(int visibility, boolean autoHide) {
        setVisibility(visibility);
        // Only a visible controller with autoHide gets a timer; any other call cancels it, so the
        // controller stays as set until told.
        if (visibility == View.VISIBLE && autoHide) {
            delayHide();
        } else {
            removeHideHandler();
        }
    }

    public void setControllerVisibility(int visibility, boolean autoHide, Style style) {
        // Applies only when the style matches this controller: HALF reaches the half controller,
        // FULL the full one, and the other does nothing.
        if ((style == Style.HALF) == mIsHalf) {
            setControllerVisibility(visibility, autoHide);
        }
    }

    public void setVisibility(int visibility) {
        mContentView.setVisibility(visibility);
    }

    public boolean isVisible() {
        return mContentView.getVisibility() == View.VISIBLE;
    }

    /** a tap taken by a pause ad does not toggle the controller; there is no pause ad */
    public boolean checkIsPauseAdShowWhenClick() {
        return false;
    }

    /** the seek bar works only where the stream can be sought */
    public void setEnable(boolean enable) {
        if (mSeekBar != null) {
            mSeekBar.setEnable(enable);
        }
    }

    /** the playing state changed */
    public void setPlaying(boolean playing) {
        mIsPlaying = playing;
        if (mPlayImageView != null) {
            mPlayImageView.setImageResource(playing ? android.R.drawable.ic_media_pause
                    : android.R.drawable.ic_media_play);
        }
    }

    public void setTitle(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    /** a new video: its position, duration and buffered part (ms) */
    public void initProcess(int current, int total, int progress) {
        // The bar's max is the duration, so its progress and secondary progress are in ms.
        mDuration = total;
        if (mSeekBar != null) {
            mSeekBar.setMax(total);
            mSeekBar.setEndTime(total);
        }
        updateProgress(current, progress);
    }

    /** the player moved on */
    public void updateProgress(int current, int buffered) {
        mLastProgressTime = System.currentTimeMillis();
        // Updates are ignored during a drag so the player does not pull the thumb away from the
        // finger.
        if (mSeekBar != null && !mIsSeeking) {
            mSeekBar.setProgress(current);
            mSeekBar.setSecondaryProgress(buffered);
            mSeekBar.setBeginTime(current);
        }
    }

    public void initSeekBarBeginTextView() {
        if (mSeekBar != null) {
            mSeekBar.initBeginTextView();
        }
    }

    public void hideAllControllerLayout() {
        removeHideHandler();
    }

    /** the dots on the seek bar where the titles end and the trailer begins (ms; 0 for none) */
    public void updateSkipState(long titleEnd, long trailerStart) {
        placeDot(mTitleDot, titleEnd);
        placeDot(mTrailerDot, trailerStart);
    }

    private void placeDot(View dot, long time) {
        if (dot == null) {
            return;
        }
        // The dot is hidden when the time is 0 or less, the duration is unknown or there is no
        // bar.
        if (time <= 0 || mDuration <= 0 || mSeekBar == null) {
            dot.setVisibility(View.GONE);
            return;
        }
        dot.setVisibility(View.VISIBLE);
        // Example: bar left 40, width 800, duration 600000 and time 90000 shift the dot by 40 +
        // 120 = 160 px.
        dot.setTranslationX(mSeekBar.getLeft() + mSeekBar.getWidth() * (float) time / mDuration);
    }

    public void setBlockBtnVisibile(boolean isShow) {
    }

    public Meditor getMeditor() {
        return mMeditor;
    }

    protected abstract void clickPauseOrPlay();

    protected void onSeekBarTouchListener(MotionEvent event) {
        // A press on the bar stops the hide timer at once; onStopTrackingTouch starts it again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeHideHandler();
        }
    }

    protected void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onClick(View v) {
        if (v == mPlayImageView) {
            // The subclass toggles playback, then the hide timer restarts.
            clickPauseOrPlay();
            delayHide();
        } else if (v == mScreenOrientationLock) {
            // Flips the lock, shows it through the selected state and passes it to the activity.
            mIsLocked = !mIsLocked;
            mScreenOrientationLock.setSelected(mIsLocked);
            mActivity.setOrientationLocked(mIsLocked);
            delayHide();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
    }
}
