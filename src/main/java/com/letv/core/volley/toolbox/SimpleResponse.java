/*
 * No-op implementation of OnEntryResponse in which all three callbacks do nothing. A caller can
 * extend it and override only the callbacks it needs, such as onNetworkResponse.
 */
package com.letv.core.volley.toolbox;

import com.letv.core.bean.DataHull;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.core.volley.listener.OnEntryResponse;

public class SimpleResponse<T extends LetvBaseBean> implements OnEntryResponse<T> {

	@Override
	public void onNetworkResponse(VolleyRequest<T> request, T result, DataHull dataHull, VolleyResponse.NetworkResponseState state) {
	}

	@Override
	public void onCacheResponse(VolleyRequest<T> request, T result, DataHull dataHull, VolleyResponse.CacheResponseState state) {
	}

	@Override
	public void onErrorReport(VolleyRequest<T> request, String error) {
	}
}
