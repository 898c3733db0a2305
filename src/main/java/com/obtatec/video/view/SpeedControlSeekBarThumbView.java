/*
 * Keeps the thumb's centre x in the bar's coordinates, places the image there by translation and
 * asks the bar to redraw. Touches move the centre within the limits set by setLimit and report a
 * position to the listener. The bar's screen position is used to convert raw touch x, and without
 * a bar the raw screen x is used as is.
 */
package com.obtatec.video.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The draggable thumb of SpeedControlSeekBar. It moves horizontally between the bar's limits and
 * reports its place as 0..99 of the way from the left limit to the right one.
 */
public class SpeedControlSeekBarThumbView extends ImageView {

    public interface OnThumbListener {
        void onThumbChange(int curPos);
    }

    private SpeedControlSeekBar mSeekBar;
    private OnThumbListener mListener;
    private int mCenterX;
    private int mLeftLimit;
    private int mRightLimit;

    public SpeedControlSeekBarThumbView(Context context) {
        super(context);
    }

    public void setRangeSeekBar(SpeedControlSeekBar seekBar) {
        mSeekBar = seekBar;
    }

    public void setOnThumbListener(OnThumbListener listener) {
        mListener = listener;
    }

    public int getCenterX() {
        return mCenterX;
    }

    public void setCenterX(int centerX) {
        mCenterX = centerX;
        // The translation puts the image's centre at centerX: a 40 px wide thumb at 100 is shifted
        // to 80.
        setTranslationX(centerX - getMeasuredWidth() / 2);
        if (mSeekBar != null) {
            mSeekBar.invalidate();
        }
    }

    public void setLimit(int left, int right) {
        mLeftLimit = left;
        mRightLimit = right;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            int x = (int) event.getRawX();
            int[] loc = new int[2];
            if (mSeekBar != null) {
                mSeekBar.getLocationOnScreen(loc);
            }
            // Raw x minus the bar's left edge on screen gives x inside the bar, which is then
            // clamped to the limits.
            int center = Math.max(mLeftLimit, Math.min(mRightLimit, x - loc[0]));
            setCenterX(center);
            if (mListener != null && mRightLimit > mLeftLimit) {
                // With limits 20 and 220, centre 120 gives 100 * 100 / 200 = 50. The right limit
                // gives 100, which is capped to 99. The limit check avoids dividing by zero before
                // setLimit has been called.
                mListener.onThumbChange(Math.min(99, 100 * (center - mLeftLimit) / (mRightLimit - mLeftLimit)));
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}
