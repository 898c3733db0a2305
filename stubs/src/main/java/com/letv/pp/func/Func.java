// Stand-in for the P2P proxy (CDE) SDK's helpers: a plain HTTP GET.
package com.letv.pp.func;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class Func {

    /**
     * The answer's text, or null on any failure. noProxy connects directly (the proxy runs on this
     * device); the two numbers are the connect and read timeouts in seconds.
     */
    public static String doHttpGet(String url, boolean noProxy, int connectTimeout, int readTimeout) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) (noProxy ? u.openConnection(Proxy.NO_PROXY) : u.openConnection());
            conn.setConnectTimeout(connectTimeout * 1000);
            conn.setReadTimeout(readTimeout * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
