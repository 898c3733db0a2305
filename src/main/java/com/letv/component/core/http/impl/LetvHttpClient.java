/*
 * Sends a request described by a parameter object and wraps the outcome in a LetvDataHull.
 * requestData picks GET for type 8194 and POST for type 8193; in both cases the URL comes from the
 * parameter's domain and baseUrl plus its encodeUrl() text. Failures never throw: a null
 * parameter, an unknown type or an IOException each give back a hull with a distinct dataType
 * code.
 */
package com.letv.component.core.http.impl;

import com.letv.component.core.http.LetvHttpHandler;
import com.letv.component.core.http.LetvHttpLog;
import com.letv.component.core.http.bean.LetvDataHull;

import java.io.IOException;
import java.net.Proxy;
import java.util.HashMap;

/**
 * 
 * @浏览器请求
 * 
 */
public class LetvHttpClient extends LetvHttpHandler {

    public LetvDataHull requestData(LetvHttpBaseParameter p,
            Proxy proxy, int connectTimeOut, int readTimeOut, boolean cache,
            HashMap<String, String> headerType, String encode) {

        LetvDataHull rs;
        if (p != null) {
            // 8194: GET, 8193: POST
            if (p.type == 8194) {
                rs = doGet(p, proxy, connectTimeOut, readTimeOut, cache, headerType, encode);
            } else if ((p.type == 8193)) {
                rs = doPost(p, proxy, connectTimeOut, readTimeOut, cache, headerType, encode);
            } else {
                // Any other type value sends nothing and returns an empty hull marked 261.
                rs = new LetvDataHull();
                rs.dataType = 261;
                LetvHttpLog.Err("RequestMethod is error");
            }
        } else {
            // A null parameter gives dataType 260, which callers can tell apart from 261 and from
            // the 258 connection failure.
            rs = new LetvDataHull();
            rs.dataType = 260;
            LetvHttpLog.Err("Parameter is null");
        }
        return rs;
    }

    /**
     * get提交数据
     */
    private LetvDataHull doGet(LetvHttpBaseParameter p, Proxy proxy,
            int connectTimeOut, int readTimeOut, boolean cache,
            HashMap<String, String> headerType, String encode) {
        LetvDataHull streamHandler = new LetvDataHull();
        try {
            // The URL is plain concatenation, so encodeUrl must supply its own leading separator;
            // LetvHttpParameter with type 8194 yields "?k=v", giving domain + baseUrl + "?k=v".
            streamHandler.sourceData = doGet(p.domain + p.baseUrl
                    + p.encodeUrl().toString(), proxy, connectTimeOut,
                    readTimeOut, cache, headerType, encode);

        } catch (IOException e) {
            e.printStackTrace();
            // On IOException sourceData stays unset and the hull is still returned, so callers
            // check dataType rather than catching.
            streamHandler.dataType = 258;
            LetvHttpLog.Err("connected is fail");
        }

        return streamHandler;
    }

    private LetvDataHull doPost(LetvHttpBaseParameter p,
            Proxy proxy, int connectTimeOut, int readTimeOut, boolean cache,
            HashMap<String, String> headerType, String encode) {
        LetvDataHull streamHandler = new LetvDataHull();
        try {
            // For POST the encodeUrl text goes separately from the URL, and p itself is also
            // passed on. encodeUrl() is evaluated as an argument before the inherited doPost runs,
            // so any body a subclass builds there already exists when the call starts.
            streamHandler.sourceData = doPost(p.domain + p.baseUrl, p.encodeUrl()
                            .toString(), proxy, connectTimeOut, readTimeOut,
                    cache, headerType, encode, p);

        } catch (IOException e) {
            e.printStackTrace();
            streamHandler.dataType = 258;
            LetvHttpLog.Err("connected is fail");
        }
        return streamHandler;
    }
}
