/*
 * Handles answers whose whole text is one JSON object. Non-empty text passes canParse, and getData
 * turns it into the JSONObject that subclasses parse.
 */
package com.letv.core.parser;

import android.text.TextUtils;

import com.letv.core.bean.LetvBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of a plain JSON object answer (no header/status envelope).
 */
public abstract class LetvMasterParser<T extends LetvBaseBean> extends LetvBaseParser<T, JSONObject> {

    public LetvMasterParser() {
        super(0);
    }

    @Override
    protected boolean canParse(String t) {
        return !TextUtils.isEmpty(t);
    }

    /**
     * Text that is not a JSON object throws JSONException here, which doParse reports as
     * ParseException.
     */
    @Override
    protected JSONObject getData(String t) throws JSONException {
        return new JSONObject(t);
    }
}
