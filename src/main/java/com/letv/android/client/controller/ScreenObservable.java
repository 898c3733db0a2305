/*
 * Subclass of LetvBaseObservable that adds a private tag and one event key.
 */
package com.letv.android.client.controller;

import com.letv.core.utils.LetvBaseObservable;

/*
 * 屏幕配置改变
 */
public class ScreenObservable extends LetvBaseObservable {
    private static final String TAG = "ScreenObservable";
    
    /**
     * Concatenation folds this to "ScreenObservable1" at compile time.
     */
    public static final String  ON_CONFIG_CHANGE = "ScreenObservable" + 1; 

}
