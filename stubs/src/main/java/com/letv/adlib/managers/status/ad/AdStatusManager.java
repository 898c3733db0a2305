// Stand-in for the ARK ad SDK: its tracking reports. With no ad service there is no one to report to; the events go
// to the log.
package com.letv.adlib.managers.status.ad;

import android.util.Log;

import com.letv.adlib.sdk.types.AdElementMime;

public class AdStatusManager implements IAdStatusManager {
    private final AdElementMime mAd;

    public AdStatusManager(AdElementMime ad) {
        mAd = ad;
    }

    private void report(String event) {
        Log.d("AdStatusManager", event + " " + (mAd == null ? "" : mAd.mediaFileUrl));
    }

    @Override
    public void onAdPlayStart() {
        report("start");
    }

    @Override
    public void onAdPlayComplete() {
        report("complete");
    }

    @Override
    public void onAdLoadError() {
        report("load error");
    }

    public void onAdClosed() {
        report("closed");
    }

    public void onAdClicked() {
        report("clicked");
    }
}
