/*
 * Builds ArkAdReqParam request objects for different ad slots. Every builder starts from
 * getClientInfo, which fills the shared fields from the AdsManager singleton: the context, the ad
 * switches, the VIP flag and an empty dynamicParams map. Each builder then sets its own zone or
 * request type and adds string key/value pairs to dynamicParams. Every call returns a new object,
 * so a caller can change one without affecting another. AdsManager is read at call time, so a
 * later change there only shows in objects built afterwards.
 */
package com.letv.ads.util;

import android.content.Context;

import com.letv.adlib.sdk.types.ArkAdReqParam;
import com.letv.adlib.sdk.utils.IPlayerStatusDelegate;
import com.letv.ads.AdsManager;

import java.util.HashMap;

public class ClientInfoUtil {

    /**
     * This is the base for every other builder here. Both ad switches are stored negated, so
     * isDisableAd is true exactly when AdsManager.isShowAd() returns false, and the offline switch
     * works the same way; dynamicParams always starts as a new empty map.
     */
    public static ArkAdReqParam getClientInfo(Context context){
        ArkAdReqParam clientInfoPara = new ArkAdReqParam();
        clientInfoPara.context = context;
        clientInfoPara.dynamicParams = new HashMap<String, String>();
        clientInfoPara.isDisableAd = !AdsManager.getInstance().isShowAd();
        clientInfoPara.isDisableOfflineAd = !AdsManager.getInstance().isShowOfflineAd();
        clientInfoPara.isVIP = AdsManager.getInstance().isVip();
        return clientInfoPara;
    }

    /**
     * Passes the application context instead of the caller's, so the request does not hold on to
     * an Activity; the splash-screen zone is the only change from the base object.
     */
    public static ArkAdReqParam getBeginInfo(Context context){
        ArkAdReqParam clientInfoPara = getClientInfo(context.getApplicationContext());
        clientInfoPara.adZoneType = ArkAdReqParam.LetvAdZoneType.SPLASH_SCREEN;
        return clientInfoPara;
    }

    /**
     * Same as getBeginInfo, but for the FOCUS zone.
     */
    public static ArkAdReqParam getFocusInfo(Context context){
        ArkAdReqParam clientInfoPara = getClientInfo(context.getApplicationContext());
        clientInfoPara.adZoneType = ArkAdReqParam.LetvAdZoneType.FOCUS;
        return clientInfoPara;
    }

    /**
     * Banner requests carry no zone or request type of their own, only cid and pid in
     * dynamicParams; a null cid or pid is stored as a null value under its key.
     */
    public static ArkAdReqParam getBannerInfo(Context context, String cid, String pid){
        ArkAdReqParam clientInfoPara = getClientInfo(context.getApplicationContext());
        if (clientInfoPara.dynamicParams == null) {
            clientInfoPara.dynamicParams = new HashMap<String, String>();
        }
        //----------------------dynamicParams-----------------------

        clientInfoPara.dynamicParams.put("cid", cid);
        clientInfoPara.dynamicParams.put("pid", pid);

        //----------------------End dynamicParams --------------------

        return clientInfoPara;
    }

    /**
     * Puts the on-demand keys in dynamicParams exactly as they are passed in. htime is read from
     * AdsManager at call time and turned into a string by concatenation, so a value of 15 is sent
     * as "15".
     */
    public static ArkAdReqParam getVideoPlayerInfo(Context context, String cid, String pid, String vid, String mmsid, String uuid, String uid, String vlen, String py, String ty, IPlayerStatusDelegate iPlayerStatusDelegate){
        ArkAdReqParam clientInfoPara = getClientInfo(context.getApplicationContext());
        if (clientInfoPara.dynamicParams == null) {
            clientInfoPara.dynamicParams = new HashMap<String, String>();
        }
        //----------------------dynamicParams-----------------------
        clientInfoPara.dynamicParams.put("cid", cid);
        clientInfoPara.dynamicParams.put("pid", pid);
        clientInfoPara.dynamicParams.put("vid", vid);
        clientInfoPara.dynamicParams.put("mmsid", mmsid);
        clientInfoPara.dynamicParams.put("uuid", uuid);
        clientInfoPara.dynamicParams.put("uid", uid);
        clientInfoPara.dynamicParams.put("vlen", vlen);
        clientInfoPara.dynamicParams.put("py", py);
        clientInfoPara.dynamicParams.put("ty", ty);
        clientInfoPara.dynamicParams.put("htime", AdsManager.getInstance().getIsQRCodeVideoTime() + "");
        //----------------------End dynamicParams-----------------------
        return clientInfoPara;
    }

    /** 点播请求广告所需参数，含试看标记  **/
    public static ArkAdReqParam getVideoPlayerInfo(Context context, String cid,String pid, String vid,String mmsid,String uuid,String uid,String vlen,String py,String ty,
                                                   IPlayerStatusDelegate iPlayerStatusDelegate,boolean isTryLook){
        // Unlike the overload without isTryLook, this one also marks the request as REQ_Vod and
        // stores the player status delegate and the try-look flag on the object; its dynamicParams
        // keys and values are the same.
        ArkAdReqParam clientInfoPara = getClientInfo(context.getApplicationContext());
        if (clientInfoPara.dynamicParams == null) {
            clientInfoPara.dynamicParams = new HashMap<String, String>();
        }
        clientInfoPara.adReqType = ArkAdReqParam.AdReqType.REQ_Vod;
        clientInfoPara.iPlayerStatusDelegate = iPlayerStatusDelegate;

        clientInfoPara.isTryLook = isTryLook;

        //----------------------dynamicParams-----------------------
        clientInfoPara.dynamicParams.put("cid", cid);
        clientInfoPara.dynamicParams.put("pid", pid);
        clientInfoPara.dynamicParams.put("vid", vid);
        clientInfoPara.dynamicParams.put("mmsid", mmsid);
        clientInfoPara.dynamicParams.put("uuid", uuid);
        clientInfoPara.dynamicParams.put("uid", uid);
        clientInfoPara.dynamicParams.put("vlen", vlen);
        clientInfoPara.dynamicParams.put("py", py);
        clientInfoPara.dynamicParams.put("ty", ty);
        clientInfoPara.dynamicParams.put("htime", AdsManager.getInstance().getIsQRCodeVideoTime() + "");
        //----------------------End dynamicParams-----------------------
        return clientInfoPara;
    }

    /**
     * Live requests send the stream URL instead of the on-demand ids, and py always goes out as an
     * empty string because this method takes no such argument.
     */
    public static ArkAdReqParam getLivePlayerInfo(Context context, String streamURL, String uuid, String uid, String ty, IPlayerStatusDelegate iPlayerStatusDelegate){
        ArkAdReqParam clientInfoPara = getClientInfo(context.getApplicationContext());
        clientInfoPara.adReqType = ArkAdReqParam.AdReqType.REQ_Live;
        if (clientInfoPara.dynamicParams == null) {
            clientInfoPara.dynamicParams = new HashMap<String, String>();
        }
        //----------------------dynamicParams-----------------------
        clientInfoPara.dynamicParams.put("streamURL", streamURL);
        clientInfoPara.iPlayerStatusDelegate = iPlayerStatusDelegate;
        //其他通配
        clientInfoPara.dynamicParams.put("py", "");
        clientInfoPara.dynamicParams.put("uid", uid);
        clientInfoPara.dynamicParams.put("uuid", uuid);
        clientInfoPara.dynamicParams.put("ty", ty);
        //----------------------End dynamicParams-----------------------

        return clientInfoPara;
    }

}
