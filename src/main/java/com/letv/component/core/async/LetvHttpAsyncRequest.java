/*
 * Runs one HTTP request per execute call and hands the parsed result to a TaskCallBack. Subclasses
 * supply request parameters and a parser, and can override the timeouts, gzip, headers, cookies,
 * redirect limit, retry limit and sync mode. execute sends control either through an AsyncTask on
 * the shared pool or straight through on the caller's thread. Every path goes from a network check
 * to an attempt via LetvHttpClient, then parsing, then retries while the result is not the parsed
 * state 259. retryCount is per-instance state that execute resets and the retries share.
 */
package com.letv.component.core.async;

import android.content.Context;
import android.os.AsyncTask;

import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.bean.LetvDataHull;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvHttpClient;
import com.letv.component.utils.ApnChecker;
import com.letv.component.utils.NetWorkTypeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class LetvHttpAsyncRequest {
    /**
     * Counts the retries already made in the current execute call; compared against
     * getTotalRetryCount in retryRequest.
     */
    protected int retryCount = 0;
    private TaskCallBack mCallBack;
    protected Context context;
    /**
     * Bounded to 10 waiting tasks; ThreadPoolExecutor only adds threads beyond the core once this
     * queue is full.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
 
    /**
     * Five core threads, up to 128 in total, and extra threads exit after 1 second idle. When all
     * 128 threads are busy and the queue holds 10 tasks, the default policy rejects further
     * submissions.
     */
    public static final Executor THREAD_POOL_EXECUTOR
    = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory);

    public abstract LetvHttpBaseParameter getRequestParams(Object... objects);

    public abstract LetvBaseBean parseData(String data) throws Exception;

    public LetvHttpAsyncRequest(Context context, TaskCallBack callBack) {
        super();
        this.context = context;
        this.mCallBack = callBack;
    }

    /**
     * Final so the retry counter is always cleared before a new run; the retry chain of a previous
     * call on this instance would share it.
     */
    public final void execute(Object... objects) {
        retryCount = 0;

        // In sync mode the network work and the callback both run on the calling thread.
        if (!isSync()) {
            new AsyncTask<Object, Integer, LetvDataHull>() {

                @Override
                protected LetvDataHull doInBackground(Object... params) {
                    return requestData(params);
                }

                // AsyncTask runs this on the main thread, so the callback sees results there in
                // async mode.
                protected void onPostExecute(LetvDataHull result) {

                    super.onPostExecute(result);
                    onDataResponse(result);
                }
            }.executeOnExecutor(THREAD_POOL_EXECUTOR, objects);
        } else {
            onDataResponse(requestData(objects));
        }
    }

    /**
     * Maps the hull to callback codes: 259 gives 0 with the entity, 258 gives 2, 272 gives 3, and
     * any other value gives 1 with the hull's message.
     */
    private void onDataResponse(LetvDataHull data) {

        if (mCallBack != null) {

            // 259: data parsed successfully
            if (data.dataType == 259) {

                mCallBack.callback(0, "", data.dataEntity);
            } else if (data.dataType == 258) {

                mCallBack.callback(2, "", null);

            // 272: no network available
            } else if (data.dataType == 272) {

                mCallBack.callback(3, "", null);
            } else {

                mCallBack.callback(1, data.message, null);
            }
        }
    }

    /**
     * The network is checked once per execute call; retries go to the overload below and skip this
     * check.
     */
    private LetvDataHull requestData(Object... params) {

        if (NetWorkTypeUtils.isNetAvailable(context)) {
            return requestData(getRequestParams(params));
        }

        LetvDataHull result = new LetvDataHull();
        result.dataType = 272;
        return result;
    }

    /**
     * Each attempt builds a fresh client with the configured redirect limit.
     */
    protected LetvDataHull requestData(LetvHttpBaseParameter params) {

        LetvHttpClient client = new LetvHttpClient();
        client.setRedirectCount(getRedirectCount());

        LetvDataHull result = client.requestData(params,
                ApnChecker.getProxy(context),
                getReadTimeOut(), getConnectTimeOut(), isSupportGzip(),
                getHeader(), getCookies());
        // A parse exception marks the hull 263, so it is retried like a failed request.
        if (result.sourceData != null) {
            try {
                result.dataEntity = parseData(result.sourceData);
                result.dataType = 259;
            } catch (Exception e) {
                e.printStackTrace();
                result.dataType = 263;
            }
        }
        // Retries recurse through retryRequest. With the default limit of 3 there are up to 4
        // attempts: 0→1→2→3, and then the last hull is returned.
        if (result.dataType != 259) {
            result = retryRequest(result, client.getResponseHeader(), params);
        }
        return result;
    }

    protected LetvDataHull retryRequest(LetvDataHull result,
            Map<String, List<String>> header, LetvHttpBaseParameter params) {

        // Returns the failed hull unchanged once the limit is reached, so the caller gets the last
        // failure.
        if (retryCount >= getTotalRetryCount()) {
            return result;
        }
        retryCount++;
        return requestData(params);
    }

    protected int getTotalRetryCount() {
        return 3;
    }

    protected int getReadTimeOut() {
        return 10000;
    }

    protected int getConnectTimeOut() {
        return 10000;
    }

    protected boolean isSync() {
        return false;
    }

    protected boolean isSupportGzip() {
        return false;
    }

    protected HashMap<String, String> getHeader() {
        return null;
    }

    protected String getCookies() {
        return null;
    }

    protected int getRedirectCount() {
        return 3;
    }

}
