package com.letv.component.core.http.impl;

/**
 * One request: domain + baseUrl, and the type 8193 (POST) or 8194 (GET).
 */
public abstract class LetvHttpBaseParameter {
    protected String domain;
    protected String baseUrl;
    protected int type;

    public LetvHttpBaseParameter(String domain, String baseUrl, int type) {
        this.domain = domain;
        this.baseUrl = baseUrl;
        this.type = type;
    }

    /** The query string for GET, the body text for POST. */
    public abstract StringBuilder encodeUrl();

    /** A POST body of its own; null sends encodeUrl() instead. */
    public byte[] getHttpBodyBytes() {
        return null;
    }
}
