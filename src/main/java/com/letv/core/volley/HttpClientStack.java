/*
 * Runs a VolleyRequest through a supplied Apache HttpClient and returns the raw HttpResponse.
 * performRequest builds a GET or POST with createHttpRequest and copies the request's header map
 * onto it. It adds the User-agent string when one is available and applies the request's timeout
 * to both connecting and reading before the shared client executes it. An empty URL or any failure
 * gives null instead of an exception.
 */
package com.letv.core.volley;

import android.text.TextUtils;

import com.letv.core.utils.LetvUtils;
import com.letv.core.volley.listener.HttpStack;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpClient实现的网络联
 */
public class HttpClientStack implements HttpStack {

    /**
     * This class never creates or closes the client, so the caller owns its lifetime and every
     * call shares it.
     */
    private final HttpClient mClient;

    public HttpClientStack(HttpClient client) {
        mClient = client;
    }

    @SuppressWarnings("deprecation")
    @Override
    public HttpResponse performRequest(VolleyRequest<?> request) {
        // This check runs first, so a request without a URL never reaches the client.
        if (TextUtils.isEmpty(request.getUrl())) {
            return null;
        }
        try {
            HttpUriRequest httpRequest = createHttpRequest(request);
            // Headers are applied with setHeader, which replaces any earlier header of the same
            // name. A User-agent entry in the map is therefore overridden by the agent string set
            // below.
            Map<String, String> headMap = request.mHeadMap;
            if (headMap != null && headMap.size() > 0) {
                for (String filed : headMap.keySet()) {
                    httpRequest.setHeader(filed, headMap.get(filed));
                }
            }
            String ua = LetvUtils.getUa();
            if (!TextUtils.isEmpty(ua)) {
                httpRequest.setHeader("User-agent", ua);
            }
            HttpParams httpParams = httpRequest.getParams();
            // The same value bounds both the connection attempt and each socket read.
            // HttpConnectionParams takes it in milliseconds.
            HttpConnectionParams.setConnectionTimeout(httpParams, request.mTimeOut);
            HttpConnectionParams.setSoTimeout(httpParams, request.mTimeOut);
            return mClient.execute(httpRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据联网类型返回 HttpGet或者HttpPost
     */
    static HttpUriRequest createHttpRequest(VolleyRequest<?> request) throws Exception {
        // A method other than GET or POST is decided by the body. For example, a null
        // getPostBody() gives a GET and a non-null body gives a POST.
        VolleyRequest.HttpRequestMethod method = request.mHttpRequestMethod;
        if (method == VolleyRequest.HttpRequestMethod.GET) {
            return new HttpGet(request.getUrl());
        } else if (method == VolleyRequest.HttpRequestMethod.POST) {
            return getHttpPost(request, request.getPostBody());
        } else {
            byte[] postBody = request.getPostBody();
            if (postBody == null) {
                return new HttpGet(request.getUrl());
            } else {
                return getHttpPost(request, postBody);
            }
        }
    }

    private static HttpPost getHttpPost(VolleyRequest<?> request, byte[] byteBody)
            throws Exception {
        HttpPost httpPost = new HttpPost(request.getUrl());
        // Content-Type comes from the request and is added even when the body is null. In that
        // case the POST carries no entity.
        httpPost.addHeader("Content-Type", request.getBodyContentType());
        addBodyIfExists(httpPost, byteBody);
        return httpPost;
    }

    private static void addBodyIfExists(HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase, byte[] bytes)
            throws Exception {
        if (bytes != null) {
            httpEntityEnclosingRequestBase.setEntity(new ByteArrayEntity(bytes));
        }
    }
}
