/*
 * Sends request outcomes to a Handler's thread and decides there whether a request is finished or
 * sent on to the network. Each post method wraps its outcome in a ResponseDeliveryRunnable, tagged
 * with the supplier and with a cache state or a network state. The other state is set to IGNORE.
 * On the Handler thread a cache outcome is delivered first. Then the request's RequestManner
 * decides the next step: re-queue it with add(), finish it, or leave it open. A network outcome is
 * delivered, an error report follows if the request asks for one, and then the manner decides
 * whether it finishes.
 */
package com.letv.core.volley;

import android.os.Handler;

import com.letv.core.volley.VolleyRequest.RequestManner;
import com.letv.core.volley.VolleyResponse.CacheResponseState;
import com.letv.core.volley.VolleyResponse.NetworkResponseState;
import com.letv.core.volley.VolleyResponse.ResponseSupplier;
import com.letv.core.volley.listener.ResponseDelivery;

import java.util.concurrent.Executor;

public class ExecutorDelivery implements ResponseDelivery {

    /** 发送Response的Executor */
    private final Executor mResponsePoster;

    /**
     * Every Runnable goes through handler.post, so all deliveries and finish() calls run on that
     * handler's thread, in posting order.
     */
    public ExecutorDelivery(final Handler handler) {
        // Make an Executor that just wraps the handler.
        mResponsePoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void postResponse(VolleyRequest<?> request, ResponseSupplier supplier) {
        // Any supplier other than NETWORK is treated as a cache success.
        if (supplier != ResponseSupplier.NETWORK) {
            mResponsePoster.execute(new ResponseDeliveryRunnable(request, supplier,
                    CacheResponseState.SUCCESS));
        } else {
            mResponsePoster.execute(new ResponseDeliveryRunnable(request, supplier,
                    NetworkResponseState.SUCCESS));
        }
    }

    @Override
    public void postError(VolleyRequest<?> request, NetworkResponseState networkState) {
        // The supplier is fixed to NETWORK, so this outcome always takes the network branch in
        // run().
        mResponsePoster.execute(new ResponseDeliveryRunnable(request, ResponseSupplier.NETWORK,
                networkState));
    }

    @Override
    public void postError(VolleyRequest<?> request, CacheResponseState cacheState) {
        // The supplier is fixed to CACHE, so this outcome always takes the cache branch in run().
        mResponsePoster.execute(new ResponseDeliveryRunnable(request, ResponseSupplier.CACHE,
                cacheState));
    }

    private class ResponseDeliveryRunnable implements Runnable {

        private final VolleyRequest<?> mRequest;
        /**
         * 是来自Cache的请求还是来自网络的请求
         */
        private final ResponseSupplier mResponseSupplier;

        /**
         * Exactly one of the two states holds a real value; the constructors set the other to
         * IGNORE.
         */
        private final NetworkResponseState mNetworkState;

        private final CacheResponseState mCacheState;

        public ResponseDeliveryRunnable(VolleyRequest<?> request, ResponseSupplier responseSupplier,
                NetworkResponseState networkState) {
            this(request, responseSupplier, networkState, CacheResponseState.IGNORE);
        }

        public ResponseDeliveryRunnable(VolleyRequest<?> request, ResponseSupplier responseSupplier,
                CacheResponseState cacheState) {
            this(request, responseSupplier, NetworkResponseState.IGNORE, cacheState);
        }

        public ResponseDeliveryRunnable(VolleyRequest<?> request,
                ResponseSupplier responseSupplier, NetworkResponseState networkState,
                CacheResponseState cacheState) {
            mRequest = request;
            mResponseSupplier = responseSupplier;
            mNetworkState = networkState;
            mCacheState = cacheState;
        }

        @SuppressWarnings("rawtypes")
        @Override
        public void run() {
            // A request canceled while waiting on the Handler queue is finished without any
            // delivery.
            if (mRequest != null && mRequest.isCanceled()) {
                mRequest.finish();
                return;
            }
            if (mRequest != null) {

                // Cache outcomes are delivered first, whether they succeeded or not. Then the
                // RequestManner decides whether the network should fill in.
                if (mResponseSupplier != ResponseSupplier.NETWORK) {

                    /**
                     * 通知Cache已经完成,无论缓存是否为空,都会走到这一步,
                     * 然后根据请求方式决定是否从网络补足
                     */
                    mRequest.deliverCacheResponse(mCacheState);
                    if (mRequest.mRequestType == RequestManner.CACHE_THEN_NETROWK) {
                        // Switching to NETWORK_ONLY before add() makes the re-queued request skip
                        // the cache. shouldFinish() then sees NETWORK_ONLY and keeps this cache
                        // delivery from finishing the request.
                        mRequest.setRequestType(RequestManner.NETWORK_ONLY);
                        mRequest.add();
                    } else if (mRequest.mRequestType == RequestManner.CACHE_FAIL_THEN_NETWORK) {
                        // Example: a cache hit finishes here and returns; on ERROR, add()
                        // re-queues the request for the network.
                        if (mCacheState == CacheResponseState.SUCCESS) {
                            // 缓存成功直接finish
                            mRequest.finish();
                            return;
                        } else {
                            mRequest.add();
                        }
                    }

                } // is Network
                else {
                    mRequest.deliverNetworkResponse(mNetworkState);
                    // The error report is sent only after the network result has been delivered.
                    if (mRequest.shouldPostErrorReport()) {
                        mRequest.deliverErrorReport();
                    }
                }

                // Runs after any add(), so a request sent on to the network stays unfinished at
                // this point.
                if (shouldFinish()) {
                    mRequest.finish();
                }
            }
        }

        /**
         * Reads the manner after run() may have changed it. A CACHE_THEN_NETROWK request has
         * become NETWORK_ONLY by now, so its cache delivery returns false.
         */
        private boolean shouldFinish() {
            RequestManner requestManner = mRequest.mRequestType;

            // After a cache delivery, only CACHE_ONLY and NETWORK_THEN_CACHE requests finish.
            // CACHE_FAIL_THEN_NETWORK requests on a cache miss wait for their network result.
            if (mResponseSupplier != ResponseSupplier.NETWORK) {
                return (requestManner == RequestManner.CACHE_ONLY
                        || requestManner == RequestManner.NETWORK_THEN_CACHE ? true : false);
            } else {
                // After a network delivery, CACHE_ONLY and NETWORK_THEN_CACHE requests stay
                // unfinished; the other three manners finish.
                return (requestManner == RequestManner.CACHE_THEN_NETROWK
                        || requestManner == RequestManner.NETWORK_ONLY || requestManner == RequestManner.CACHE_FAIL_THEN_NETWORK ? true
                        : false);
            }
        }
    }

}
