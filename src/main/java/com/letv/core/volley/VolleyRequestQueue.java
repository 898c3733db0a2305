package com.letv.core.volley;

import android.os.Handler;
import android.os.Looper;

import com.letv.core.volley.listener.Network;
import com.letv.core.volley.listener.ResponseDelivery;

import org.apache.http.impl.client.DefaultHttpClient;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The requests in flight: a cache queue with one CacheDispatcher, a network queue with
 * NetworkDispatchers over HttpClient, and one delivery onto the main thread.
 */
public class VolleyRequestQueue {

    private static final int NETWORK_THREADS = 4;

    private final BlockingQueue<VolleyRequest<?>> mCacheQueue = new LinkedBlockingQueue<VolleyRequest<?>>();
    private final BlockingQueue<VolleyRequest<?>> mNetworkQueue = new LinkedBlockingQueue<VolleyRequest<?>>();
    private final Set<VolleyRequest<?>> mCurrentRequests = new HashSet<VolleyRequest<?>>();
    private final ResponseDelivery mDelivery;
    private final Network mNetwork;

    VolleyRequestQueue() {
        mDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        mNetwork = new BasicNetwork(new HttpClientStack(new DefaultHttpClient()));
        new CacheDispatcher(mCacheQueue, mNetworkQueue, mDelivery).start();
        for (int i = 0; i < NETWORK_THREADS; i++) {
            new NetworkDispatcher(mNetworkQueue, mCacheQueue, mNetwork, mDelivery).start();
        }
    }

    void add(VolleyRequest<?> request, boolean network) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        if (network) {
            mNetworkQueue.add(request);
        } else {
            mCacheQueue.add(request);
        }
    }

    void finish(VolleyRequest<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    /** Cancels every request in flight with this tag. */
    public void cancelWithTag(String tag) {
        if (tag == null) {
            return;
        }
        synchronized (mCurrentRequests) {
            for (VolleyRequest<?> request : mCurrentRequests) {
                if (tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }
}
