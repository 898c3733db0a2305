package com.letv.http;

import com.letv.http.impl.LetvHttpBaseParameter;

import java.io.IOException;

/** Sends a request and returns the answer's text. */
public interface LetvHttpBaseHandler {
    String doGet(LetvHttpBaseParameter<?, ?, ?> parameter) throws IOException;

    String doPost(LetvHttpBaseParameter<?, ?, ?> parameter) throws IOException;
}
