package com.letv.android.client.episode.callback;

import android.os.Bundle;

/**
 * Told by PlayAlbumController when its data or the playing video change. States: 1 reload,
 * 7 next or selection changed, 8 first playing, 9 playing video or configuration changed.
 */
public interface PlayAlbumControllerCallBack {
    int STATE_RELOAD = 1;
    int STATE_NEXT = 7;
    int STATE_FIRST_PLAYING = 8;
    int STATE_PLAYING = 9;

    void notify(int state);

    void notify(Bundle bundle);
}
