/*
 * A ViewPager whose touch paging can be switched off with setScrollState. While it is switched
 * off, both intercept and touch handling return false, so the gesture is left to other views.
 * Exceptions thrown by ViewPager's own handling are swallowed and reported as not handled.
 */
package com.obtatec.video.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VideoViewPager extends ViewPager {

    private boolean mIsScroll = true;
    
    public VideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewPager(Context context) {
        super(context);
    }

    public void setScrollState(boolean isCanScroll) {
        mIsScroll = isCanScroll;
    }

    
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Not intercepting while disabled leaves the whole gesture to the child pages.
            if (!mIsScroll) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable e) {
            // A Throwable is printed, and the method falls through to return false.
            e.printStackTrace();
        }
        return false;
    }

    
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (!mIsScroll) {
                return false;
            }
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
 
}
