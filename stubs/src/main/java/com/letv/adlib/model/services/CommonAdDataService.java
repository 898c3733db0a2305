// Stand-in for the ARK ad SDK: its ad service. There is no ad service: every request answers that there is no ad.
// Ads kept locally are written and read back as JSON.
package com.letv.adlib.model.services;

import com.google.gson.Gson;
import com.letv.adlib.sdk.types.AdElement;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.adlib.sdk.types.AdElementSplash;
import com.letv.adlib.sdk.types.ArkAdReqParam;

import java.util.ArrayList;

public class CommonAdDataService {

    /** No ad for any request. */
    public static ArrayList<AdElementMime> getAdData(ArkAdReqParam param) {
        return new ArrayList<AdElementMime>();
    }

    public static String getAdJsonString(AdElement ad) {
        return new Gson().toJson(ad);
    }

    /** The boot ad stored as JSON, or none when ads are off for this request. */
    public static ArrayList<AdElementSplash> convertWithJSONStrAndClientInfo(ArkAdReqParam param, String json) {
        ArrayList<AdElementSplash> list = new ArrayList<AdElementSplash>();
        if (json == null || (param != null && param.isDisableAd)) {
            return list;
        }
        AdElementSplash ad = new Gson().fromJson(json, AdElementSplash.class);
        if (ad != null) {
            ad.jsonStr = json;
            list.add(ad);
        }
        return list;
    }
}
