/*
 * Runs one VolleyRequest against the network and turns the outcome into a delivered callback or a
 * returned result. start checks cancellation and validation, fetches only when the device is
 * online, then parses the response. Parsing records an integer data type in the request's network
 * DataHull, and checkHullType switches on that type to cache and post a response, post an error,
 * or quietly finish. mIsSync picks the mode. In sync mode every path returns a
 * VolleyNetworkResult; in async mode outcomes go through the delivery and start returns null.
 */
package com.letv.core.volley;

import com.letv.core.bean.DataHull;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.config.LetvConfig;
import com.letv.core.utils.BaseTypeUtils;
import com.letv.core.utils.LetvLogApiTool;
import com.letv.core.utils.NetworkUtils;
import com.letv.core.volley.VolleyResponse.NetworkResponseState;
import com.letv.core.volley.VolleyResponse.ResponseSupplier;
import com.letv.core.volley.VolleyResult.VolleyNetworkResult;
import com.letv.core.volley.exception.DataIsErrException;
import com.letv.core.volley.exception.DataIsNullException;
import com.letv.core.volley.exception.DataNoUpdateException;
import com.letv.core.volley.exception.JsonCanNotParseException;
import com.letv.core.volley.exception.ParseException;
import com.letv.core.volley.exception.TokenLoseException;
import com.letv.core.volley.exception.VolleyException;
import com.letv.core.volley.listener.Network;
import com.letv.core.volley.listener.ResponseDelivery;
import com.letv.core.volley.listener.VolleyCache;
import com.letv.core.volley.toolbox.VolleyDbCache;
import com.letv.core.volley.toolbox.VolleyDiskCache;

public class NetworkRequestData<T extends LetvBaseBean> extends BaseRequestData<T> {

    private final Network mNetwork;
    /**
     * When true, the caller gets the outcome as a return value. When false, it goes through the
     * ResponseDelivery passed to the superclass.
     */
    private final boolean mIsSync;

    /**
     * Creates a handler that fetches a request from the network.  You must call {@link #start(VolleyRequest)}
     * in order to begin processing.
     */
    public NetworkRequestData(ResponseDelivery delivery, Network network, boolean isSync) {
        super(ResponseSupplier.NETWORK, delivery);
        mNetwork = network;
        mIsSync = isSync;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public VolleyNetworkResult<T> start(@SuppressWarnings("hiding") VolleyRequest<T> request) {
        // If the request has been canceled, don't bother dispatching it.
        if (isCanceled(request)) {
            // A canceled request gets IGNORE in sync mode and nothing at all in async mode; no
            // error is posted.
            if (mIsSync) {
                return new VolleyNetworkResult(null, request.mNetWorkDataHull, NetworkResponseState.IGNORE);
            } else {
                return null;
            }
        }
        if (!isValidateSuccess(request)) {
            if (mIsSync) {
                return new VolleyNetworkResult(null, request.mNetWorkDataHull, NetworkResponseState.PRE_FAIL);
            } else {
                return null;
            }
        }
        VolleyResponse response;
        NetworkResponseState errCode;

        // If there is no network, send a response indicating that the network is down then give up. 没有网的情况不走网络
        if (NetworkUtils.isNetworkAvailable(request.mContext)) {
            // errCode is chosen before fetching, so an unusable fetched response reports
            // NETWORK_ERROR. The offline branch makes no network call; it uses an empty response
            // and reports NETWORK_NOT_AVAILABLE.
            errCode = NetworkResponseState.NETWORK_ERROR;
            response = fetchResponseFromNetwork(request);
        } else {
            response = new VolleyResponse(ResponseSupplier.NETWORK);
            errCode = NetworkResponseState.NETWORK_NOT_AVAILABLE;
        }

        if (!isResponseAvailabe(request, response)) {
            if (!mIsSync) {
                // An error is posted only if the request wants every network callback or has no
                // cache success. Otherwise the earlier cache success stands and the request is
                // only finished.
                if (request.isAlwaysCallbackNetworkResponse() || !request.isCacheSuccess()) {
                    postError(request, errCode);
                } else {
                    request.finish();
                }
                return null;
            } else {
                // The sync result carries the error info string only when an error report is
                // pending; otherwise it carries an empty string.
                return new VolleyNetworkResult<T>(null, request.mNetWorkDataHull, errCode, request.shouldPostErrorReport() ? request.getErrorInfo() : "");
            }
        }
        return parseResponse(request, response);
    }

    private VolleyResponse fetchResponseFromNetwork(VolleyRequest<T> request) {
        // A null request gives an empty response without touching mNetwork.
        if (null == request) return new VolleyResponse(ResponseSupplier.NETWORK);

        // Perform the network request.
        VolleyResponse response;
        long startTime = 0;
        long endTime = 0;
        try {
            startTime = System.currentTimeMillis();
            response = mNetwork.performRequest(request);
            endTime = System.currentTimeMillis();
        } catch (VolleyException e) {
            e.printStackTrace();
            response = new VolleyResponse(ResponseSupplier.NETWORK);
            // A VolleyException gives an empty response, marks the request for an error report and
            // records data type 258. endTime is reset to 0, so no elapsed time is stored.
            request.setNeedPostErrorReport();
            logExpInfo(request, 258, e);
            endTime = 0;
        }

        // index 0: url, index 2: request time
        request.mNetWorkDataHull.addErrorInfo(0, request.getUrl());
        // Elapsed milliseconds go into error-info slot 2; for example, a start of 1000 and an end
        // of 1350 store "350". When the call threw, slot 2 gets an empty string. checkIsSlow reads
        // this same slot.
        if (0 != startTime && 0 != endTime) {
            long temp = endTime - startTime;
            request.mNetWorkDataHull.addErrorInfo(2, temp + "");
        } else {
            request.mNetWorkDataHull.addErrorInfo(2, "");
        }
        checkIsSlow(request);
        return response;
    }

    @SuppressWarnings("unchecked")
    private VolleyNetworkResult<T> parseResponse(VolleyRequest<T> request, VolleyResponse response) {
        DataHull dataHull = request.mNetWorkDataHull;
        try {
            request.parse(response, ResponseSupplier.NETWORK);
            // The raw data is stored before the entry check, so any later logExpInfo call can
            // include it through getSourceData.
            dataHull.setSourceData(response.data);
            Object object = request.getNetworkEntry();
            // A parse that yields no entry is treated like bad data and lands in the
            // DataIsErrException handler below.
            if (object == null) {
                throw new DataIsErrException();
            }
            // 259 is set only when both the parse and the entry check pass. Each catch sets its
            // own type (257, 256, 263, 264, 265 or 272), and checkHullType routes on that value.
            dataHull.setDataType(259);
        } catch (ParseException e) {
            e.printStackTrace();
            logExpInfo(request, 257, e);
        } catch (DataIsNullException e) {
            e.printStackTrace();
            logExpInfo(request, 256, e);
        } catch (JsonCanNotParseException e) {
            e.printStackTrace();
            request.mNetWorkDataHull.setErrMsg(request.getErrCode());
            logExpInfo(request, 263, e);
        } catch (DataIsErrException e) {
            e.printStackTrace();
            logExpInfo(request, 264, e);
        } catch (DataNoUpdateException e) {
            e.printStackTrace();
            logExpInfo(request, 265, e);
        } catch (TokenLoseException e) {
            e.printStackTrace();
            // This type is set without an exception log. It is one of the values that reach the
            // default branch of checkHullType, along with 256 and 258, and is reported as
            // NETWORK_ERROR.
            dataHull.setDataType(272);
        }
        // The message and mark id are copied whether parsing succeeded or not.
        request.mNetWorkDataHull.setMessage(request.getMessage());
        request.mNetWorkDataHull.setMarkId(request.getMarkId());
        return checkHullType(request, response);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private VolleyNetworkResult<T> checkHullType(VolleyRequest<T> request, VolleyResponse response) {
        int type = request.mNetWorkDataHull.getDataType();
        // For example, a JsonCanNotParseException leaves type 263. The request is then marked for
        // an error report, and in async mode it gets RESULT_ERROR unless an earlier cache success
        // suppresses it.
        switch (type) {
            case 259:
                // Only data that parsed successfully is cached, and it is cached before the
                // response is posted or returned.
                addNetworkDataToCache(request, response);
                if (mIsSync) {
                    return new VolleyNetworkResult(request.getNetworkEntry(), request.mNetWorkDataHull, NetworkResponseState.SUCCESS);
                }
                postResponse(request);
                break;
            case 264:
            case 263:
            case 257:
                request.setNeedPostErrorReport();
                if (mIsSync) {
                    return new VolleyNetworkResult(null, request.mNetWorkDataHull, NetworkResponseState.RESULT_ERROR, request.getErrorInfo());
                }
                if (request.isAlwaysCallbackNetworkResponse() || !request.isCacheSuccess()) {
                    postError(request, NetworkResponseState.RESULT_ERROR);
                } else {
                    request.finish();
                }
                break;
            case 265:
                if (mIsSync) {
                    return new VolleyNetworkResult(null, request.mNetWorkDataHull, NetworkResponseState.RESULT_NOT_UPDATE);
                }
                // Unlike the other failure branches, this error is posted regardless of any
                // earlier cache success.
                postError(request, NetworkResponseState.RESULT_NOT_UPDATE);
                break;
            default:
                if (mIsSync) {
                    return new VolleyNetworkResult(null, request.mNetWorkDataHull, NetworkResponseState.NETWORK_ERROR);
                }
                if (request.isAlwaysCallbackNetworkResponse() || !request.isCacheSuccess()) {
                    postError(request, NetworkResponseState.NETWORK_ERROR);
                } else {
                    request.finish();
                }
                break;
        }
        if (mIsSync) {
            return new VolleyNetworkResult(null, request.mNetWorkDataHull, NetworkResponseState.UNKONW);
        }
        return null;
    }

    private void addNetworkDataToCache(VolleyRequest<T> request, VolleyResponse response) {
        if (null == request || null == response) return;
        VolleyCache<?> cache = request.getVolleyCache();
        // A disk cache stores the raw response bytes and a database cache stores the parsed entry.
        // Any other cache type stores nothing.
        if (cache instanceof VolleyDiskCache) {
            ((VolleyDiskCache) cache).add(request, response.data);
        } else if (cache instanceof VolleyDbCache) {
            ((VolleyDbCache) cache).add(request, request.getNetworkEntry());
        }
    }

    /**
     * 记录异常信息
     */
    private void logExpInfo(VolleyRequest<T> request, int tag, Exception exp) {
        if (null == request || null == exp) return;
        DataHull hull = request.mNetWorkDataHull;
        // The tag becomes the hull's data type, which is how each catch in parseResponse steers
        // checkHullType. The log line also carries the URL and any source data already saved.
        hull.setDataType(tag);
        LetvLogApiTool.createExceptionInfo(tag, exp.getMessage(), request.getUrl(), hull.getSourceData());
    }

    private void checkIsSlow(VolleyRequest<T> request) {
        // Slot 2 holds elapsed milliseconds. SLOW_TIME_OUT is multiplied by 1000, so 2.5 would
        // give 2500; a call slower than that is marked for an error report.
        int netWorkTime = BaseTypeUtils.stoi(request.mNetWorkDataHull.getErrorInfo()[2]);
        int slowTimeOut = (int) (LetvConfig.SLOW_TIME_OUT * 1000.0);
        if (netWorkTime > slowTimeOut) {
            request.setNeedPostErrorReport();
        }
    }

}
