/*
 * Contract for the on-screen playback controls of the player. The player drives an implementation
 * through the show methods (loading, playing, paused, ended, error) and through setTimes, while
 * the overlay reports user actions such as play/pause, seeking and replay back through the
 * registered Listener. Its view is exposed through getView so it can be placed in the player's
 * layout.
 */
package com.obtatec.video.player;

import android.view.View;

public interface ControllerOverlay {
    public interface Listener {
        void onPlayPause();

        void onSeekStart();

        void onSeekMove(int time);

        void onSeekEnd(int time);

        void onShown();

        void onHidden();

        void onReplay();

        boolean onIsRTSP();
    }

    public void setListener(Listener listener);

    public void setCanReplay(boolean canReplay);

    /**
     * The states for the overlay
     */
    public void showLoading();

    public void showErrorMessage(String message);

    public void showPaused();

    public void showPlaying();

    public void showEnded();

    public void setPlayPauseReplayResume();

    public void show(boolean show);

    public void setTimes(int currentTime, int totalTime);

    public void setViewEnabled(boolean enabled);

    public View getView();

}
