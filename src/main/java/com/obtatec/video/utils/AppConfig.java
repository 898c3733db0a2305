package com.obtatec.video.utils;

import com.obtatec.video.MyApplication;

/**
 * App-wide switches. Statistics stay off until the splash or the home turns them on.
 */
public class AppConfig {

    private static AppConfig sInstance;

    private boolean mUmengStatics = false;
    private boolean mYujuStatics = false;

    public static synchronized AppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new AppConfig();
        }
        return sInstance;
    }

    public boolean getUmengStatics() {
        return mUmengStatics;
    }

    public void setUmengStatics(boolean on) {
        mUmengStatics = on;
    }

    public boolean getYujuStatics() {
        return mYujuStatics;
    }

    public void setYujuStatics(boolean on) {
        mYujuStatics = on;
    }

    /**
     * Online features are allowed once the user has accepted the traffic warning and a network is
     * connected.
     */
    public boolean isEnableNetwork() {
        MyApplication app = MyApplication.getInstance();
        return !VideoSpUtils.getIsNeedNetworkSettingWarn(app) && NetworkUtil.isNetworkConnected(app);
    }

    /**
     * true: the plain traffic dialog; false: the combined version and traffic dialog.
     */
    public static boolean getIsPopNomalSplashMIITTrafficWarnDialog() {
        return !VideoSpUtils.getIsPopVersonAndMIITTrafficWarnDialog(MyApplication.getInstance());
    }
}
