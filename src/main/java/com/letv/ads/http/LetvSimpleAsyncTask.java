/*
 * Runs a task on its own thread in three steps: onPreExecute on the main thread, then
 * doInBackground on this thread, then onPostExecute back on the main thread. A latch makes the
 * worker wait until onPreExecute has finished. The cancel flag is checked before and after
 * doInBackground and again on the main thread, but it does not stop doInBackground once that has
 * started.
 */
package com.letv.ads.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public abstract class LetvSimpleAsyncTask<T> extends Thread implements LetvSimpleAsyncTaskInterface<T> {

    protected Context context;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread
     * constructed the task.
     */
    private Handler handler;

    public LetvSimpleAsyncTask(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    // 是否取消任务
    private boolean isCancel = false;

    public boolean isCancel() {
        return isCancel;
    }

    public void cancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    @Override
    public final void run() {
        // Off the main thread onPreExecute is queued, and this thread waits until it has run
        // before doInBackground starts.
        final CountDownLatch preExecuted = new CountDownLatch(1);
        postUI(new Runnable() {

            @Override
            public void run() {
                try {
                    onPreExecute();
                } finally {
                    // Counting down in finally releases the worker even if onPreExecute throws.
                    preExecuted.countDown();
                }
            }
        });

        try {
            preExecuted.await();
        } catch (InterruptedException e) {
            // Restores the interrupt status and abandons the task without calling doInBackground.
            Thread.currentThread().interrupt();
            return;
        }

        if (isCancel) {
            return;
        }

        final T result = doInBackground();

        if (isCancel) {
            return;
        }

        postUI(new Runnable() {

            @Override
            public void run() {
                if (!isCancel)
                    onPostExecute(result);

            }
        });
    }

    private void postUI(Runnable runnable) {
        // Runs inline when already on the main thread; if run() is called directly there,
        // doInBackground also runs on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
