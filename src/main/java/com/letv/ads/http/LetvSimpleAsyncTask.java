package com.letv.ads.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class LetvSimpleAsyncTask<T> extends Thread implements LetvSimpleAsyncTaskInterface<T> {

    protected Context context;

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
        // Off the main thread this only queues onPreExecute, so doInBackground may start before it
        // has run.
        postUI(new Runnable() {

            @Override
            public void run() {
                onPreExecute();
            }
        });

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
                // Checked again on the main thread, so a cancel after doInBackground still stops
                // onPostExecute.
                if (!isCancel)
                    onPostExecute(result);

            }
        });
    }

    private void postUI(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
