package com.letv.core.volley.toolbox;

/**
 * The byte buffer pool a network is built with: its size limit in bytes. Responses are read
 * without it for now.
 */
public class ByteArrayPool {

    private final int mSizeLimit;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }
}
