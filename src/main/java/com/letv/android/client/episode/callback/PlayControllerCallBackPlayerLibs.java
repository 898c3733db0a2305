package com.letv.android.client.episode.callback;

/**
 * The bottom bar's actions on the playing album.
 */
public interface PlayControllerCallBackPlayerLibs {
    void favorite();

    void cancelFavorite();

    void openDownload();

    void closeDownload();

    void share();
}
