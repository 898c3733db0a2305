// Stand-in for the ad SDK's facade. Holds the settings the app gives it; ads stay off unless the app turns them on,
// and there is no ad service behind it (see CommonAdDataService).
package com.letv.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.letv.ads.util.Commons;
import com.letv.ads.util.IAdJSBridge;

public class AdsManager {
    private static final AdsManager sInstance = new AdsManager();

    /** Joins HTML ads to the app's JavaScript bridge. */
    public IAdJSBridge iAdJSBridge;
    private Context mContext;
    private boolean mShowAd;
    private VipCallBack mVipCallBack;

    public interface VipCallBack {
        boolean isVip();
    }

    public static AdsManager getInstance() {
        return sInstance;
    }

    public void initAdData(Context context, String deviceType, String os, String version, String pcode, boolean debug) {
        mContext = context.getApplicationContext();
        Commons.PVERSION = version;
        Commons.PCODE = pcode;
        Commons.DEVICE_INFO = deviceType + "_" + os + "_" + android.os.Build.MODEL;
        Commons.TEST = debug;
    }

    public void initAd(Context context, boolean offline, boolean debug, int supportLevel, String deviceId,
            IAdJSBridge bridge) {
        mContext = context.getApplicationContext();
        Commons.DEVICE_ID = deviceId;
        iAdJSBridge = bridge;
    }

    public void setVipCallBack(VipCallBack callBack) {
        mVipCallBack = callBack;
    }

    public void setShowAd(boolean show) {
        mShowAd = show;
    }

    public boolean isShowAd() {
        return mShowAd;
    }

    public boolean isShowOfflineAd() {
        return false;
    }

    public boolean isVip() {
        return mVipCallBack != null && mVipCallBack.isVip();
    }

    /** Seconds of a QR-code video watched, sent with player ad requests: none. */
    public long getIsQRCodeVideoTime() {
        return 0;
    }

    /** An install ad's app: handed to the browser to download. */
    public void downloadAndInstallApk(String url, String name) {
        if (mContext == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
