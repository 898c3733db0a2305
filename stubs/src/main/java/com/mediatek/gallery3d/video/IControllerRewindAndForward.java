// Stand-in for the MediaTek gallery video interfaces
// (com.mediatek.gallery3d.video.IControllerRewindAndForward): the controller overlay's extra
// button row (play/pause, previous/next).
package com.mediatek.gallery3d.video;

import com.obtatec.video.player.ControllerOverlay;

public interface IControllerRewindAndForward extends ControllerOverlay {

    interface IRewindAndForwardListener {
        void onPlayPause();

        void playNextPreVious(boolean next);
    }

    void setIListener(IRewindAndForwardListener listener);

    boolean getPlayPauseEanbled();

    boolean getTimeBarEanbled();

    void showControllerButtonsView(boolean canStop, boolean canRewind, boolean canForward);
}
