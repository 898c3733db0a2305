/*
 * Web view for the ad browser with JavaScript, DOM storage, zoom and plugins turned on, and cached
 * pages preferred over the network. Back first steps through page history and only falls through
 * to normal handling when there is none.
 */
package com.evnozo.avdsmart.web;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BrowserWebView extends WebView{
    public BrowserWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();

        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setPluginState(WebSettings.PluginState.ON);

    }

    /**
     * Returns true only when a history step was taken, letting callers close the view instead.
     */
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((KeyEvent.KEYCODE_BACK == keyCode) && goBackIfPossible()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
