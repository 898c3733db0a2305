/*
 * Generic cache contract keyed by a VolleyRequest, where get looks up a value of type T and add
 * stores one.
 */
package com.letv.core.volley.listener;

import com.letv.core.volley.VolleyRequest;

public interface VolleyCache<T> {

	public T get(VolleyRequest<?> request);

	public void add(VolleyRequest<?> request, T value);
}
