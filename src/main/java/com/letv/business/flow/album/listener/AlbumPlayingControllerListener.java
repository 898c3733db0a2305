package com.letv.business.flow.album.listener;

import com.letv.core.bean.VideoBean;

/**
 * Told by the play flow which video is playing now.
 */
public interface AlbumPlayingControllerListener {
    void setPlayingVideoBean(VideoBean videoBean);
}
