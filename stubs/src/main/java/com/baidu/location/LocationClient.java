// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): takes the last fix the
// platform LocationManager knows (network/passive, and GPS when the option allows it) and hands it
// to the listeners on the main thread after start(); with no known fix (or no location
// permission) the listeners get null, meaning no location is known. The city comes from the
// platform Geocoder where one is present.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private BDLocation mLastLocation;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mStarted) {
                            return;
                        }
                        if (location != null) {
                            mLastLocation = location;
                        }
                        for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
                            l.onReceiveLocation(location);
                        }
                    }
                });
            }
        }, "LocationClient").start();
    }

    public void stop() {
        mStarted = false;
    }

    public BDLocation getLastKnownLocation() {
        return mLastLocation;
    }

    private BDLocation locate() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            List<String> providers = new ArrayList<String>();
            providers.add(LocationManager.NETWORK_PROVIDER);
            providers.add(LocationManager.PASSIVE_PROVIDER);
            if (mOption.mOpenGps) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            for (String provider : providers) {
                Location l = null;
                try {
                    l = lm.getLastKnownLocation(provider);
                } catch (IllegalArgumentException e) {
                    // this device has no such provider
                }
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no location is known
            return null;
        }
        if (best == null) {
            return null;
        }
        String city = null;
        try {
            if (Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(
                        best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    city = addresses.get(0).getLocality();
                }
            }
        } catch (Exception e) {
            // no geocoder answer: the city stays unknown
        }
        return new BDLocation(best.getLatitude(), best.getLongitude(), city);
    }
}
