// Stand-in for the video SDK's native player engine (its player control), over Android's MediaPlayer.
package com.letv.component.player;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;

import com.letv.component.player.Interface.OnVideoViewStateChangeListener;

/**
 * Stand-in for the video SDK's native player engine: the player the engine builds, as the callers
 * use it (a view that plays one media path, in milliseconds).
 */
public interface LetvMediaPlayerControl extends MediaController.MediaPlayerControl {

    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_PLAYBACK_COMPLETED = 5;

    View getView();

    void setVideoPath(String path);

    void stopPlayback();

    void forward();

    void rewind();

    boolean isInPlaybackState();

    void setMediaController(MediaController controller);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener l);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener l);

    void setOnInfoListener(MediaPlayer.OnInfoListener l);

    void setOnErrorListener(MediaPlayer.OnErrorListener l);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l);

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l);

    void setVideoViewStateChangeListener(OnVideoViewStateChangeListener l);
}
