/*
 * Contract for sending a VolleyRequest and returning the raw Apache HttpResponse, with the
 * content-type header name shared as a constant.
 */
package com.letv.core.volley.listener;

import com.letv.core.volley.VolleyRequest;

import org.apache.http.HttpResponse;

public interface HttpStack {

	public static final String HEADER_CONTENT_TYPE = "Content-Type";

	public HttpResponse performRequest(VolleyRequest<?> request);
}
