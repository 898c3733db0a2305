/*
 * Base class for request processing, shared by the cache side and the network side. It holds which
 * source it serves and the ResponseDelivery that forwards results. The checks here run before any
 * fetch: isCanceled, then isValidateSuccess. Both may finish the request themselves, so callers
 * stop as soon as either one fails.
 */
package com.letv.core.volley;

import com.letv.core.bean.LetvBaseBean;
import com.letv.core.utils.LogInfo;
import com.letv.core.volley.VolleyResponse.CacheResponseState;
import com.letv.core.volley.VolleyResponse.NetworkResponseState;
import com.letv.core.volley.VolleyResponse.ResponseSupplier;
import com.letv.core.volley.listener.ResponseDelivery;

public class BaseRequestData<T extends LetvBaseBean> {
    /**
     * 是来自Cache的请求还是来自网络的请求
     */
    private final ResponseSupplier mSupplier;
    /**
     * Receives every success and error. The constructor rejects null, so the post methods can call
     * it without a check.
     */
    private final ResponseDelivery mDelivery;

    /**
     * 输出log使用
     */
    private final String log;

    public BaseRequestData(ResponseSupplier supplier, ResponseDelivery delivery) {
        this.mSupplier = supplier;
        this.mDelivery = delivery;

        if (mSupplier == null)
            throw new NullPointerException("ResponseSupplier in BaseDispatcher is Null");

        if (mDelivery == null)
            throw new NullPointerException("ResponseDelivery in BaseDispatcher is Null");

        // Used only as a log label: "network" for NETWORK, "cache" for any other supplier.
        log = (mSupplier == ResponseSupplier.NETWORK) ? "network" : "cache";
    }

    /**
     * 判断Request不为空,且数据有效
     */
    boolean isValidateSuccess(VolleyRequest<?> request) {
        // A null request returns false without posting anything. A request that fails validation
        // gets a PRE_FAIL network error and is finished before false is returned.
        if (request != null) {
            if (request.isValidateSuccess()) {
                return true;
            } else {
                postError(request, NetworkResponseState.PRE_FAIL);
                request.finish();
                return false;
            }
        } else
            return false;
    }

    /**
     * 判断Request不为空,Response不为空,且Response数据有效
     */
    boolean isResponseAvailabe(VolleyRequest<?> request, VolleyResponse response) {
        // Checks only the response's success flag, not the data it holds.
        return request != null && response != null && response.success;
    }

    /**
     * 判断Request被取消的几种状态
     */
    boolean isCanceled(VolleyRequest<?> request) {
        // A null request counts as canceled but cannot be finished. A canceled request is finished
        // here, so callers must not finish it again.
        if (request != null) {
            if (request.isCanceled()) {
                request.finish();
                return true;
            } else
                return false;
        } else
            return true;
    }

    /**
     * Delivery itself picks the cache or network success state from mSupplier.
     */
    void postResponse(VolleyRequest<?> request) {
        if (request != null) {
            mDelivery.postResponse(request, mSupplier);
            LogInfo.log("from " + log + " success:" + request.getUrl());
        }
    }

    /**
     * Both postError overloads ignore a null request, so they can be called straight after a
     * failed check.
     */
    void postError(VolleyRequest<?> request, NetworkResponseState networkState) {
        if (request != null) {
            mDelivery.postError(request, networkState);
            LogInfo.log("from " + log + " error:" + request.getUrl());
        }
    }

    void postError(VolleyRequest<?> request, CacheResponseState cacheState) {
        if (request != null) {
            mDelivery.postError(request, cacheState);
            LogInfo.log("from " + log + " error:" + request.getUrl());
        }
    }

}
