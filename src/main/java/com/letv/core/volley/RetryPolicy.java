package com.letv.core.volley;

public class RetryPolicy {
    /** The default number of retries */
    private static final int DEFAULT_MAX_RETRIES = 0;

    /** The current retry count. */
    private int mCurrentRetryCount;

    /** The maximum number of retries. */
    private int mMaxNumRetries = 0;

    public void setMaxRetries(int maxNumRetries) {
        mMaxNumRetries = maxNumRetries;
    }

    /**
     * Counts one more attempt and returns true if this policy still allows it, false otherwise.
     */
    public boolean retry() {
        mCurrentRetryCount++;
        // With a maximum of 0, the first call already returns false, so by default no retry is
        // allowed.
        return mCurrentRetryCount <= mMaxNumRetries;
    }

    public int getRetries() {
        return mCurrentRetryCount;
    }
}
