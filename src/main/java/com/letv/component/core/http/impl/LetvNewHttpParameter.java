/*
 * Puts every parameter in an encoded POST body and keeps the URL bare. getHttpBodyBytes sorts the
 * Bundle into a RequestBody, wraps it with a RequestHeader in a RequestData, turns that into JSON
 * with Gson, compresses it with ZipUtils, encrypts it with Cryptos, and puts two bytes of value 1
 * in front. encodeUrl returns empty text, so the request goes to domain + baseUrl alone.
 */
package com.letv.component.core.http.impl;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.letv.component.core.http.datamodel.Cryptos;
import com.letv.component.core.http.datamodel.RequestBody;
import com.letv.component.core.http.datamodel.RequestData;
import com.letv.component.core.http.datamodel.RequestHeader;
import com.letv.component.core.http.datamodel.ZipUtils;
import com.letv.component.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类说明 http请求参数类，请求体为压缩并加密后的JSON数据
 */
public class LetvNewHttpParameter extends LetvHttpBaseParameter {
    private static final String TAG = "LetvNewHttpParameter";
    public Bundle params;
    public Context context;

    /**
     * @param domain
     *            请求的基本域名
     * @param baseUrl
     *            基本域名之后拼接的资源地址
     * @param params
     *            用户传递进来的参数
     * @param type
     *            请求类型
     */
    public LetvNewHttpParameter(String domain, String baseUrl, Bundle params,
            int type) {
        super(domain, baseUrl, type);
        this.params = params;
    }

    public LetvNewHttpParameter(Context context, String domain, String baseUrl,
            Bundle params, int type) {
        super(domain, baseUrl, type);
        this.params = params;
        this.context = context;
    }

    /**
     * 参数都放在请求体中，URL不拼接参数
     * 
     */
    @Override
    public StringBuilder encodeUrl() {
        // Empty, so LetvHttpClient uses domain + baseUrl unchanged for both GET and POST.
        StringBuilder info = new StringBuilder();
        return info;
    }

    /**
     * 首先将传来的值设置为一个request, 然后把request放在一个list里面，再封装成RequestData，
     * 转为JSON后压缩加密，并在前面加上两个字节的1
     */
    @Override
    public byte[] getHttpBodyBytes() {
        DebugLog.log(TAG, "getHttpBodyBytes be call time");
        final RequestData reqData = new RequestData();
        final RequestBody reqBody = new RequestBody();
        final RequestHeader header = new RequestHeader();
        final Map<String, Object> data = new HashMap<String, Object>();
        if (null != this.params) {
            // Bundle.getLong returns 0 when the key is absent. The key is then removed from the
            // caller's Bundle, so it stays out of data but a second call reads 0.
            final long timeCost = this.params.getLong("timeCost");
            this.params.remove("timeCost");
            // 填充data数据到reqBody
            for (String key : this.params.keySet()) {
                // "cmd" and "sid" fill the body's own fields; every other key, including values
                // that are not Strings, goes into the data map.
                if (key.equals("cmd")) {
                    reqBody.setCmd(this.params.getString(key));
                    continue;
                }
                if (key.equals("sid")) {
                    reqBody.setSid(this.params.getString(key));
                    continue;
                }
                data.put(key, this.params.get(key));
            }
            reqBody.setData(data);
            // The header takes the context, which is null when the constructor without one was
            // used, together with the timeCost read above.
            header.initParam(this.context, timeCost);

            DebugLog.log("LetvNewHttpParser",
                    header.getUdid() + "," + header.getUserName());

            final List<RequestBody> list = new ArrayList<RequestBody>();
            list.add(reqBody);
            reqData.setCommands(list);
            reqData.setHeader(header);
            final String dataStr = new Gson().toJson(reqData);
            byte[] bodyByte = new byte[1];
            String bodyStr = "";
            try {
                bodyByte = ZipUtils.compress(dataStr.getBytes());
                // ISO-8859-1 maps each byte to exactly one char, so the compressed binary survives
                // the trip into a String for Cryptos.encrypt.
                bodyStr = new String(bodyByte, "iso8859-1");
                bodyStr = Cryptos.encrypt(bodyStr);
            } catch (Exception e1) {
                // When an error is caught, bodyStr keeps its last value: "" if compression failed,
                // or the unencrypted compressed text if encryption failed.
                e1.printStackTrace();
            }
            // getBytes() uses the platform default charset on the encrypted text.
            bodyByte = bodyStr.getBytes();
            // A 10-byte bodyByte gives a 12-byte array: two 1s, then the ten body bytes shifted by
            // two.
            final byte[] byteNew = new byte[bodyByte.length + 2];
            for (int i = 0; i < byteNew.length; i++) {
                if (i >= 2) {
                    byteNew[i] = bodyByte[i - 2];
                } else {
                    byteNew[i] = (byte) 1;
                }
            }
            return byteNew;
        }
        // With null params there is no body at all.
        return null;
    }

}
