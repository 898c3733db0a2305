// Stand-in for the ARK ad SDK: the parameters of an ad request.
package com.letv.adlib.sdk.types;

import android.content.Context;

import com.letv.adlib.sdk.utils.IPlayerStatusDelegate;

import java.util.HashMap;

public class ArkAdReqParam {
    public enum LetvAdZoneType {
        SPLASH_SCREEN, FOCUS, BANNER, PREROLL
    }

    public enum AdReqType {
        REQ_Vod, REQ_Live
    }

    public Context context;
    public HashMap<String, String> dynamicParams;
    public boolean isDisableAd;
    public boolean isDisableOfflineAd;
    public boolean isVIP;
    public boolean isTryLook;
    public LetvAdZoneType adZoneType;
    public AdReqType adReqType;
    public IPlayerStatusDelegate iPlayerStatusDelegate;
}
