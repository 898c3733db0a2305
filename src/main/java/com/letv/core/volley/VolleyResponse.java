package com.letv.core.volley;

import android.text.TextUtils;

import com.letv.core.bean.LetvBaseBean;

/**
 * What one pass (cache or network) brought back: the raw text, or for a database cache the bean.
 */
public class VolleyResponse {

    /** 网络请求结果 */
    public enum NetworkResponseState {
        SUCCESS, IGNORE, PRE_FAIL, NETWORK_ERROR, NETWORK_NOT_AVAILABLE, RESULT_ERROR, RESULT_NOT_UPDATE, UNKONW
    }

    /** 缓存结果 */
    public enum CacheResponseState {
        SUCCESS, ERROR, IGNORE
    }

    /** 数据来源 */
    public enum ResponseSupplier {
        NETWORK, CACHE
    }

    public final String data;
    public final LetvBaseBean entry;
    /** text non-empty or a bean present */
    public final boolean success;

    /** an empty (failed) response */
    public VolleyResponse(ResponseSupplier supplier) {
        this(null, null, supplier);
    }

    public VolleyResponse(String data, ResponseSupplier supplier) {
        this(data, null, supplier);
    }

    public VolleyResponse(LetvBaseBean entry, ResponseSupplier supplier) {
        this(null, entry, supplier);
    }

    private VolleyResponse(String data, LetvBaseBean entry, ResponseSupplier supplier) {
        this.data = data;
        this.entry = entry;
        this.success = !TextUtils.isEmpty(data) || entry != null;
    }
}
