package com.letv.core.volley;

import android.os.Process;

import com.letv.core.volley.listener.Network;
import com.letv.core.volley.listener.ResponseDelivery;

import java.util.concurrent.BlockingQueue;

/**
 * 网络请求分发器
 */
@SuppressWarnings("rawtypes")
public class NetworkDispatcher extends Thread {

    /**
     * The queue of requests to service.
     */
    private final BlockingQueue<VolleyRequest<?>> mNetworkQueue;
    /**
     * The queue that receives requests which also read the cache after the network.
     */
    private final BlockingQueue<VolleyRequest<?>> mCacheQueue;
    /**
     * The network interface for processing requests.
     */
    private final Network mNetwork;
    /**
     * For posting responses and errors.
     */
    private final ResponseDelivery mDelivery;
    /**
     * Used for telling us to die.
     */
    private volatile boolean mQuit = false;

    /**
     * Creates a new network dispatcher thread.  You must call {@link #start()}
     * in order to begin processing.
     *
     * @param queue           Queue of incoming requests for triage
     * @param cacheQueue      Queue to post requests that require cache refreshes to
     * @param network         Network interface to use for performing requests
     * @param responseDelivery Delivery for responses and errors
     */
    public NetworkDispatcher(BlockingQueue<VolleyRequest<?>> queue,
                             BlockingQueue<VolleyRequest<?>> cacheQueue, Network network, ResponseDelivery responseDelivery) {
        mNetworkQueue = queue;
        mCacheQueue = cacheQueue;
        mNetwork = network;
        mDelivery = responseDelivery;
    }

    /**
     * Forces this dispatcher to quit immediately.  If any requests are still in
     * the queue, they are not guaranteed to be processed.
     */
    public void quit() {
        // The flag is set before interrupting so that the woken run loop sees it and returns.
        mQuit = true;
        interrupt();
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void run() {
        // Background priority keeps network work from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            VolleyRequest<?> mRequest = null;
            try {
                // Get a request from the queue.
                mRequest = mNetworkQueue.take();
                // This is created with isSync false, so start posts results through mDelivery and
                // returns null. Because start runs on this thread, each request is fully handled
                // before the next take.
                NetworkRequestData networkRequestData = new NetworkRequestData(mDelivery, mNetwork, false);
                networkRequestData.start(mRequest);

                // A NETWORK_THEN_CACHE request goes to the cache queue only after its network pass
                // has finished.
                if (mRequest.mRequestType == VolleyRequest.RequestManner.NETWORK_THEN_CACHE) {
                    mCacheQueue.put(mRequest);
                }

            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                // An interrupt without quit() is ignored, and the loop keeps taking requests.
                continue;
            } catch (RuntimeException e) {
                // A failure in one request must not stop this dispatcher from serving later ones;
                // that request gets a network error.
                e.printStackTrace();
                if (mRequest != null) {
                    mDelivery.postError(mRequest, VolleyResponse.NetworkResponseState.NETWORK_ERROR);
                }
                continue;
            }
        }
    }

}
