package com.letv.android.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The full-screen player's seek bar: touches on it also go to the watching-focus layer, which
 * shows the tip of a focus the thumb is dragged over.
 */
public class LetvSeekBarFullScreen extends LetvSeekBar {

    private WatchingFocusRelativeLayout mWatchingFocusLayout;

    public LetvSeekBarFullScreen(Context context) {
        super(context);
    }

    public LetvSeekBarFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWatchingFocusRelativeLayout(WatchingFocusRelativeLayout layout) {
        mWatchingFocusLayout = layout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mWatchingFocusLayout != null) {
            mWatchingFocusLayout.onSeekTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
