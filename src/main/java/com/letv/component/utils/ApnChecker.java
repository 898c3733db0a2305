/*
 * Returns an HTTP Proxy built from the device's default proxy settings, but only when the active
 * network is mobile and a non-empty host and a positive port are set. Every other case yields
 * null, which means connect directly; this includes having no connectivity service or no active
 * network.
 */
package com.letv.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;

/** The proxy of a mobile (WAP) connection, or null for a direct one. */
public class ApnChecker {

    @SuppressWarnings("deprecation")
    public static Proxy getProxy(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return null;
        }
        // android.net.Proxy's default host and port are deprecated platform calls, which is why
        // the method suppresses deprecation.
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        if (host == null || host.length() == 0 || port <= 0) {
            return null;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }
}
