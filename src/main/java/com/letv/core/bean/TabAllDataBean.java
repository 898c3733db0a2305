/*
 * Gathers what a merged album request returns: two tab holders, the current video, the album,
 * outer recommendations, a normal-video flag and a player list. Both tab holders exist from
 * construction, while the other references stay null until set.
 */
package com.letv.core.bean;

/**
 * 合并接口（专辑）的结果：剧集与相关两个 tab，当前视频，专辑，外部推荐
 */
public class TabAllDataBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Built eagerly, so getTabVideoList and getTabRelate return a usable object unless a setter
     * replaced it with null.
     */
    private TabIndicatorBean tabVideoList = new TabIndicatorBean();
    private TabIndicatorBean tabRelate = new TabIndicatorBean();
    private VideoBean videoInfo;
    private AlbumNew albumInfo;
    private TabOuterVideoInfoBean outerVideoInfo;
    /**
     * Reads false until setNormalVideo runs.
     */
    private boolean normalVideo;
    private VideoListBean videoListPlayerLibs;

    public TabIndicatorBean getTabVideoList() {
        return tabVideoList;
    }

    public void setTabVideoList(TabIndicatorBean tabVideoList) {
        this.tabVideoList = tabVideoList;
    }

    public TabIndicatorBean getTabRelate() {
        return tabRelate;
    }

    public void setTabRelate(TabIndicatorBean tabRelate) {
        this.tabRelate = tabRelate;
    }

    public VideoBean getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    public AlbumNew getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(AlbumNew albumInfo) {
        this.albumInfo = albumInfo;
    }

    public TabOuterVideoInfoBean getOuterVideoInfo() {
        return outerVideoInfo;
    }

    public void setOuterVideoInfo(TabOuterVideoInfoBean outerVideoInfo) {
        this.outerVideoInfo = outerVideoInfo;
    }

    public boolean isNormalVideo() {
        return normalVideo;
    }

    public void setNormalVideo(boolean normalVideo) {
        this.normalVideo = normalVideo;
    }

    public void setVideoListPlayerLibs(VideoListBean videoListPlayerLibs) {
        this.videoListPlayerLibs = videoListPlayerLibs;
    }

    /** the same album as getAlbumInfo() */
    public AlbumNew getAlbum() {
        // Reads the same albumInfo field, so setAlbumInfo changes what both getters return.
        return albumInfo;
    }

}
