/**
 * Stand-in for the video SDK's native player engine: its listener interfaces.
 */
package com.letv.component.player;

public class Interface {

    /** Told each time the player view changes state (one of the LetvMediaPlayerControl STATE_ values). */
    public interface OnVideoViewStateChangeListener {
        void onChange(int state);
    }
}
