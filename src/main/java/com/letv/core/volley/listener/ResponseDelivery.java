package com.letv.core.volley.listener;

import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;

/**
 *  json data分发
 */
public interface ResponseDelivery {

	/**
	 * 
	 * @param response - ResponseSupplier
	 */
	public void postResponse(VolleyRequest<?> request, VolleyResponse.ResponseSupplier response);

	/**
	 * 
	 * @param error - NetworkResponseState
	 */
	public void postError(VolleyRequest<?> request, VolleyResponse.NetworkResponseState error);

	/**
	 * 
	 * @param error - CacheResponseState
	 */
	public void postError(VolleyRequest<?> request, VolleyResponse.CacheResponseState error);
}
