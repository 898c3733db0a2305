package com.obtatec.appupgrade.jar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The current network's type and whether it is a carrier WAP connection. */
public class NetworkUtils {
    /** The carriers' WAP gateway that WAP connections go through. */
    public static final String CONNECTION_MOBILE_DEFAULT_HOST = "10.0.0.172";
    public static final int CONNECTION_MOBILE_DEFAULT_PORT = 80;

    private static NetworkInfo getActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() ? ni : null;
    }

    /** "wifi", or for mobile data the access point name ("cmwap", ...) or "mobile"; null offline. */
    public static String getNetworkType(Context context) {
        NetworkInfo ni = getActive(context);
        if (ni == null) {
            return null;
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = ni.getExtraInfo();
        return apn != null ? apn.toLowerCase() : "mobile";
    }

    public static boolean isWapConnection(Context context) {
        NetworkInfo ni = getActive(context);
        return ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE
                && ni.getExtraInfo() != null && ni.getExtraInfo().toLowerCase().contains("wap");
    }
}
