/*
 * Wraps one MediaPlayer at a time behind the VideoView calls the player screens make. setVideoURI
 * releases any previous player, builds a new one with wrapping listeners and starts asynchronous
 * preparation; until preparation ends, seeks and starts are recorded and applied then, and queries
 * return neutral values. The surface holder is attached when both the player and the surface
 * exist, from whichever side appears second.
 */
package com.obtatec.video.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Map;

/**
 * The video surface of the player screens: a SurfaceView playing through Android's MediaPlayer,
 * with the VideoView calls the players use. Positions and durations are int ms.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    /**
     * Seek requested before preparation; only positive values are applied once prepared.
     */
    private int mSeekWhenPrepared;
    private SurfaceHolder mHolder;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnErrorListener mErrorListener;

    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // Releases the earlier player so only one exists at a time.
        stopPlayback();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // The pending seek is applied before the outer prepared listener runs.
                if (mSeekWhenPrepared > 0) {
                    mp.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(mp);
                }
                // Honours a start() requested while the player was loading.
                if (mStartWhenPrepared) {
                    start();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the pending start so a finished video is not started again by itself.
                mStartWhenPrepared = false;
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(mp);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // After an error the queries fall back to duration -1 and position 0 until a new
                // uri is prepared.
                mPrepared = false;
                // Without a listener the error is unhandled, so MediaPlayer goes on to its
                // completion callback.
                return mErrorListener != null && mErrorListener.onError(mp, what, extra);
            }
        });
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(getContext(), uri, headers);
            // Without a surface yet, surfaceCreated attaches it later.
            if (mHolder != null) {
                mPlayer.setDisplay(mHolder);
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // a source that cannot be opened is reported as an error, as VideoView does
            if (mErrorListener != null) {
                mErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mErrorListener = l;
    }

    public void start() {
        if (mPrepared) {
            mPlayer.start();
        }
        // Recorded even when prepared, so a player still loading starts once ready.
        mStartWhenPrepared = true;
    }

    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        // Clears any pending start, so a pause during loading keeps the video paused when
        // prepared.
        mStartWhenPrepared = false;
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public int getDuration() {
        // -1 before preparation; saveRecord in the player screen skips saving in that state.
        return mPrepared ? mPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        if (mPlayer != null) {
            // Reset before release; with no player held this only clears the flags.
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mStartWhenPrepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Drops the holder so a later setVideoURI does not attach a destroyed surface.
        mHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
