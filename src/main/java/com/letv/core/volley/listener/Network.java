/*
 * Contract for turning a VolleyRequest into a VolleyResponse, with failures able to surface as the
 * checked VolleyException.
 */
package com.letv.core.volley.listener;

import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.core.volley.exception.VolleyException;

public interface Network {

	public VolleyResponse performRequest(VolleyRequest<?> request) throws VolleyException;
}
