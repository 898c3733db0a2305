// Stand-in for the MediaTek gallery video screen modes (com.mediatek.gallery3d.video.ScreenModeManager):
// cycles the video's screen mode (big screen, full screen, cropped) and keeps the current one.
package com.mediatek.gallery3d.video;

public class ScreenModeManager {

    private static final int[] MODES = {1, 2, 4}; // big screen, full screen, cropped
    private int mScreenMode = MODES[0];

    public int getNextScreenMode() {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == mScreenMode) {
                return MODES[(i + 1) % MODES.length];
            }
        }
        return MODES[0];
    }

    public void setScreenMode(int screenMode) {
        mScreenMode = screenMode;
    }
}
