/*
 * Receives the result of a combined tab data request: a cached result with its cache state, a
 * network result with its network state, or an error message.
 */
package com.letv.android.client.episode.callback;

import com.letv.core.bean.DataHull;
import com.letv.core.bean.TabAllDataBean;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;

public interface TabCombineCallback {

    void onCacheResponse(VolleyRequest<TabAllDataBean> request, TabAllDataBean result, DataHull cacheKey, VolleyResponse.CacheResponseState state);

    void onNetworkResponse(VolleyRequest<TabAllDataBean> request, TabAllDataBean result, DataHull dataHull, VolleyResponse.NetworkResponseState state);

    void onErrorReport(VolleyRequest<TabAllDataBean> request, String msg);

}
