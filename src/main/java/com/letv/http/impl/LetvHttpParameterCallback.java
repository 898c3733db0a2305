package com.letv.http.impl;

import java.net.HttpURLConnection;

/** Sees the connection before and after a request (null on the HttpClient path). */
public interface LetvHttpParameterCallback {
    void proRequest(HttpURLConnection connection);

    void laterRequest(HttpURLConnection connection);
}
