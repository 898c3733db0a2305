// Stand-in for the MediaTek gallery extension interfaces
// (com.mediatek.gallery3d.ext.IContrllerOverlayExt): the player's controller overlay extras
// (buffering, reconnecting, playing info, bottom panel).
package com.mediatek.gallery3d.ext;

public interface IContrllerOverlayExt {

    void showBuffering(boolean finished, int percent);

    void clearBuffering();

    void showReconnecting(int count);

    void showReconnectingError();

    void setPlayingInfo(boolean live);

    void setCanPause(boolean able);

    void setCanScrubbing(boolean able);

    void setBottomPanel(boolean alwaysShow, boolean foreShow);

    boolean isPlayingEnd();
}
