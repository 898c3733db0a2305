/*
 * Opens HTTP connections for the downloader through one shared instance created on first use. Each
 * connection gets 30-second connect and read timeouts, identity encoding unless compression is
 * asked for, and a Range header when resuming.
 */
package com.obtatec.video.download.downloadserver;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class RequestApi {

    private static final String TAG = "RequestApi";
    private static RequestApi sInstance = null;
    private Context mContext;

    public static final String ENCODE = "Accept-Encoding";
    public static final String DEFAULT_ENCODE_TYPE = "identity";
    public static final String ENCODE_TYPE = "gzip,deflate";
    public static final String RESPONSE_CODE_TYPE = "UTF-8";

    public static final String RANGE = "Range";
    public static final String UA = "User-Agent";

    private static final int TIMEOUT_CONNECTION = 30000;

    public RequestApi(Context context) {
        mContext = context;
    }

    /**
     * The first Context passed is kept in the static instance. Later calls return that same
     * instance and ignore their argument.
     */
    public static synchronized RequestApi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RequestApi(context);
        }
        return sInstance;
    }

    /**
     * If the URL is malformed or opening the connection fails, null is returned. If connect()
     * itself throws, the unconnected object is returned.
     */
    public HttpURLConnection requestHttpConnect(String urlStr, long rangeStart, boolean isNeedEncode) {
        Log.d(TAG,"requestGetInputStream -> url = " + urlStr + " mContext: " + mContext);
        URL url;
        HttpURLConnection urlConn = null;

        try {
            url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(TIMEOUT_CONNECTION);
            urlConn.setReadTimeout(TIMEOUT_CONNECTION);
            urlConn.addRequestProperty(ENCODE, DEFAULT_ENCODE_TYPE);
            urlConn.setDoInput(true);
            // A rangeStart of 0 sends no Range header, so the server is asked for the whole body.
            if (0 != rangeStart) {
                urlConn.setRequestProperty(RANGE, "bytes=" + rangeStart + "-");
            }
            urlConn.setRequestProperty(UA, null);
            if (isNeedEncode) {
                // setRequestProperty replaces the identity value added above, so only
                // "gzip,deflate" is sent.
                urlConn.setRequestProperty(ENCODE, ENCODE_TYPE);
            }
            urlConn.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlConn;
    }
    
}
