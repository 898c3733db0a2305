/*
 * Callback contract for a request's outcome. onNetworkResponse and onCacheResponse each deliver
 * the bean, DataHull and matching state, and onErrorReport passes an error string.
 */
package com.letv.core.volley.listener;

import com.letv.core.bean.DataHull;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;

/**
 *  http回调
 * 
 * @param <T> - type
 */
public interface OnEntryResponse<T extends LetvBaseBean> {

	public void onNetworkResponse(VolleyRequest<T> request, T result, DataHull dataHull, VolleyResponse.NetworkResponseState state);

	public void onCacheResponse(VolleyRequest<T> request, T result, DataHull dataHull, VolleyResponse.CacheResponseState state);

	public void onErrorReport(VolleyRequest<T> request, String error);
}
