/*
 * Holds the pcode and version that MediaAssetApi adds to every URL. Both start from LetvConfig
 * when the class loads, and initialize replaces them. Synchronized access makes values set on one
 * thread visible to readers on another.
 */
package com.letv.core.api;

import com.letv.core.config.LetvConfig;

/**
 * The parameters every SDK request carries.
 */
public class LetvHttpApiConfig {

    private static String sPcode = LetvConfig.getPcode();
    private static String sVersion = LetvConfig.getVersion();

    public static synchronized void initialize(String pcode, String version) {
        sPcode = pcode;
        sVersion = version;
    }

    static synchronized String getPcode() {
        return sPcode;
    }

    static synchronized String getVersion() {
        return sVersion;
    }
}
