/*
 * An ad view shows and closes one ad element and reports clicks, play-state changes and material
 * loading through three listener types set on it.
 */
package com.letv.ads.view;

import android.os.Bundle;

import com.letv.adlib.sdk.types.AdElementMime;

public interface IAdView {
    void showAD(AdElementMime adInfo);

    void closeAD();

    void setAdOnClickListener(AdViewOnclickListenr listener);

    void setAdPlayStateListener(AdPlayStateListener listener);

    void setAdMaterialLoadListener(AdMaterialLoadListener listener);

    interface AdViewOnclickListenr {
        void onADClick(AdElementMime mime);
    }

    /** The Bundle's "state": 1 started, 2 finished, -1 error. */
    interface AdPlayStateListener {
        void onADPlayStateChange(Bundle state);
    }

    interface AdMaterialLoadListener {
        boolean onLoadComplete();

        void onLoadFailed();
    }
}
