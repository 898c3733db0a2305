/*
 * Keeps one Baidu location client per process and runs a short location burst, then stops it. The
 * first call to get() clears a shared "location state" flag in PreferencesManager. location()
 * starts the client only while that flag is false, schedules stop() five seconds later, and
 * returns the newest known fix. stop() sets the flag to true, so later calls skip starting and
 * only return a cached fix. Each fix the listener receives is copied into lastBdLocation and saved
 * to preferences as city, latitude and longitude.
 */
package com.letv.core.utils.external.baidu;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.letv.core.db.PreferencesManager;

public class LocationToolPlayerLibs {
    /**
     * Set to null by stop() once the client has been stopped, so every later location() call skips
     * both the start branch and getLastKnownLocation().
     */
    public LocationClient mLocationClient = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    private static volatile LocationToolPlayerLibs locationTool;
    /**
     * The newest non-null fix, from either the listener callback or getLastKnownLocation(); it
     * stays null until one arrives.
     */
    private BDLocation lastBdLocation;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first calls
     * get().
     */
    private Handler mHandler = new Handler();
    private boolean isStar = false;

    private LocationToolPlayerLibs(Context context) {
        mLocationClient = new LocationClient(context);
    }

    /**
     * Synchronized, so only one instance is ever built; the Context from later calls is ignored.
     */
    public static synchronized LocationToolPlayerLibs get(Context cx) {
        if (locationTool == null) {
            locationTool = new LocationToolPlayerLibs(cx);
            // Resetting the flag only on first creation lets exactly one location burst run per
            // process, because stop() later sets it to true.
            PreferencesManager.getInstance(cx).setLocationState(false);
        }
        return locationTool;
    }

    public BDLocation location() {
        // Starts a burst only while the preference flag is still false, meaning stop() has not yet
        // run for this instance.
        if (mLocationClient != null && !PreferencesManager.getInstance().getLocationState()) {
            mLocationClient.registerLocationListener(myListener);
            setLocationOption();
            mLocationClient.start();
            // 5秒后停止定位
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on mHandler's thread five seconds after start and ends the burst.
                    stop();
                }
            }, 5 * 1000);
        }
        if (mLocationClient != null) {
            // Falls back to the client's cached fix; a null result keeps the previous
            // lastBdLocation, so the return value can still be null.
            BDLocation bdLocation = mLocationClient.getLastKnownLocation();
            if (bdLocation != null) {
                lastBdLocation = bdLocation;
            }
        }
        return lastBdLocation;
    }

    public void stop() {
        // Flipping the flag first makes stop() run its body once; a second call does nothing.
        if (!PreferencesManager.getInstance().getLocationState()) {
            PreferencesManager.getInstance().setLocationState(true);
            try {
                // If the client never started, the flag still becomes true but the client is kept
                // and not stopped.
                if (null != mLocationClient && mLocationClient.isStarted()) {
                    mLocationClient.unRegisterLocationListener(myListener);
                    mLocationClient.stop();
                    mLocationClient = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null callbacks are dropped, so stored values keep the last real fix.
            if (location == null) {
                return;
            }
            lastBdLocation = location;
            PreferencesManager.getInstance().setLocationCity(location.getCity());
            // Latitude and longitude are saved as strings by appending an empty string to the
            // doubles.
            PreferencesManager.getInstance().setLocationLatitude(location.getLatitude() + "");
            PreferencesManager.getInstance().setLocationLongitude(location.getLongitude() + "");
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 设置定位参数 <br/>
     * The method to config the location option.
     */
    private void setLocationOption() {
        // Builds the option on every start: GPS on, "bd09ll" coordinates, full address info, a
        // 10000 scan span and a POI count of 10. It is applied before mLocationClient.start().
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(false);
        option.setAddrType("all");
        option.setScanSpan(10000);
        option.setPriority(1);
        option.setPoiNumber(10);
        option.disableCache(false);
        mLocationClient.setLocOption(option);
    }

}
