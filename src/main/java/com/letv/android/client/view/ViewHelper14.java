/*
 * Delegates horizontal scrolling and the hardware-acceleration check straight to the wrapped
 * view's own methods, which need API levels 14 and 11.
 */
package com.letv.android.client.view;

import android.annotation.TargetApi;
import android.view.View;

public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault{

    public ViewHelper14(View view) {
        super(view);
    }

    @Override
    @TargetApi(14)
    public void setScrollX(int value) {
        view.setScrollX(value);
    }
    
    @Override
    @TargetApi(11)
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }
    
}
