/*
 * Wraps a SeekBar in a RelativeLayout with a start-time label and an end-time label, all inflated
 * from one layout, and keeps the labels in step with the bar. The inner SeekBar reports its
 * changes to this class. setBeginPos moves the start label next to the thumb, and the event is
 * then passed on to the listener set through setOnSeekBarChangeListener. Once the thumb reaches
 * the end label, the start label is hidden and the end label shows "current/total" instead;
 * mIsChangeShow records this state. Raw touch events on the bar are handed to an optional
 * OnSeekBarTouchListener without being consumed, and progress values are formatted as seconds.
 */
package com.letv.android.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.core.utils.LetvUtils;
import com.letv.core.utils.StringUtils;

public class LetvSeekBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Thumb drawable given to the inner SeekBar; setBeginPos reads its bounds to place the start
     * label.
     */
    protected Drawable mThumb;
    protected SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    protected SeekBar mSeekBar;
    protected OnSeekBarTouchListener mSeekBarTouchListener;
    protected TextView mBeginTextView, mEndTextView;

    protected Context mContext;

    /**
     * True while the end label holds the merged "current/total" text; set by setBeginPos or
     * setChangeShow, and while it is true setEndTime(long) does nothing.
     */
    protected boolean mIsChangeShow;

    /**
     * mEndTextViewWidth caches the end label's measured width, with -1 meaning not yet measured;
     * mEndTextViewLeftMargin is the x where the end label begins, this view's width minus that
     * width.
     */
    protected int mEndTextViewWidth = -1, mEndTextViewLeftMargin = 0;

    /**
     * Last formatted total duration; while it equals "00:00", setBeginPos skips all label
     * positioning.
     */
    protected String mEndTimes = "00:00";

    protected static final String TIME_NULL_HOUR = "00:00:00", TIME_NULL_MINUTE = "00:00";

    public LetvSeekBar(Context context) {
        this(context, null);
    }

    public LetvSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    /**
     * The other constructors chain here, and init runs only after mContext is set because it
     * inflates the layout with it.
     */
    public LetvSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Puts the start label back at the left edge and requests a redraw.
     */
    public void initBeginTextView() {
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) mBeginTextView.getLayoutParams();
        vlp.leftMargin = 0;
        mBeginTextView.setLayoutParams(vlp);
        mBeginTextView.invalidate();
    }

    protected void init() {
        // The inflated tree is added as this layout's child, so the bar and both labels live
        // inside it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.letv_layout_seekbar, null);
        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        mBeginTextView = (TextView) view.findViewById(R.id.seek_start_time);
        mEndTextView = (TextView) view.findViewById(R.id.seek_end_time);
        addView(view);
        // Falls back to the default thumb drawable when no thumb has been set.
        if (mThumb == null) {
            mThumb = getResources().getDrawable(R.drawable.letv_seek_thumb);
        }
        if (null != mSeekBar) {
            mSeekBar.setThumb(mThumb);
            mSeekBar.setThumbOffset(0);
            mSeekBar.setOnSeekBarChangeListener(this);
            mSeekBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_UP:
                            if (null != mSeekBarTouchListener) {
                                mSeekBarTouchListener.onSeekBarTouch(ev);
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the SeekBar still handles
                    // drags; the listener only observes, and actions other than down, move and up
                    // are not forwarded.
                    return false;
                }
            });
        }
    }

    public int getMax() {
        return mSeekBar.getMax();
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setEnable(boolean enabled) {
        mSeekBar.setEnabled(enabled);
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    public void setSeekBarVisiable(int visibility) {
        mSeekBar.setVisibility(visibility);
    }

    public void resetEndTime() {
        if (mEndTextView != null) {
            mEndTextView.setText("");
        }
    }

    public void setEndTime(String str) {
        if (mEndTextView != null) {
            mEndTextView.setText(str);
        }
    }

    /**
     * Formats the duration in milliseconds and hides the end label when the result is "00:00";
     * skipped entirely while mIsChangeShow is true, so merged text set by setBeginPos is not
     * overwritten.
     */
    public void setEndTime(long duration) {
        if (!mIsChangeShow) {
            mEndTextView.setVisibility(VISIBLE);
            mEndTimes = StringUtils.stringForTimeNoHour(duration);
            mEndTextView.setText(mEndTimes);

            if (!TextUtils.equals(TIME_NULL_MINUTE, mEndTimes)) {
                mEndTextView.setVisibility(VISIBLE);
            } else {
                mEndTextView.setVisibility(GONE);
            }

            // Both views must already be measured for this value to mean anything; before the
            // first layout pass both widths are 0.
            mEndTextViewLeftMargin = getMeasuredWidth() - mEndTextView.getMeasuredWidth();
        }
    }

    /**
     * Unlike setEndTime(long), this ignores mIsChangeShow and leaves the label's visibility as it
     * is.
     */
    public void setEndTextView(long time) {
        mEndTimes = StringUtils.stringForTimeNoHour(time);
        mEndTextView.setText(mEndTimes);
    }

    public String getTotalTimes() {
        if (null == mEndTextView) {
            return "";
        }
        return mEndTextView.getText().toString();
    }

    /**
     * A duration of 0 formats to "00:00", so the start label ends up GONE.
     */
    public void setBeginTime(long duration) {
        mBeginTextView.setVisibility(VISIBLE);
        String str = StringUtils.stringForTimeNoHour(duration);
        mBeginTextView.setText(str);

        if (!TIME_NULL_MINUTE.equals(str)) {
            mBeginTextView.setVisibility(VISIBLE);
        } else {
            mBeginTextView.setVisibility(GONE);
        }
    }

    public void hideOrShowTime(boolean hide) {
        hideOrShowBeginTime(hide);
        hideOrShowEndTime(hide);
    }

    /**
     * A true argument makes the label visible, unless the end label holds merged text containing
     * "/", in which case the start label stays invisible.
     */
    public void hideOrShowBeginTime(boolean hide) {
        boolean isChangeShow = false;
        if (mEndTextView != null && !TextUtils.isEmpty(mEndTextView.getText()) && String.valueOf(mEndTextView.getText()).contains("/")) {
            isChangeShow = true;
        }
        mBeginTextView.setVisibility((hide && !isChangeShow) ? View.VISIBLE : View.INVISIBLE);
    }

    public void hideOrShowEndTime(boolean hide) {
        mEndTextView.setVisibility(hide ? View.VISIBLE : View.INVISIBLE);
    }

    public void reLayout() {
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) mBeginTextView.getLayoutParams();
        vlp.leftMargin = 0;
        mBeginTextView.setLayoutParams(vlp);
    }

    /**
     * Progress is in seconds, so 75 becomes 75000 ms and shows as "01:15"; a changed value also
     * fires onProgressChanged, which runs setBeginPos.
     */
    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
        mBeginTextView.setText(StringUtils.stringForTimeNoHour(progress * 1000));
    }

    public void setChangeShow(boolean isShow) {
        mIsChangeShow = isShow;
    }

    public void setSecondaryProgress(int secondaryProgress) {
        mSeekBar.setSecondaryProgress(secondaryProgress);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    public Drawable getThumb() {
        return mThumb;
    }

    /**
     * Runs for user drags and for setProgress alike; the labels are updated before the caller's
     * listener is told.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setBeginPos(progress);

        if (null != mOnSeekBarChangeListener) {
            mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    /**
     * This checks the enabled state of the layout itself, which setEnable leaves unchanged because
     * it only enables the inner SeekBar.
     */
    public void setBeginPos(int progress) {
        if (!isEnabled()) {
            return;
        }

        // Only runs while visible and while the end time is not "00:00".
        if (getVisibility() == VISIBLE && !TextUtils.equals(TIME_NULL_MINUTE, mEndTimes)) {
            RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) mBeginTextView.getLayoutParams();
            // Measured once and cached until the start label is shown again, which resets the
            // cache to -1.
            if (mEndTextViewWidth == -1) {
                mEndTextViewWidth = mEndTextView.getMeasuredWidth();
            }
            mEndTextViewLeftMargin = getMeasuredWidth() - mEndTextViewWidth;
            // Example: a view 600 wide with a 60-wide end label gives 540, so a thumb whose right
            // edge is 500 keeps the start label beside it, while a right edge of 550 switches to
            // merged mode; a margin of 0 or less always takes the first branch.
            if (mEndTextViewLeftMargin <= 0 || mThumb.getBounds().right < mEndTextViewLeftMargin) {
                mIsChangeShow = false;
                mEndTextViewWidth = -1;
                mBeginTextView.setVisibility(VISIBLE);

                // The start label's right edge meets the thumb's left edge, clamped at 0: a thumb
                // left of 30 with a 50-wide label gives -20, which becomes 0.
                int leftMargin = mThumb.getBounds().left - mBeginTextView.getMeasuredWidth();
                vlp.leftMargin = leftMargin >= 0 ? leftMargin : 0;

                // View.setLeft exists from API 11 onward and moves the label at once; the margin
                // on vlp, the label's own params object, takes effect on the next layout pass.
                if (11 <= LetvUtils.getSDKVersion()) {
                    mBeginTextView.setLeft(vlp.leftMargin);
                }

                mBeginTextView.setText(StringUtils.stringForTimeNoHour(progress * 1000));
            } else {
                mIsChangeShow = true;
                mBeginTextView.setVisibility(INVISIBLE);

                vlp.leftMargin = 0;
                mBeginTextView.setLayoutParams(vlp);
            }

            // Example of merged mode: progress 100 with total "05:00" puts "01:40/05:00" in the
            // end label.
            if (mBeginTextView.getVisibility() != INVISIBLE) {
                mBeginTextView.setText(StringUtils.stringForTimeNoHour(progress * 1000));
                mEndTextView.setText(mEndTimes);
            } else {
                mEndTextView.setText(StringUtils.stringForTimeNoHour(progress * 1000) + "/" + mEndTimes);
            }
        }
    }

    /**
     * Tracking callbacks pass on the inner SeekBar, and only while this layout is enabled.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (isEnabled() && null != mOnSeekBarChangeListener) {
            mOnSeekBarChangeListener.onStartTrackingTouch(mSeekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isEnabled() && null != mOnSeekBarChangeListener) {
            mOnSeekBarChangeListener.onStopTrackingTouch(mSeekBar);
        }
    }

    public void setOnSeekBarTouchListener(OnSeekBarTouchListener seekBarTouchListener) {
        mSeekBarTouchListener = seekBarTouchListener;
    }

    /**
     * Receives the raw down, move and up events from the inner bar.
     */
    public interface OnSeekBarTouchListener {
        public void onSeekBarTouch(MotionEvent ev);
    }
}
