/*
 * Draws the seek bar and maps between time and x position. setTime, setSecondaryProgress and
 * setInfo store values and redraw; onLayout places the progress line in the bottom bar area with a
 * margin on each side wide enough for a time label, and onDraw fills it. Touches are turned into
 * times through xToTime and reach the listener as start, move and end, while setTime is ignored
 * during a drag so outside updates do not move the thumb.
 */
package com.obtatec.video.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.obtatec.video.utils.StringUtils;

/**
 * The seek bar of the controller overlay: played time on the left, total time on the right, the
 * progress line between them (with a secondary, buffered part) and an info line above. Dragging
 * it reports the time under the finger to the listener while scrubbing is enabled.
 */
public class TimeBar extends View {

    public interface Listener {
        void onScrubbingStart();

        void onScrubbingMove(int time);

        void onScrubbingEnd(int time);

        boolean isHideGoing();
    }

    /**
     * Sizes in dp, scaled by the display density wherever they are used.
     */
    private static final int TEXT_SIZE_IN_DP = 14;
    private static final int BAR_HEIGHT_IN_DP = 48;
    private static final int INFO_HEIGHT_IN_DP = 20;
    private static final int PROGRESS_HEIGHT_IN_DP = 4;

    private final Listener mListener;
    private final float mDensity;
    private final Paint mTimePaint;
    private final Paint mProgressPaint;
    private final Paint mPlayedPaint;
    private final Paint mSecondaryPaint;
    private final Paint mScrubberPaint;
    private final Rect mProgressBar = new Rect();
    private final Rect mTimeBounds = new Rect();

    private int mCurrentTime;
    private int mTotalTime;
    private int mSecondaryPercent = -1;
    private String mInfo;
    private boolean mScrubbingEnabled = true;
    private boolean mScrubbing;

    public TimeBar(Context context, Listener listener) {
        super(context);
        mListener = listener;
        mDensity = context.getResources().getDisplayMetrics().density;
        mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimePaint.setColor(0xffcecece);
        mTimePaint.setTextSize(TEXT_SIZE_IN_DP * mDensity);
        mTimePaint.setTextAlign(Paint.Align.CENTER);
        mProgressPaint = new Paint();
        mProgressPaint.setColor(0xff808080);
        mPlayedPaint = new Paint();
        mPlayedPaint.setColor(0xff1ba1e2);
        mSecondaryPaint = new Paint();
        mSecondaryPaint.setColor(0xffb0b0b0);
        mScrubberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScrubberPaint.setColor(0xffffffff);
        // Bounds of a seven-character sample label: onLayout sizes the side margins from its width
        // and onDraw centres the labels vertically with its height.
        mTimePaint.getTextBounds("0:00:00", 0, 7, mTimeBounds);
    }

    public void setTime(int currentTime, int totalTime) {
        // Ignored during a drag so progress updates do not fight the finger.
        if (mScrubbing) {
            return;
        }
        mCurrentTime = currentTime;
        mTotalTime = totalTime;
        invalidate();
    }

    /** The buffered part in percent of the bar; -1 clears it. */
    public void setSecondaryProgress(int percent) {
        mSecondaryPercent = percent;
        invalidate();
    }

    /** A line of text above the bar; null clears it. */
    public void setInfo(String info) {
        mInfo = info;
        invalidate();
    }

    public void setScrubbing(boolean enable) {
        mScrubbingEnabled = enable;
    }

    /**
     * Returns whether scrubbing is enabled, not whether a drag is under way.
     */
    public boolean getScrubbing() {
        return mScrubbingEnabled;
    }

    /** Height of the bar itself (without the info line). */
    public int getBarHeight() {
        return (int) (BAR_HEIGHT_IN_DP * mDensity);
    }

    /** Height the bar wants, info line included; valid from construction on. */
    public int getPreferredHeight() {
        return (int) ((BAR_HEIGHT_IN_DP + INFO_HEIGHT_IN_DP) * mDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width and always the preferred height, whatever the height spec.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getPreferredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        // At density 2 with a 90 px label the margin is 90 + 32 = 122 px on each side.
        int margin = mTimeBounds.width() + (int) (16 * mDensity);
        // Centres the line in the bottom bar area: with h = 136 and bar height 96, progressY is 88
        // and the line spans 84 to 92.
        int progressY = h - getBarHeight() / 2;
        int half = (int) (PROGRESS_HEIGHT_IN_DP * mDensity / 2);
        // Math.max keeps right from falling below left when the view is narrower than both
        // margins.
        mProgressBar.set(margin, progressY - half, Math.max(margin, w - margin), progressY + half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(mProgressBar, mProgressPaint);
        if (mSecondaryPercent >= 0) {
            // Clamped to 100 percent: a 400 px line at 50 gives right = left + 200.
            int right = mProgressBar.left + mProgressBar.width() * Math.min(mSecondaryPercent, 100) / 100;
            canvas.drawRect(mProgressBar.left, mProgressBar.top, right, mProgressBar.bottom, mSecondaryPaint);
        }
        int x = timeToX(mCurrentTime);
        canvas.drawRect(mProgressBar.left, mProgressBar.top, x, mProgressBar.bottom, mPlayedPaint);
        canvas.drawCircle(x, mProgressBar.centerY(), 8 * mDensity, mScrubberPaint);
        float textY = mProgressBar.centerY() + mTimeBounds.height() / 2f;
        // Each label is centred in its margin: the left one at half the left margin, the right one
        // midway between the line's end and the view's edge.
        canvas.drawText(StringUtils.second2TimeString(mCurrentTime), mProgressBar.left / 2f, textY, mTimePaint);
        canvas.drawText(StringUtils.second2TimeString(mTotalTime), (getWidth() + mProgressBar.right) / 2f, textY, mTimePaint);
        if (mInfo != null) {
            canvas.drawText(mInfo, getWidth() / 2f, mProgressBar.top - getBarHeight() / 2f, mTimePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // An up or cancel during a drag passes even if scrubbing was disabled or the total became
        // 0 meanwhile, so the listener still gets onScrubbingEnd.
        boolean ending = mScrubbing
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        if ((!mScrubbingEnabled || mTotalTime <= 0) && !ending) {
            return false;
        }
        int time = xToTime((int) event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No drag starts while the listener reports that the controls are hiding.
                if (mListener.isHideGoing()) {
                    return false;
                }
                mScrubbing = true;
                mCurrentTime = time;
                mListener.onScrubbingStart();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScrubbing) {
                    mCurrentTime = time;
                    mListener.onScrubbingMove(time);
                    invalidate();
                    return true;
                }
                // A move without a drag is not consumed.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrubbing) {
                    mScrubbing = false;
                    mCurrentTime = time;
                    mListener.onScrubbingEnd(time);
                    invalidate();
                    return true;
                }
                break;
        }
        return false;
    }

    private int timeToX(int time) {
        if (mTotalTime <= 0) {
            return mProgressBar.left;
        }
        // Long arithmetic keeps width times time from overflowing int; a 400 px line, total 200000
        // and time 50000 give left + 100, and times past the total are drawn at the end.
        return mProgressBar.left + (int) ((long) mProgressBar.width() * Math.min(time, mTotalTime) / mTotalTime);
    }

    private int xToTime(int x) {
        // Touches outside the line are clamped to its ends, so times run from 0 to the total.
        int clamped = Math.max(mProgressBar.left, Math.min(x, mProgressBar.right));
        // A zero-width line has no positions to map and yields 0.
        if (mProgressBar.width() == 0) {
            return 0;
        }
        return (int) ((long) (clamped - mProgressBar.left) * mTotalTime / mProgressBar.width());
    }
}
