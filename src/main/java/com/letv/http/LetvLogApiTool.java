package com.letv.http;

/** The request time past which LetvHttpAsyncTask counts a request as failed (seconds). */
public class LetvLogApiTool {
    private static final LetvLogApiTool sInstance = new LetvLogApiTool();

    public static LetvLogApiTool getInstance() {
        return sInstance;
    }

    public double getTimeOutValue() {
        return 5.0;
    }
}
