/*
 * Owns the cache and network blocking queues and the set of requests in flight. Building it starts
 * one CacheDispatcher and four NetworkDispatchers. Each dispatcher gets both queues and the
 * main-thread delivery, and the network ones share one HttpClient-based network. add() records a
 * request and puts it on one queue, finish() removes it from the set, and cancelWithTag marks the
 * matching requests in the set as canceled.
 */
package com.letv.core.volley;

import android.os.Handler;
import android.os.Looper;

import com.letv.core.volley.listener.Network;
import com.letv.core.volley.listener.ResponseDelivery;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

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
        // The main looper's handler makes every delivery run on the UI thread.
        mDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        mNetwork = new BasicNetwork(new HttpClientStack(newHttpClient()));
        new CacheDispatcher(mCacheQueue, mNetworkQueue, mDelivery).start();
        for (int i = 0; i < NETWORK_THREADS; i++) {
            new NetworkDispatcher(mNetworkQueue, mCacheQueue, mNetwork, mDelivery).start();
        }
    }

    /** one client shared by the dispatcher threads */
    @SuppressWarnings("deprecation")
    private static DefaultHttpClient newHttpClient() {
        HttpParams params = new BasicHttpParams();
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // A thread-safe connection manager, because all four network dispatchers share this one
        // client; plain http uses port 80 and https uses port 443.
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }

    void add(VolleyRequest<?> request, boolean network) {
        // The set is a plain HashSet, so every read and write locks on it.
        synchronized (mCurrentRequests) {
            // Recorded before queuing, so cancelWithTag can reach the request by the time a
            // dispatcher takes it.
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
        // A null tag cancels nothing, not even requests whose tag is null.
        if (tag == null) {
            return;
        }
        synchronized (mCurrentRequests) {
            for (VolleyRequest<?> request : mCurrentRequests) {
                if (tag.equals(request.getTag())) {
                    // This only marks the request; it stays in the set and in its queue until
                    // finish() is called.
                    request.cancel();
                }
            }
        }
    }
}
