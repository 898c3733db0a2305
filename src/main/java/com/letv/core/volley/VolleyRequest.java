/*
 * A request carries its own settings (url, parser, cache, the order of its cache and network
 * passes, timeout, retries, headers and bodies) and also its own results. add() puts it on the
 * shared queue's cache or network side, chosen by its RequestManner and the pass that comes next.
 * parse() fills the cache or network entry and copies the parser's mark id, message and error
 * code. The deliver methods then hand the entry and the matching DataHull to the callback. The
 * flag that deliverCacheResponse sets is what sends a CACHE_FAIL_THEN_NETWORK request to the
 * network on its next add(), and finish() drops the request from the queue's in-flight set.
 */
package com.letv.core.volley;

import android.content.Context;
import android.text.TextUtils;

import com.letv.core.bean.DataHull;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.bean.UploadFileBean;
import com.letv.core.parser.LetvBaseParser;
import com.letv.core.volley.VolleyResponse.CacheResponseState;
import com.letv.core.volley.VolleyResponse.NetworkResponseState;
import com.letv.core.volley.VolleyResponse.ResponseSupplier;
import com.letv.core.volley.exception.DataIsErrException;
import com.letv.core.volley.exception.DataIsNullException;
import com.letv.core.volley.exception.DataNoUpdateException;
import com.letv.core.volley.exception.JsonCanNotParseException;
import com.letv.core.volley.exception.ParseException;
import com.letv.core.volley.exception.TokenLoseException;
import com.letv.core.volley.listener.OnEntryResponse;
import com.letv.core.volley.listener.VolleyCache;
import com.letv.core.volley.toolbox.VolleyNoCache;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of the engine: where to ask (url), how to read the answer (parser), where to keep it
 * (cache), in what order to ask cache and network (RequestManner), and whom to tell (callback, on
 * the main thread).
 */
public abstract class VolleyRequest<T extends LetvBaseBean> {

    /** 缓存与网络的先后 */
    public enum RequestManner {
        NETWORK_ONLY, CACHE_ONLY, CACHE_THEN_NETROWK, NETWORK_THEN_CACHE, CACHE_FAIL_THEN_NETWORK
    }

    public enum HttpRequestMethod {
        GET, POST
    }

    private static final int DEFAULT_TIME_OUT = 15000;

    public final Context mContext;
    /**
     * With this default a request starts on the cache queue and reaches the network only if it is
     * added again.
     */
    public RequestManner mRequestType = RequestManner.CACHE_THEN_NETROWK;
    public HttpRequestMethod mHttpRequestMethod = HttpRequestMethod.GET;
    public final Map<String, String> mHeadMap = new HashMap<String, String>();
    /** connect and read timeout, ms */
    public int mTimeOut = DEFAULT_TIME_OUT;
    /**
     * Each pass has its own hull, so the network outcome does not overwrite the cache outcome;
     * isValidateSuccess records its failures in the network hull.
     */
    public final DataHull mCacheDataHull = new DataHull();
    public final DataHull mNetWorkDataHull = new DataHull();

    private final Class<T> mClz;
    private String mUrl;
    private String mTag;
    private LetvBaseParser<T, ?> mParser;
    /**
     * A VolleyNoCache is in place until setCache is called, so mCache is null only if a caller
     * passes null.
     */
    private VolleyCache<?> mCache = new VolleyNoCache();
    private OnEntryResponse<T> mCallback;
    private final RetryPolicy mRetryPolicy = new RetryPolicy();
    private byte[] mPostBody;
    private Map<String, String> mPostFileBody;
    private UploadFileBean[] mFileBody;

    private T mCacheEntry;
    private T mNetworkEntry;
    private boolean mCacheSuccess;
    private boolean mAlwaysCallbackNetworkResponse;
    private boolean mNeedPostErrorReport;
    /**
     * Empty strings instead of null, and parse() keeps it that way, so getMarkId and getMessage
     * never return null.
     */
    private String mMarkId = "";
    private String mMessage = "";
    private int mErrCode;

    /** set once the cache pass has been delivered */
    private boolean mCachePassDone;
    /** the pass add() queued last */
    private volatile boolean mNetworkPass;
    private volatile boolean mCanceled;
    private volatile boolean mFinished;

    protected VolleyRequest(Context context, Class<T> clz) {
        // Keeps the application context when there is one, so the request does not hold on to an
        // Activity; a null context stays null.
        mContext = context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext();
        mClz = clz;
    }

    // ---- building ----

    public VolleyRequest<T> setUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public VolleyRequest<T> setTag(String tag) {
        mTag = tag;
        return this;
    }

    public String getTag() {
        return mTag;
    }

    /** The parser gets the request's bean class when it has none. */
    public VolleyRequest<T> setParser(LetvBaseParser<T, ?> parser) {
        mParser = parser;
        // Only a missing class is filled in; a parser that already has one keeps it, and a null
        // parser is stored as it is, which makes isValidateSuccess fail.
        if (parser != null && parser.getClz() == null && mClz != null) {
            parser.setClz(mClz);
        }
        return this;
    }

    public VolleyRequest<T> setCache(VolleyCache<?> cache) {
        mCache = cache;
        return this;
    }

    public VolleyCache<?> getVolleyCache() {
        return mCache;
    }

    public VolleyRequest<T> setCallback(OnEntryResponse<T> callback) {
        mCallback = callback;
        return this;
    }

    public VolleyRequest<T> setRequestType(RequestManner type) {
        mRequestType = type;
        return this;
    }

    public VolleyRequest<T> setMaxRetries(int maxRetries) {
        mRetryPolicy.setMaxRetries(maxRetries);
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public byte[] getPostBody() {
        return mPostBody;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public Map<String, String> getPostFileBody() {
        return mPostFileBody;
    }

    public UploadFileBean[] getFileBody() {
        return mFileBody;
    }

    public boolean isAlwaysCallbackNetworkResponse() {
        return mAlwaysCallbackNetworkResponse;
    }

    // ---- running ----

    /**
     * Queues the request for its next pass: the network for NETWORK_ONLY and NETWORK_THEN_CACHE,
     * and for CACHE_FAIL_THEN_NETWORK once its cache pass is done; the cache otherwise.
     */
    public void add() {
        // Cleared on every add() so that finish() for this pass reaches the queue again; otherwise
        // a second pass's finish() would do nothing.
        mFinished = false;
        VolleyRequestQueue queue = Volley.getQueue();
        boolean network;
        switch (mRequestType) {
            case NETWORK_ONLY:
            case NETWORK_THEN_CACHE:
                network = true;
                break;
            case CACHE_FAIL_THEN_NETWORK:
                // The first add() of a CACHE_FAIL_THEN_NETWORK request goes to the cache; once
                // deliverCacheResponse has set mCachePassDone, the next add() goes to the network.
                network = mCachePassDone;
                break;
            default:
                network = false;
                break;
        }
        // Recorded before queuing, so isValidateSuccess knows which pass it is checking.
        mNetworkPass = network;
        queue.add(this, network);
    }

    /** A parser is needed; a url only for a network pass (callers may set it on the cache answer). */
    public boolean isValidateSuccess() {
        if (mParser == null) {
            mNetWorkDataHull.setDataType(DataHull.DataType.DATA_PARSER_IS_NULL);
            return false;
        }
        // A cache pass with no url still passes, so the url can be set after the cache answer has
        // arrived.
        if (mNetworkPass && TextUtils.isEmpty(mUrl)) {
            mNetWorkDataHull.setDataType(DataHull.DataType.PARAMS_IS_NULL);
            return false;
        }
        return true;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Takes the request off the queue; a second call does nothing. */
    public void finish() {
        // Each add() can reach the queue's finish once, however often finish() is called.
        if (!mFinished) {
            mFinished = true;
            Volley.getQueue().finish(this);
        }
    }

    /**
     * Reads the response with the parser into the cache or network entry, keeping the parser's
     * mark id, message and status code.
     */
    public void parse(VolleyResponse response, ResponseSupplier supplier) throws ParseException,
            DataIsNullException, JsonCanNotParseException, DataIsErrException, DataNoUpdateException,
            TokenLoseException {
        if (mParser == null) {
            throw new ParseException();
        }
        try {
            // A null response gives the parser null data; the parser's result or its exception
            // decides the outcome.
            T result = mParser.doParse(response == null ? null : response.data);
            // Any supplier other than NETWORK, which is only CACHE, stores into the cache entry.
            if (supplier == ResponseSupplier.NETWORK) {
                mNetworkEntry = result;
            } else {
                mCacheEntry = result;
            }
        } finally {
            mMarkId = mParser.getMarkId() == null ? "" : mParser.getMarkId();
            mMessage = mParser.getMessage() == null ? "" : mParser.getMessage();
            mErrCode = mParser.getErrCode();
        }
    }

    @SuppressWarnings("unchecked")
    public void setCacheEntry(LetvBaseBean entry) {
        // The cast is not checked at run time, so a bean of another type fails with a
        // ClassCastException only where getCacheEntry's result is used as T.
        mCacheEntry = (T) entry;
    }

    public T getCacheEntry() {
        return mCacheEntry;
    }

    public T getNetworkEntry() {
        return mNetworkEntry;
    }

    public void setCacheSuccess() {
        mCacheSuccess = true;
    }

    public boolean isCacheSuccess() {
        return mCacheSuccess;
    }

    public String getMarkId() {
        return mMarkId;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public void setNeedPostErrorReport() {
        mNeedPostErrorReport = true;
    }

    public boolean shouldPostErrorReport() {
        return mNeedPostErrorReport;
    }

    /** url, HTTP status and time (ms) of the network pass */
    public String getErrorInfo() {
        String[] info = mNetWorkDataHull.getErrorInfo();
        // The first three items of the hull's error info are read as url, HTTP code and time in
        // ms, and the hull's data type is added to them.
        return "url=" + info[0] + " code=" + info[1] + " time=" + info[2] + "ms type=" + mNetWorkDataHull.getDataType();
    }

    // ---- delivery (main thread) ----

    public void deliverCacheResponse(CacheResponseState state) {
        // Set before the callback, so an add() made inside onCacheResponse already goes to the
        // network for CACHE_FAIL_THEN_NETWORK.
        mCachePassDone = true;
        if (mCallback != null) {
            // The entry is passed only on SUCCESS; ERROR and IGNORE pass null even when an entry
            // was parsed.
            mCallback.onCacheResponse(this, state == CacheResponseState.SUCCESS ? mCacheEntry : null, mCacheDataHull, state);
        }
    }

    public void deliverNetworkResponse(NetworkResponseState state) {
        if (mCallback != null) {
            // As with the cache pass, only SUCCESS carries the network entry; every other state
            // passes null.
            mCallback.onNetworkResponse(this, state == NetworkResponseState.SUCCESS ? mNetworkEntry : null, mNetWorkDataHull, state);
        }
    }

    public void deliverErrorReport() {
        if (mCallback != null) {
            mCallback.onErrorReport(this, getErrorInfo());
        }
    }
}
