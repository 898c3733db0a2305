package com.letv.http;

/** The request-time limit past which a request counts as slow (seconds). */
public class LetvLogApiTool {
    private static final LetvLogApiTool sInstance = new LetvLogApiTool();
    private double timeOutValue = 5.0;

    public static LetvLogApiTool getInstance() {
        return sInstance;
    }

    public double getTimeOutValue() {
        return timeOutValue;
    }

    public void setTimeOutValue(double seconds) {
        this.timeOutValue = seconds;
    }
}
