/*
 * Attaches a bridge to a WebView, given an activity, a handler and a view.
 */
package com.letv.ads.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

public interface IAdJSBridge {
    void setJSBridge(Activity activity, WebView webView, Handler handler, View view);
}
