/*
 * Declares the listener that receives a request's network result, its cached result and its error
 * text; RequestCombineDataTask forwards each of these three events to up to two such listeners.
 */
package com.letv.android.client.episode.request;

import com.letv.core.bean.DataHull;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;

public interface ICommonRequestCallback {
	public void onNetworkResponse(VolleyRequest<? extends LetvBaseBean> request, LetvBaseBean result, DataHull hull, VolleyResponse.NetworkResponseState state);

	public void onCacheResponse(VolleyRequest<? extends LetvBaseBean> request, LetvBaseBean cacheResult, DataHull cacheDataHull, VolleyResponse.CacheResponseState state);

	public void onErrorReport(VolleyRequest<? extends LetvBaseBean> request, String errorInfo);
}
