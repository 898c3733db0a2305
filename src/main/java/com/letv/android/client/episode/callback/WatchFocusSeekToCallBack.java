package com.letv.android.client.episode.callback;

/**
 * A watching-focus row seeks the player.
 */
public interface WatchFocusSeekToCallBack {
    void seekTo(long ms);

    boolean hasInited();
}
