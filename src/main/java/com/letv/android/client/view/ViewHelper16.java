/*
 * Adds animation-frame posting on top of the API 14 helper by handing the runnable to the wrapped
 * view's API 16 postOnAnimation.
 */
package com.letv.android.client.view;

import android.annotation.TargetApi;
import android.view.View;

public class ViewHelper16 extends ViewHelper14 {

    public ViewHelper16(View view) {
        super(view);
    }
    
    @TargetApi(16)
    @Override
    public void postOnAnimation(Runnable action) {
        view.postOnAnimation(action);
    }

}
