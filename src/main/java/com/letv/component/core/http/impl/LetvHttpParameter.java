/*
 * Turns a Bundle into a URL-encoded key=value list joined by "&". It starts with "?" only when the
 * type is 8194 (GET), so the same text can be appended to a GET URL or sent as a form string for
 * other types. The optional Context is stored for other code and is not read here.
 */
package com.letv.component.core.http.impl;

import android.content.Context;
import android.os.Bundle;

import java.net.URLEncoder;

public class LetvHttpParameter extends LetvHttpBaseParameter {
    public Bundle params;
    public Context context;

    /**
     * @param domain
     *            请求的基本域名
     * @param baseUrl
     *            基本域名之后拼接的资源地址，GET类型时其他参数会拼接到后面
     * @param params
     *            用户传递进来的参数
     * @param type
     *            请求类型
     */
    public LetvHttpParameter(String domain, String baseUrl, Bundle params,
            int type) {
        super(domain, baseUrl, type);
        this.params = params;
    }

    public LetvHttpParameter(Context context, String domain, String baseUrl,
            Bundle params, int type) {
        super(domain, baseUrl, type);
        this.params = params;
        this.context = context;
    }

    /**
     * 拼接出URL的参数部分，格式类似于：?key1=value1&key2=value2
     * 
     * @return
     */
    @Override
    public StringBuilder encodeUrl() {
        // 拼接URL的参数部分，为了效率使用StringBuilder
        StringBuilder info = new StringBuilder();
        if (this.params != null) {
            boolean first = true;
            // Pairs follow the Bundle's key iteration order.
            for (String key : this.params.keySet()) {
                if (first) {
                    // GET请求的参数部分以?开头
                    if (this.type == 8194)
                        info.append("?");
                    first = false;
                } else {
                    info.append("&");
                }

                // getString returns null for values that are not Strings, so such keys are sent as
                // "key=" with no value.
                String value = this.params.getString(key);
                if (value == null) {
                    info.append(key + "=");
                } else {
                    // Only values are encoded; keys go out as they are. For GET, {a: "x y"}
                    // becomes "?a=x+y".
                    info.append(key + "=" + URLEncoder.encode(value));
                }
            }

        }
        return info;
    }

}
