package com.letv.android.client.webview;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.letv.ads.util.AdJSBridge;
import com.letv.ads.util.IAdJSBridge;

/**
 * The JavaScript bridge the SDK hands to the ad manager: each ad web view gets its own AdJSBridge.
 */
public class JSBridgeUtil implements IAdJSBridge {

    private static final JSBridgeUtil sInstance = new JSBridgeUtil();

    public static JSBridgeUtil getInstance() {
        return sInstance;
    }

    @Override
    public void setJSBridge(Activity activity, WebView webView, Handler handler, View view) {
        new AdJSBridge().setJSBridge(activity, webView, handler, view);
    }
}
