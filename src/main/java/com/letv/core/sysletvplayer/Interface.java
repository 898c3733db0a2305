package com.letv.core.sysletvplayer;

import android.view.View;

/**
 * The local player's contracts: the controller the panel drives, the panel the controller drives,
 * and the system events the activity forwards.
 */
public class Interface {

    /** What the panel asks of the controller; positions in seconds. */
    public interface PlayerControl {
        void onSeekTo(int pos);

        void onStart();

        void onPause();

        boolean isPlaying();

        void onBack();

        void onForward();

        void onRewind();

        void onZoom(int state);

        void onFull();

        void onHalf();

        void onShare(String url);

        void onSoundChange(int value, int direction);

        void onDlna();

        void onSmall();

        void onStartTrackingTouch();

        void onStopTrackingTouch();

        void onDestroy();
    }

    /** System events the activity's receiver forwards. */
    public interface SystemInfoListener {
        void onTimeChange();

        void onNetChange();

        void onBatteryChange(int status, int percent);

        void onScreenOn();

        void onScreenOff();

        void onUserPersent();
    }

    /** The control panel; progress and duration in seconds. */
    public interface PlayerPannelHandler extends SystemInfoListener {
        void setPlayerController(PlayerControl controller);

        View getContentView();

        void initVolume(int progress, int max);

        void updateVolume(int progress, int max);

        void initProgress(int progress, int duration);

        void updateProgress(int progress, int duration);

        void initTitle(String title, boolean isLive);

        void showLoading();

        void finishLoading();

        void play();

        void pause();

        void showOrHidePannel();
    }
}
