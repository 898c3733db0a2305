/*
 * Reports every size change of this layout to one optional listener, after the superclass has
 * handled the change. The byte constants are not read anywhere in this class.
 */
package com.letv.android.client.episode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
	public static final byte KEYBOARD_STATE_HIDE = -2;
	public static final byte KEYBOARD_STATE_INIT = -1;
	public static final byte KEYBOARD_STATE_SHOW = -3;

    public ResizeLayout (Context context) {
        this(context, null);
    }

    public ResizeLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // When no listener is set, size changes are simply not reported.
        if (mResizeListener != null) {
            mResizeListener.onResize(w, h, oldw, oldh);
        }
    }
    
    public interface OnResizeListener {
        public void onResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener mResizeListener = null;


    /**
     * Replaces any listener set before; passing null stops the reports.
     */
    public void setOnKeyBordResizeListener(OnResizeListener listener) {
        mResizeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	
        super.onLayout(changed, l, t, r, b);
    }
    
}
