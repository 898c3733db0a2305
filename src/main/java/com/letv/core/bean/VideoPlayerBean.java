/*
 * Bundles the three parts of one reply: the VideoBean describing the video, the VideoFileBean with
 * its stream addresses and the AlbumPayInfoBean with pay data; each stays null until its setter
 * runs.
 */
package com.letv.core.bean;

/**
 * 播放/下载地址接口的结果
 */
public class VideoPlayerBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private VideoBean video;
    private VideoFileBean videoFile;
    private AlbumPayInfoBean payInfo;

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public VideoFileBean getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(VideoFileBean videoFile) {
        this.videoFile = videoFile;
    }

    public AlbumPayInfoBean getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(AlbumPayInfoBean payInfo) {
        this.payInfo = payInfo;
    }

}
