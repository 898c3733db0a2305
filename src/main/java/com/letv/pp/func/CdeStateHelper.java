package com.letv.pp.func;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.letv.pp.listener.CdeStateListener;

import org.json.JSONObject;

/**
 *
 * 这里只获取 下载时长，默认每秒一次，若获取下载时长不变化，则不回调
 *
 * http://127.0.0.1:port/state/play?id=%1$s&cde=1&...
 *
 */
public class CdeStateHelper {
    private static final String TAG = "CdeStateHelper";

    private static final int MSG_STATE_CHANGE = 1;

    private long mLastDuration;
    private String mStateUrl;
    private long mSleepTime = 1000;

    private Thread mStateThread;
    private final StateHandler mStateHandler;
    private final CdeStateListener mListener;
    private boolean mIsLooper;

    public CdeStateHelper(CdeStateListener listener, Looper looper) {
        mListener = listener;
        // A null looper falls back to the calling thread's looper, so that thread must have one,
        // and listener callbacks run there.
        mStateHandler = new StateHandler(looper == null ? Looper.myLooper() : looper);
    }

    /**
     * 使用默认的刷新间隔
     */
    public boolean start(String url) {
        return start(url, mSleepTime);
    }

    public boolean start(String playUrl, long millis) {
        if (TextUtils.isEmpty(playUrl) || !playUrl.startsWith("http://127.0.0.1")) {
            LogTool.e(TAG, "start. state url(null), play url(%s)", playUrl);
            mStateUrl = null;
            return false;
        }
        mStateUrl = playUrl.replace("/play?", "/state/play?") + "&cde=1&simple=1&maxDuration=1000";
        // intervals below 500ms are ignored
        if (millis >= 500) {
            mSleepTime = millis;
        }

        // The URL and interval are already stored at this point, so a call that finds a thread
        // running returns false but still changes what that thread polls next.
        if (mStateThread == null) {
            mIsLooper = true;
            mStateThread = new Thread(){
                public void run() {
                    LogTool.i(TAG, "start. thread run, state url(%s)", mStateUrl);
                    doGetStateHandle();
                    LogTool.i(TAG, "start. thread end, state url(%s)", mStateUrl);
                    // Only the current thread clears the URL, so a thread ending after stop() and
                    // a new start() leaves the newer URL alone.
                    if (mStateThread == this) {
                        mStateUrl = "";
                    }
                };
            };
            try {
                mStateThread.start();
                return true;
            } catch (Exception e) {
                LogTool.e(TAG, "start. " + e.toString());
            }
        } else {
            LogTool.e(TAG, "start. thread already running, play url(%s)", playUrl);
        }
        return false;
    }

    public boolean stop() {
        if (mStateThread != null) {
            // The interrupt breaks the sleep, but stop() returns without waiting for the thread to
            // end.
            mIsLooper = false;
            try {
                mStateThread.interrupt();
            } catch (Exception e) {}
            mStateThread = null;
            return true;
        }
        return false;
    }

    /**
     * 获取上次下载时长
     */
    public long getDownloadDuration() {
        return mLastDuration;
    }

    private void doGetStateHandle() {
        String newStateRsp;
        JSONObject json;
        long newDuration;
        // Counts consecutive failures, whether an empty response or a bad JSON body; a success
        // resets it, and the fifth failure in a row ends the thread.
        int failedCount = 0;
        while (mIsLooper) {
            newStateRsp = Func.doHttpGet(mStateUrl, true, 5, 5);
            if (!TextUtils.isEmpty(newStateRsp)) {
                try {
                    json = new JSONObject(newStateRsp);
                    newDuration = json.getJSONObject("data").getInt("downloadedDuration");
                    // Only a changed value is posted; it is narrowed to int to fit arg1.
                    if (mLastDuration != newDuration) {
                        mLastDuration = newDuration;
                        // Checking mIsLooper again keeps a reply that arrives after stop() from
                        // reaching the listener.
                        if (mListener != null && mIsLooper) {
                            mStateHandler.sendMessage(mStateHandler.obtainMessage(MSG_STATE_CHANGE, (int)mLastDuration, 0));
                        }
                    }
                    failedCount = 0;
                } catch (Exception e) {
                    if (++failedCount >= 5) {
                        LogTool.e(TAG, "doGetStateHandle. json failed count(%s)", failedCount);
                        break;
                    }
                }
            } else if (++failedCount >= 5) {
                LogTool.e(TAG, "doGetStateHandle. http failed count(%s)", failedCount);
                break;
            }
            try {
                // mSleepTime is read on every pass, so a later start() call changes the pace of a
                // running thread.
                Thread.sleep(mSleepTime);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private class StateHandler extends Handler {
        public StateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATE_CHANGE: {
                    if (mListener != null) {
                        mListener.onDownloadDurationChange(msg.arg1);
                    }
                    break;
                }
            }
        }
    }


}
