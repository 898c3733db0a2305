/*
 * Performs one GET with HttpURLConnection and wraps the open response in a BasicHttpEntity. The
 * caller reads the body as it arrives and must consume or close it, as Job.consume does. The query
 * is URL-encoded onto the url, and the optional proxy and user agent are taken from the Apache
 * parameter map. Any status of 300 or above, and any I/O failure, becomes an
 * AppUpgradeNetException.
 */
package com.obtatec.appupgrade.jar.net;

import com.obtatec.appupgrade.jar.exception.AppUpgradeNetException;
import com.obtatec.appupgrade.jar.utils.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.params.CoreProtocolPNames;

/** HTTP GET for the upgrade library; the answer comes back as a streaming entity. */
public class HttpHelper {
    private static final String TAG = "HttpHelper";
    private static final int TIMEOUT = 30000;

    /**
     * @param query the query parameters, appended to the url
     * @param acceptGzip asks for a gzip answer
     * @param httpParams the client parameters used here: CoreProtocolPNames.USER_AGENT and
     *            ConnRoutePNames.DEFAULT_PROXY (an HttpHost); may be null
     * @param headers request headers such as Range; may be null
     */
    public static HttpEntity executeHttpGet(String url, List<NameValuePair> query,
            boolean acceptGzip, Map<String, Object> httpParams, Map<String, String> headers)
            throws AppUpgradeNetException {
        String fullUrl = url;
        if (query != null && !query.isEmpty()) {
            fullUrl += (url.indexOf('?') < 0 ? "?" : "&") + encode(query);
        }
        Log.d(TAG, "GET " + fullUrl);
        try {
            Proxy proxy = Proxy.NO_PROXY;
            // A value of any type other than HttpHost is ignored, and the connection then goes
            // direct.
            Object host = httpParams == null ? null : httpParams.get(ConnRoutePNames.DEFAULT_PROXY);
            if (host instanceof HttpHost) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        ((HttpHost) host).getHostName(), ((HttpHost) host).getPort()));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection(proxy);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            Object ua = httpParams == null ? null : httpParams.get(CoreProtocolPNames.USER_AGENT);
            if (ua != null) {
                conn.setRequestProperty("User-Agent", ua.toString());
            }
            // Setting this header by hand turns off the connection's own gzip handling, so with
            // acceptGzip the content stays compressed. The Content-Encoding copied into the entity
            // tells the reader which case applies.
            conn.setRequestProperty("Accept-Encoding", acceptGzip ? "gzip" : "identity");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    // Caller headers are applied last, so they can replace the ones set above.
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            int code = conn.getResponseCode();
            // Redirects the connection followed are already resolved at this point; any other 3xx,
            // 4xx or 5xx ends the request.
            if (code >= 300) {
                conn.disconnect();
                throw new AppUpgradeNetException("HTTP " + code + " for " + url);
            }
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(conn.getInputStream());
            // This is -1 when the server sends no length.
            entity.setContentLength(conn.getContentLengthLong());
            entity.setContentType(conn.getContentType());
            entity.setContentEncoding(conn.getContentEncoding());
            return entity;
        } catch (IOException e) {
            // Malformed urls and timeouts also land here, and only the exception text is kept.
            throw new AppUpgradeNetException(e.toString());
        }
    }

    private static String encode(List<NameValuePair> query) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair p : query) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder writes spaces as +, and a null name or value throws.
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
