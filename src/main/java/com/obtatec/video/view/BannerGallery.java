/*
 * Turns each fling into one dpad key press, so the banner gallery steps a single item instead of
 * scrolling freely.
 */
package com.obtatec.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The home banner pager: a Gallery that moves one banner per fling.
 */
@SuppressWarnings("deprecation")
public class BannerGallery extends Gallery {

    public BannerGallery(Context context) {
        super(context);
    }

    public BannerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving right (end x greater than start x) sends DPAD_LEFT to show the previous
        // banner. Fling velocity is ignored.
        int key = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(key, null);
        // Gallery's own fling handler is never called, so no free scroll follows the step.
        return true;
    }
}
