package com.obtatec.appupgrade.jar.config;

import com.obtatec.appupgrade.jar.net.HttpUtils;

/** The upgrade server's urls, on the host the server.url setting names when set. */
public class NetConfig {

    private static String getHost() {
        return System.getProperty("server.url", HttpUtils.getServerHost());
    }

    public static String getCheckUrl() {
        return getHost() + "/appupgrade/check";
    }

    public static String getLogUrl() {
        return getHost() + "/appupgrade/log";
    }
}
