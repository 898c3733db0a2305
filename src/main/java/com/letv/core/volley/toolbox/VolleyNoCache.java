/*
 * Cache that stores nothing: get always returns null and add discards the value.
 */
package com.letv.core.volley.toolbox;

import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.listener.VolleyCache;

public class VolleyNoCache implements VolleyCache<String> {
    @Override
    public synchronized String get(VolleyRequest<?> request) {
        return null;
    }

    @Override
    public synchronized void add(VolleyRequest<?> request, String value) {
    }
}
