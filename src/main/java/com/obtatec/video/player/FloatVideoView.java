/*
 * Extends the player surface to tell one listener its measured size: after each measure pass the
 * width and height go to the listener, but only when they differ from the last size reported, so
 * repeated layouts at one size cause no calls.
 */
package com.obtatec.video.player;

import android.content.Context;
import android.util.AttributeSet;

/** The video surface of the floating window: the player VideoView that reports its measured size. */
public class FloatVideoView extends VideoView {

    public interface VideoViewMeasureListener {
        void onLayoutComplete(int width, int height);
    }

    private VideoViewMeasureListener mMeasuredListener;
    /**
     * -1 is never a measured size, so the first measure after a listener is set is reported.
     */
    private int mLastWidth = -1;
    private int mLastHeight = -1;

    public FloatVideoView(Context context) {
        super(context);
    }

    public FloatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasuredListener(VideoViewMeasureListener listener) {
        mMeasuredListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (mMeasuredListener != null && (w != mLastWidth || h != mLastHeight)) {
            mLastWidth = w;
            mLastHeight = h;
            mMeasuredListener.onLayoutComplete(w, h);
        }
    }
}
