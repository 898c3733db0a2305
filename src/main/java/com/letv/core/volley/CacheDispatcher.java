/*
 * Background worker thread that drains the cache queue. It blocks on take(), and each request goes
 * to a new asynchronous CacheRequestData. That CacheRequestData posts its result through the
 * shared ResponseDelivery. quit() stops the loop by setting a volatile flag and then interrupting
 * the blocked take().
 */
package com.letv.core.volley;

import android.os.Process;

import com.letv.core.volley.listener.ResponseDelivery;

import java.util.concurrent.BlockingQueue;

public class CacheDispatcher extends Thread {

    /** 缓存队列 */
    private final BlockingQueue<VolleyRequest<?>> mCacheQueue;

    /** 发送从缓存返回的Response */
    private final ResponseDelivery mDelivery;

    /** 退出标志 */
    private volatile boolean mQuit = false;

    /**
     * Only the cache queue and the delivery are stored.
     */
    public CacheDispatcher(BlockingQueue<VolleyRequest<?>> cacheQueue,
            BlockingQueue<VolleyRequest<?>> queue, ResponseDelivery delivery) {
        mDelivery = delivery;
        mCacheQueue = cacheQueue;
    }

    /**
     * The flag is set before interrupt(), so the interrupted take() sees mQuit as true and the
     * thread exits.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        // 设置为后台线程优先级
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // An interrupt while mQuit is false is swallowed, and the loop goes back to waiting.
        while (true) {

            try {

                VolleyRequest request;

                // 如果队列中请求数量为0，发生阻塞
                request = mCacheQueue.take();

                // isSync is false, so start() posts results through mDelivery and returns null;
                // the return value is ignored here.
                new CacheRequestData<>(mDelivery, false).start(request);

            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    // Returning ends run() and so the thread.
                    return;
                }
            }
        }

    }
}
