/*
 * Bundles one tab's style string, text link and video list; only the video list exists from
 * construction.
 */
package com.letv.core.bean;

/**
 * 一个 tab 的数据：样式、文字链和视频列表
 */
public class TabIndicatorDataBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private String style;
    private TabTextLinkBean textLink;
    /**
     * Starts as an empty TabVideoListBean, so getVideoList stays non-null unless setVideoList is
     * given null, while style and textLink start null.
     */
    private TabVideoListBean videoList = new TabVideoListBean();

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public TabTextLinkBean getTextLink() {
        return textLink;
    }

    public void setTextLink(TabTextLinkBean textLink) {
        this.textLink = textLink;
    }

    public TabVideoListBean getVideoList() {
        return videoList;
    }

    public void setVideoList(TabVideoListBean videoList) {
        this.videoList = videoList;
    }

}
