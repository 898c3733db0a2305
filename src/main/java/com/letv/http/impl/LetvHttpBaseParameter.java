package com.letv.http.impl;

/**
 * One request of LetvHttpJavaHandler: the URL, the parameters (P, a Bundle for the handler) and
 * an optional callback. K and V name the parameters' key and value types for subclasses.
 */
public abstract class LetvHttpBaseParameter<K, V, P> {
    private final String baseUrl;
    private final P params;
    private final LetvHttpParameterCallback callback;

    public LetvHttpBaseParameter(String baseUrl, P params, LetvHttpParameterCallback callback) {
        this.baseUrl = baseUrl;
        this.params = params;
        this.callback = callback;
    }

    /** The query string for GET, the form body for POST. */
    public abstract StringBuilder encodeUrl();

    public String getBaseUrl() {
        return baseUrl;
    }

    public P getParams() {
        return params;
    }

    public LetvHttpParameterCallback getCallback() {
        return callback;
    }
}
