/*
 * Encodes pairs as path segments for GET requests; the type is fixed at 8194, so LetvHttpClient
 * always sends it as GET.
 */
package com.letv.component.core.http.impl;

import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class LetvHttpStaticParameter extends LetvHttpBaseParameter {
    private  String end;
    public ArrayList<BasicNameValuePair> params;

    public LetvHttpStaticParameter(String domain, String baseUrl, String end,
            ArrayList<BasicNameValuePair> params) {
        super(domain, baseUrl, 8194);
        this.end = end;
        this.params = params;
    }

    /**
     * 拼接出的URL参数部分，格式类似于：/name1/value1/name2/value2，最后拼接end
     * 
     * @return
     */
    @Override
    public StringBuilder encodeUrl() {
        // 拼接URL的参数部分，为了效率使用StringBuilder
        StringBuilder info = new StringBuilder();
        // With no pairs, the text is empty and even the end suffix is left off.
        if (this.params == null || this.params.isEmpty()) {
            return info;
        }

        for (BasicNameValuePair value : this.params) {
            // A pair with an empty name or value is skipped entirely.
            if (!TextUtils.isEmpty(value.getName())
                    && !TextUtils.isEmpty(value.getValue())) {
                info.append("/");
                info.append(value.getName());
                info.append("/");
                info.append(value.getValue());
            }
        }

        // For pairs (id, 5) and (p, "") with end ".json", the result is "/id/5.json".
        info.append(end);
        return info;
    }

}
