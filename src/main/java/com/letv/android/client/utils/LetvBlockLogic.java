/*
 * Detects playback stalls from a stream of loading-state reports and tells an OnBlockCallBack
 * about them. onLoading records when a loading spell begins. When loading ends after lasting
 * between 2 and 5 seconds, and the previous such spell ended less than 30 seconds earlier, it
 * calls commonBlock. While loading is shown, startTimer arms a one-shot 5-second Timer that calls
 * blockFiveSeconds at most once per spell. The caller's thread and the timer thread share state
 * through volatile fields, and reports are ignored until a type 4 or 7 report sets isOpen.
 */
package com.letv.android.client.utils;

import com.letv.core.utils.LogInfo;

import java.util.Timer;
import java.util.TimerTask;

public class LetvBlockLogic {
    private long lastBlockTime = -1;
    private volatile long beginLoading = -1;
    public volatile boolean isLoading = false;
    public boolean isOpen;
    private OnBlockCallBack mCallBack;
    private volatile boolean start = false;
    private volatile boolean isExit = false;
    private volatile boolean hasCallBack = false;

    public LetvBlockLogic(OnBlockCallBack callback) {
        this.mCallBack = callback;
    }

    /**
     * 正在播放时是否在缓冲状态
     * 
     * @param showLoading 是否显示缓冲
     * @param type 播放状态
     */
    public void onLoading(boolean showLoading, int type) {

        switch (type) {
        case 2:
            beginLoading = -1;
            lastBlockTime = -1;
            break;
        case 4:
        case 7:
            isOpen = true;
            isExit = false;
            break;
        }
        // Types 5 and 6 set the exit flag and clear every tracked value, so no stall is counted
        // until a later type 4 or 7 report reopens tracking.
        if (type == 6 || type == 5) {
            exitBlockLogic();
            beginLoading = -1;
            lastBlockTime = -1;
            isOpen = false;
            isLoading = false;
            return;
        }
        if (type == 0) {
            return;
        }
        if (isOpen) {
            long currentTime = System.currentTimeMillis();
            if (!showLoading) {
                LogInfo.log("zhuqiao", "2s卡顿>>>>>>>>>>>>>>>>>>>>>>>>");
                LogInfo.log("zhuqiao", "超过时间" + currentTime + ";"
                        + beginLoading + ";" + (currentTime - beginLoading));
                // Example: loading began at 10000 and ends at 13500, so the spell lasted 3500 ms
                // and falls in the window. If beginLoading is -1, the difference is huge and fails
                // the upper bound.
                if ((currentTime - beginLoading > 2 * 1000)
                        && (currentTime - beginLoading < 5 * 1000)) {
                    LogInfo.log("zhuqiao", " 两次卡顿时间间隔小于30S ="
                            + (currentTime - lastBlockTime));
                    // lastBlockTime starts at -1, so the first short stall never fires; only a
                    // second one within 30 s does.
                    if (currentTime - lastBlockTime < 30 * 1000) {
                        if (mCallBack != null) {
                            LogInfo.log("zhuqiao",
                                    "currentTime - lastBlockTime < 30 * 1000");
                            mCallBack.commonBlock();
                        }
                    }
                    // This is updated even when no callback fired, so each short stall starts a
                    // new 30-second window.
                    lastBlockTime = currentTime;
                }

                beginLoading = -1;
                hasCallBack = false;
            } else {
                LogInfo.log("zhuqiao", "5s卡顿>>>>>>>>>>>>>>>>>>>>>>>>");
                startTimer();
                // Only the first report of a loading spell sets beginLoading; repeated loading
                // reports keep the original start.
                if (!isLoading) {
                    beginLoading = currentTime;
                    LogInfo.log("zhuqiao", "beginLoading " + beginLoading);
                }
            }
            // This assignment comes after the check above because that check must read the
            // previous state.
            isLoading = showLoading;
        }
    }

    private void startTimer() {
        if (!start) {
            LogInfo.log("zhuqiao", "5s开始计时>>>>>>>>>>>>>>>>>>>>>>>> ");
            // The flag is checked again under the lock so concurrent reports arm only one pending
            // timer.
            synchronized (this) {
                if (!start) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            LogInfo.log("zhuqiao", "TimerTaskStart");
                            if (isExit) {
                                timer.cancel();
                            }
                            LogInfo.log("zhuqiao", "isLoading = " + isLoading
                                    + "beginLoading = " + beginLoading
                                    + "----System.currentTimeMillis() - beginLoading"
                                    + (System.currentTimeMillis() - beginLoading));
                            // The task fires only if loading is still on, the spell has not ended
                            // (beginLoading is not -1) and at least 5 s have passed.
                            if (isLoading
                                    && beginLoading != -1
                                    && !(System.currentTimeMillis()
                                            - beginLoading < 5 * 1000)) {
                                // hasCallBack is cleared when loading ends, so this fires at most
                                // once per spell.
                                if (!hasCallBack) {

                                    if (mCallBack != null) {
                                        LogInfo.log("zhuqiao",
                                                "5s回调>>>>>>>>>>>>>>>>>>>>>>>>");
                                        mCallBack.blockFiveSeconds();
                                    }
                                    hasCallBack = true;
                                }
                            }
                            timer.cancel();
                            // Clearing start lets the next loading report arm a fresh timer.
                            start = false;
                        }
                    }, 5 * 1000);
                    // If exit was already requested, the timer is cancelled before it runs and
                    // start stays false.
                    if (isExit) {
                        timer.cancel();
                    } else {
                        start = true;
                    }
                }
            }
        }
    }

    public void exitBlockLogic() {
        isExit = true;
    }

    public interface OnBlockCallBack {

        void blockFiveSeconds();

        void blockSuggest(String str);

        void commonBlock();

    }

}
