/*
 * Reads the client IP and the user country from a flat JSON object into an IPBean. canParse
 * accepts every response and getData parses the whole text, so no header or status check is
 * applied.
 */
package com.letv.core.parser;

import com.letv.core.bean.IPBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ip接口解析
 *@ClassName: IPParser
 *@Function: ip接口解析
 */
public class IPParser extends LetvMasterParser<IPBean> {
    @Override
    public IPBean parse(JSONObject data) throws JSONException {
        IPBean bean = new IPBean();
        bean.setClientIp(getString(data, "clientIP"));
        bean.setUserCountry(getString(data, "userCountry"));
        return bean;
    }

    @Override
    protected JSONObject getData(String t) throws JSONException {
        return new JSONObject(t);
    }

    @Override
    protected boolean canParse(String t) {
        return true;
    }
   
}
