/*
 * Stores one play record, with album and video ids plus played and total durations, set and read
 * without validation or unit conversion.
 */
package com.letv.core.bean;

/**
 * 播放记录
 */
public class PlayRecord implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * The album id is an int, capped at 2,147,483,647, while videoId and both durations are long;
     * all of them read 0 until set.
     */
    private int albumId;
    private long videoId;
    private long playedDuration;
    private long totalDuration;

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setPlayedDuration(long playedDuration) {
        this.playedDuration = playedDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

}
