/*
 * Wraps an inflated SeekBar with a begin-time label and an end-time label, forwarding seek
 * callbacks to an external listener only while this layout is enabled. On each progress change the
 * begin label follows the thumb. Once the thumb reaches the end label, the begin label is hidden
 * and the end label shows current time, a slash and the total. mIsChangeShow records that merged
 * state and stops setEndTime(long) from overwriting it. Raw touches go to OnSeekBarTouchListener
 * without being consumed, and progress is multiplied by 1000 before formatting.
 */
package com.letv.android.client.widget;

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

/**
 * Seekbar加上两端的时间control
 *
 */
public class LetvSeekBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    protected SeekBar mSeekBar;
    protected TextView mBeginTextView;
    protected TextView mEndTextView;
    protected Context mContext;
    protected SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    protected Drawable mThumb;
    /**
     * True while the begin label is hidden and the end label shows the merged text.
     */
    protected boolean mIsChangeShow;
    /**
     * Cached end-label width, with -1 meaning not yet read. The cache keeps the longer merged text
     * from pulling the switch point leftwards; it is reset when the thumb leaves that area.
     */
    protected int mEndTextViewWidth = -1;
    /**
     * X position where the end label starts, equal to this layout's width minus the end label's
     * width.
     */
    protected int mEndTextViewLeftMargin = 0;
    protected OnSeekBarTouchListener mSeekBarTouchListener;
    protected static final String TIME_NULL_HOUR = "00:00:00";
    protected static final String TIME_NULL_MINUTE = "00:00";
    /**
     * Last formatted total; while it equals TIME_NULL_MINUTE, labels are not repositioned.
     */
    protected String mEndTimes = TIME_NULL_MINUTE;

    public LetvSeekBar(Context context) {
        this(context, null);
    }

    public LetvSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public LetvSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    protected void init() {
        // Inflated without a parent and then added, so the inflated root's own layout attributes
        // are not applied.
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.letv_layout_seekbar, null);
        mSeekBar = (SeekBar) contentView.findViewById(R.id.seekbar);
        mBeginTextView = (TextView) contentView.findViewById(R.id.seek_start_time);
        mEndTextView = (TextView) contentView.findViewById(R.id.seek_end_time);
        addView(contentView);
        if (mThumb == null) {
            // The thumb drawable is kept because onProgressChanged reads its bounds to place the
            // labels.
            mThumb = getResources().getDrawable(R.drawable.letv_seek_thumb);
        }
        mSeekBar.setThumb(mThumb);
        mSeekBar.setThumbOffset(0);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Only down, up and move events are reported; cancel events are not.
        mSeekBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        if (mSeekBarTouchListener != null) {
                            mSeekBarTouchListener.onSeekBarTouch(event);
                        }
                        break;
                }
                // Returning false lets the SeekBar still handle the touch itself.
                return false;
            }
        });
    }

    public int getMax() {
        return mSeekBar.getMax();
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setEnable(boolean isEnable) {
        mSeekBar.setEnabled(isEnable);
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    public void setSeekBarVisiable(int visibility) {
        mSeekBar.setVisibility(visibility);
    }

    /**
     * 重置结束时间
     */
    public void resetEndTime() {
        if (mEndTextView != null) {
            mEndTextView.setText("");
        }
    }

    /**
     * 设置结束时间并显示
     */
    public void setEndTime(String endTime) {
        if (mEndTextView != null) {
            mEndTextView.setText(endTime);
        }
    }

    /**
     * 设置结束时间
     */
    public void setEndTime(long endTime) {
        // Skipped while the merged display is active, so the current/total text survives.
        if (!mIsChangeShow) {
            mEndTextView.setVisibility(View.VISIBLE);
            String endText = StringUtils.stringForTimeNoHour(endTime);
            mEndTimes = endText;
            mEndTextView.setText(endText);
            if (!TextUtils.equals(TIME_NULL_MINUTE, mEndTimes)) {
                mEndTextView.setVisibility(View.VISIBLE);
            } else {
                // A zero total hides the end label.
                mEndTextView.setVisibility(View.GONE);
            }
            // Measured widths are 0 before the first measure pass, giving a margin of 0.
            mEndTextViewLeftMargin = this.getMeasuredWidth() - mEndTextView.getMeasuredWidth();
        }
    }

    /**
     * 设置显示的结束时间
     */
    public void setEndTextView(long endTime) {
        // Unlike setEndTime(long), this ignores mIsChangeShow and leaves visibility unchanged.
        String endText = StringUtils.stringForTimeNoHour(endTime);
        mEndTimes = endText;
        mEndTextView.setText(endText);
    }

    /**
     * 获取显示的结束时间
     */
    public String getTotalTimes() {
        if (mEndTextView == null) {
            return "";
        } else {
            // May return the merged current/total form.
            return mEndTextView.getText().toString();
        }
    }

    /**
     * 设置开始时间并显示
     */
    public void setBeginTime(long beginTime) {
        mBeginTextView.setVisibility(View.VISIBLE);
        String beginText = StringUtils.stringForTimeNoHour(beginTime);
        mBeginTextView.setText(beginText);
        // A zero begin time hides the label.
        if (!TIME_NULL_MINUTE.equals(beginText)) {
            mBeginTextView.setVisibility(View.VISIBLE);
        } else {
            mBeginTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏开始结束时间
     */
    public void hideOrShowTime(boolean isShow) {
        hideOrShowBeginTime(isShow);
        hideOrShowEndTime(isShow);
    }

    /**
     * 隐藏开始时间
     */
    public void hideOrShowBeginTime(boolean isShow) {
        boolean invisible = !isShow;
        if (mEndTextView != null && !TextUtils.isEmpty(mEndTextView.getText())) {
            // A slash means the end label already shows the current time, so the begin label stays
            // hidden even when asked to show.
            if (String.valueOf(mEndTextView.getText()).contains("/")) {
                invisible = true;
            }
        }
        mBeginTextView.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 隐藏结束时间
     */
    public void hideOrShowEndTime(boolean isShow) {
        mEndTextView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void reLayout() {
        LayoutParams leftLayout = (LayoutParams) mBeginTextView.getLayoutParams();
        // Returns the begin label to the left edge.
        leftLayout.leftMargin = 0;
        mBeginTextView.setLayoutParams(leftLayout);
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
        // Example: progress 75 is formatted as 75000.
        mBeginTextView.setText(StringUtils.stringForTimeNoHour(progress * 1000));
    }

    public void setChangeShow(boolean isChangeShow) {
        mIsChangeShow = isChangeShow;
    }

    public void setSecondaryProgress(int secondaryProgress) {
        mSeekBar.setSecondaryProgress(secondaryProgress);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isEnabled()) {
            // Repositions labels only while visible and with a non-zero total.
            if (getVisibility() == View.VISIBLE && !TextUtils.equals(TIME_NULL_MINUTE, mEndTimes)) {
                LayoutParams leftLayout = (LayoutParams) mBeginTextView.getLayoutParams();
                if (mEndTextViewWidth == -1) {
                    mEndTextViewWidth = mEndTextView.getMeasuredWidth();
                }
                mEndTextViewLeftMargin = this.getMeasuredWidth() - mEndTextViewWidth;
                // Example: a 600 px layout and a 60 px end label give 540, and a thumb right edge
                // of 545 switches to merged display. A margin of 0 or less, seen before measuring,
                // never switches.
                if (mEndTextViewLeftMargin > 0 && mThumb.getBounds().right >= mEndTextViewLeftMargin) {
                    mIsChangeShow = true;
                    mBeginTextView.setVisibility(View.INVISIBLE);
                    leftLayout.leftMargin = 0;
                    mBeginTextView.setLayoutParams(leftLayout);
                } else {
                    mIsChangeShow = false;
                    // Forces the end width to be re-read next time, once the text is back to the
                    // total alone.
                    mEndTextViewWidth = -1;
                    mBeginTextView.setVisibility(View.VISIBLE);
                    // Places the begin label's right edge at the thumb's left edge, clamped at 0.
                    // Example: thumb left 100 and label 50 give 50; thumb left 30 gives 0.
                    int startTxtLeft = mThumb.getBounds().left - mBeginTextView.getMeasuredWidth();
                    leftLayout.leftMargin = startTxtLeft < 0 ? 0 : startTxtLeft;
                    int currentSDKVersion = LetvUtils.getSDKVersion();
                    // View.setLeft exists from API 11; it moves the label at once, ahead of the
                    // next layout.
                    if (11 <= currentSDKVersion) {
                        mBeginTextView.setLeft(leftLayout.leftMargin);
                    }
                    mBeginTextView.setText(StringUtils.stringForTimeNoHour(progress * 1000));
                }
                if (mBeginTextView.getVisibility() != View.INVISIBLE) {
                    mBeginTextView.setText(StringUtils.stringForTimeNoHour(progress * 1000));
                    mEndTextView.setText(mEndTimes);
                } else {
                    // When hidden, the current time moves into the end label.
                    mEndTextView.setText(StringUtils.stringForTimeNoHour(progress * 1000) + "/" + mEndTimes);
                }
            }
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (isEnabled()) {
            if (mOnSeekBarChangeListener != null) {
                // The wrapped SeekBar is passed; it is the same object the callback received.
                mOnSeekBarChangeListener.onStartTrackingTouch(mSeekBar);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isEnabled()) {
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStopTrackingTouch(mSeekBar);
            }
        }
    }

    public interface OnSeekBarTouchListener {
        public void onSeekBarTouch(MotionEvent event);
    }
}
