// Stand-in for the ARK ad SDK: the ad's tracking events.
package com.letv.adlib.managers.status.ad;

public interface IAdStatusManager {
    void onAdPlayStart();

    void onAdPlayComplete();

    void onAdLoadError();
}
