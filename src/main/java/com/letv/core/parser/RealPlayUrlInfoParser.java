/*
 * Takes the "location" value of the answer as the bean's real play URL. If it is absent or empty,
 * parse returns null, which doParse reports as DataIsErrException.
 */
package com.letv.core.parser;

import android.text.TextUtils;

import com.letv.core.bean.RealPlayUrlInfoBean;

import org.json.JSONObject;

/**
 * 调度服务的回答：{"location": 真实地址, ...}
 */
public class RealPlayUrlInfoParser extends LetvMasterParser<RealPlayUrlInfoBean> {

    @Override
    protected RealPlayUrlInfoBean parse(JSONObject data) throws Exception {
        String location = getString(data, "location");
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        RealPlayUrlInfoBean bean = new RealPlayUrlInfoBean();
        bean.setRealUrl(location);
        return bean;
    }
}
