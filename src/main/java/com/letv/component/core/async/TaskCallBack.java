package com.letv.component.core.async;

/**
 * Result of a LetvHttpAsyncRequest: status 0 ok (data is the parsed bean), 1 error,
 * 2 connection failed, 3 no network.
 */
public interface TaskCallBack {
    void callback(int status, String message, Object data);
}
