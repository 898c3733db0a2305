package com.letv.android.client.episode.callback;

import android.os.Bundle;

/**
 * Told by PlayAlbumController when its data or the playing video change. States: 1 reload,
 * 7 next or selection changed, 8 first playing, 9 playing video or configuration changed.
 */
public interface PlayAlbumControllerCallBack {
    void notify(int state);

    void notify(Bundle bundle);
}
