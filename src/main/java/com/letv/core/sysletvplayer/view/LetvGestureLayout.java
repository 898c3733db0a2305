/*
 * Turns raw touches into player gestures. onTouchEvent reports two-finger presses itself, hands
 * every event to a GestureDetector whose listener does the tap and drag work, and then closes the
 * gesture on lift or cancel. The listener and onTouchEvent share the drag mode, the last increment
 * and the stored volume and brightness, so a drag's final value is still there when the finger
 * lifts. initializeData should run before the first vertical drag, because the bounds on that drag
 * come from the stored values.
 */
package com.letv.core.sysletvplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The local player's gesture layer (it also holds the brightness, volume and seek overlays).
 * Taps, long presses and double taps are passed on; a drag is told as a fraction of the whole
 * screen, counted from where it started: vertical on the left half = brightness, on the right
 * half = volume (up is positive), horizontal = seek (right is positive).
 */
public class LetvGestureLayout extends FrameLayout {

    /**
     * Each method is called only while a callback is set; the scroll increments are fractions of
     * the view's width or height.
     */
    public interface LetvPlayGestureCallBack {
        void onDown();

        void onLongPress();

        void onSingleTapUp();

        void onDoubleTap();

        void onRightScroll(float increment);

        void onLeftScroll(float increment);

        void onLandscapeScroll(float increment);

        void onLandscapeScrollFinish(float increment);

        void onTouchEventUp();

        void onDoubleFingersDown();

        void onDoubleFingersUp();
    }

    /**
     * NONE holds until the first scroll step of a touch picks a mode; the mode then stays fixed
     * until the next down.
     */
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int LANDSCAPE = 3;

    private LetvPlayGestureCallBack mCallBack;
    private final GestureDetector mDetector;
    private int mScrollMode = NONE;
    /**
     * The last fraction sent for the current drag, kept so that ACTION_UP can pass a seek's end
     * value to onLandscapeScrollFinish.
     */
    private float mIncrement;
    /** Current volume and brightness as fractions (0..1): a drag cannot take them past the ends. */
    private float mVolume;
    private float mBrightness;
    /**
     * Brightness or volume at the moment the vertical drag was classified; each step's increment
     * is measured from here, not from the previous step.
     */
    private float mStartValue;

    public LetvGestureLayout(Context context) {
        this(context, null);
    }

    public LetvGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each new touch clears the previous gesture's mode and increment; returning true
                // makes the layout claim the touch so it receives the rest of the events.
                mScrollMode = NONE;
                mIncrement = 0;
                if (mCallBack != null) {
                    mCallBack.onDown();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mCallBack != null) {
                    mCallBack.onSingleTapUp();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mCallBack != null) {
                    mCallBack.onDoubleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mCallBack != null) {
                    mCallBack.onLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
                // With no down event, no callback or no laid-out size, there is nothing to scale
                // against, and this check keeps the divisions below away from a zero width or
                // height.
                if (down == null || mCallBack == null || getWidth() == 0 || getHeight() == 0) {
                    return false;
                }
                // Both totals run from the first down, not from the last step; y is flipped so an
                // upward drag is positive.
                float totalX = e.getX() - down.getX();
                float totalY = down.getY() - e.getY();
                // Example: on a 1080 px wide view, a finger that goes down at x=100 and moves more
                // up than sideways is under 540, so the drag becomes LEFT (brightness).
                if (mScrollMode == NONE) {
                    if (Math.abs(totalX) > Math.abs(totalY)) {
                        mScrollMode = LANDSCAPE;
                    } else {
                        mScrollMode = down.getX() < getWidth() / 2f ? LEFT : RIGHT;
                        mStartValue = mScrollMode == LEFT ? mBrightness : mVolume;
                    }
                }
                if (mScrollMode == LANDSCAPE) {
                    mIncrement = totalX / getWidth();
                    mCallBack.onLandscapeScroll(mIncrement);
                } else {
                    // Clamped so start plus increment stays within 0..1. Example: height 1000,
                    // start volume 0.8, finger 300 px up gives 0.3, which is cut to 0.2, so the
                    // volume becomes 1.0.
                    mIncrement = Math.max(-mStartValue, Math.min(1 - mStartValue, totalY / getHeight()));
                    if (mScrollMode == LEFT) {
                        mBrightness = mStartValue + mIncrement;
                        mCallBack.onLeftScroll(mIncrement);
                    } else {
                        mVolume = mStartValue + mIncrement;
                        mCallBack.onRightScroll(mIncrement);
                    }
                }
                return true;
            }
        });
    }

    /** Volume and brightness now, as fractions of their ranges. */
    public void initializeData(float volume, float brightness) {
        mVolume = volume;
        mBrightness = brightness;
    }

    public void setLetvPlayGestureCallBack(LetvPlayGestureCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // At ACTION_POINTER_DOWN a count of 2 means a second finger just landed; at
        // ACTION_POINTER_UP the count still includes the leaving finger, so this fires when two
        // fingers become one.
        if (mCallBack != null && action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            mCallBack.onDoubleFingersDown();
        } else if (mCallBack != null && action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
            mCallBack.onDoubleFingersUp();
        }
        // The detector runs before the up handling, so a last scroll step in this event updates
        // the increment that onLandscapeScrollFinish then reports.
        boolean handled = mDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mCallBack != null) {
                if (mScrollMode == LANDSCAPE) {
                    mCallBack.onLandscapeScrollFinish(mIncrement);
                }
                mCallBack.onTouchEventUp();
            }
            // Cleared even without a callback, so the next gesture starts unclassified.
            mScrollMode = NONE;
        }
        // Events the detector did not consume fall through to FrameLayout.
        return handled || super.onTouchEvent(event);
    }
}
