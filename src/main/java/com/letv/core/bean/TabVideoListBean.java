/*
 * Holds one tab's video data: page and count strings, two more text flags, a style, three video
 * lists, one own video, a recommended album and a by-date album list. The three lists start empty
 * and are handed out as the same objects the bean holds, while the single objects start null.
 */
package com.letv.core.bean;

import java.util.ArrayList;

/**
 * 一个 tab 的视频列表；计数是数字串
 */
public class TabVideoListBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * pagenum, totalNum and episodeNum are kept as given; for "20" a caller gets the string "20"
     * and must parse it to count.
     */
    private String pagenum;
    private String totalNum;
    private String episodeNum;
    /**
     * Stored as text with no check on the values it may take.
     */
    private String showOuterVideolist;
    private String varietyShow;
    private String style;
    /**
     * Each list starts empty, so its getter is non-null until a setter passes null.
     */
    private ArrayList<VideoBean> videoInfoList = new ArrayList<VideoBean>();
    private ArrayList<VideoBean> previewList = new ArrayList<VideoBean>();
    private ArrayList<VideoBean> recDataList = new ArrayList<VideoBean>();
    /**
     * selfVideo, recAlbumInfo and albumNewListByDatePlayerLibs stay null until their setters run.
     */
    private VideoBean selfVideo;
    private RecAlbumBean recAlbumInfo;
    private AlbumNewListByDateBean albumNewListByDatePlayerLibs;

    public String getPagenum() {
        return pagenum;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getEpisodeNum() {
        return episodeNum;
    }

    public void setEpisodeNum(String episodeNum) {
        this.episodeNum = episodeNum;
    }

    public String getShowOuterVideolist() {
        return showOuterVideolist;
    }

    public void setShowOuterVideolist(String showOuterVideolist) {
        this.showOuterVideolist = showOuterVideolist;
    }

    public String getVarietyShow() {
        return varietyShow;
    }

    public void setVarietyShow(String varietyShow) {
        this.varietyShow = varietyShow;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public ArrayList<VideoBean> getVideoInfoList() {
        // Returns the live list, not a copy; adding through it changes this bean.
        return videoInfoList;
    }

    public void setVideoInfoList(ArrayList<VideoBean> videoInfoList) {
        // Keeps the caller's list object, dropping the initial empty one.
        this.videoInfoList = videoInfoList;
    }

    public ArrayList<VideoBean> getPreviewList() {
        return previewList;
    }

    public void setPreviewList(ArrayList<VideoBean> previewList) {
        this.previewList = previewList;
    }

    public ArrayList<VideoBean> getRecDataList() {
        return recDataList;
    }

    public void setRecDataList(ArrayList<VideoBean> recDataList) {
        this.recDataList = recDataList;
    }

    public VideoBean getSelfVideo() {
        return selfVideo;
    }

    public void setSelfVideo(VideoBean selfVideo) {
        this.selfVideo = selfVideo;
    }

    public RecAlbumBean getRecAlbumInfo() {
        return recAlbumInfo;
    }

    public void setRecAlbumInfo(RecAlbumBean recAlbumInfo) {
        this.recAlbumInfo = recAlbumInfo;
    }

    public AlbumNewListByDateBean getAlbumNewListByDatePlayerLibs() {
        return albumNewListByDatePlayerLibs;
    }

    public void setAlbumNewListByDatePlayerLibs(AlbumNewListByDateBean albumNewListByDatePlayerLibs) {
        this.albumNewListByDatePlayerLibs = albumNewListByDatePlayerLibs;
    }

}
