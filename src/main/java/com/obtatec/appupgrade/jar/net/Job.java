package com.obtatec.appupgrade.jar.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obtatec.appupgrade.jar.logic.AppUpgrade;
import com.obtatec.appupgrade.jar.utils.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * One step of an upgrade, run on a worker thread. Its messages reach handleJobMessage on the main
 * thread, where the callbacks may touch the UI; sync messages are handled at once on the sending
 * thread.
 */
public abstract class Job implements Runnable {
    private static final String TAG = "Job";
    protected Context mContext;
    protected String mPackageName;
    protected AppUpgrade mAppUpgrade;
    private volatile boolean mCanceled;
    private final Handler mHandler;

    public Job(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
        mAppUpgrade = AppUpgrade.get(packageName);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleJobMessage(msg);
            }
        };
    }

    abstract void handleJobMessage(Message msg);

    protected void handleJobSyncMessage(Message msg) {
    }

    protected Message obtainMessage(int what) {
        return mHandler.obtainMessage(what);
    }

    protected Message obtainSyncMessage(int what) {
        return Message.obtain(null, what);
    }

    protected void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    protected void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    protected void sendSyncMessage(Message msg) {
        handleJobSyncMessage(msg);
    }

    public boolean cancel() {
        boolean wasCanceled = mCanceled;
        mCanceled = true;
        return !wasCanceled;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Reads what is left of the entity's content and closes it. */
    static void consume(HttpEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            EntityUtils.consume(entity);
        } catch (IOException e) {
            Log.e(TAG, "consume: " + e);
        }
    }
}
