// Stand-in for the ad SDK: the boot video ad's playback events.
package com.letv.ads.util;

public interface IBootVideoPlayCallback {
    void onStart();

    void onResume();

    void onStop();

    void onError();

    void onComplate(boolean complete);

    void setLoadTimeout(boolean timeout);
}
