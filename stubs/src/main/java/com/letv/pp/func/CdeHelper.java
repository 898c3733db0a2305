// Stand-in for the P2P proxy (CDE) SDK: no local proxy runs; it reports itself ready and hands
// every URL on unchanged, so playback goes straight to the source.
package com.letv.pp.func;

import android.content.Context;

public class CdeHelper {
    private static CdeHelper sInstance;

    private CdeHelper() {
    }

    public static synchronized CdeHelper getInstance(Context context, String cmd) {
        return getInstance();
    }

    public static synchronized CdeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CdeHelper();
        }
        return sInstance;
    }

    /** Ready at once: there is no proxy to bring up. */
    public void start() {
    }

    public void stop() {
    }

    /** The URL to play through the proxy: the same URL. */
    public String getLinkshellUrl(String url) {
        return url;
    }

    /** The proxy's service number for complaints: none without a proxy. */
    public String getHelpNumber(String key) {
        return "";
    }
}
