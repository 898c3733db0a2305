/*
 * Treats the whole response text as the payload. Any non-empty string is accepted, getData passes
 * it through unchanged, and parse maps it onto mClz with fastjson, returning null when no class is
 * set.
 */
package com.letv.core.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.letv.core.bean.LetvBaseBean;

public class LetvNormalParser<T extends LetvBaseBean> extends LetvBaseParser<T, String> {

    public LetvNormalParser() {
        this(0);
    }

    public LetvNormalParser(int firstPage) {
        super(firstPage);
    }

    @Override
    protected T parse(String data) throws Exception {
        if (mClz == null || TextUtils.isEmpty(data)) {
            return null;
        }
        return JSON.parseObject(data.toString(), mClz);
    }

    @Override
    protected boolean canParse(String t) {
        return !TextUtils.isEmpty(t);
    }

    @Override
    protected String getData(String t) throws Exception {
        return t;
    }
}
