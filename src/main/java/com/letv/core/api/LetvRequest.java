package com.letv.core.api;

import android.content.Context;

import com.letv.core.bean.LetvBaseBean;
import com.letv.core.volley.VolleyRequest;

/**
 * The SDK's request: cache first, then network (unless told otherwise), no cache store until one
 * is set, no retry. The bean class is handed to parsers that map the answer with fastjson.
 */
public class LetvRequest<T extends LetvBaseBean> extends VolleyRequest<T> {

    public LetvRequest(Context context) {
        this(context, null);
    }

    public LetvRequest(Context context, Class<T> clz) {
        super(context, clz);
    }
}
