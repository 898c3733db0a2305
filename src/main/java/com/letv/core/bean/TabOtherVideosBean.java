/*
 * Holds the other videos of an outer recommendation in one list that starts empty.
 */
package com.letv.core.bean;

import java.util.ArrayList;

/**
 * 外部推荐里的其他视频
 */
public class TabOtherVideosBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private ArrayList<VideoBean> videoInfoList = new ArrayList<VideoBean>();

    /**
     * Returns the stored list itself, so adding to it changes this bean.
     */
    public ArrayList<VideoBean> getVideoInfoList() {
        return videoInfoList;
    }

    public void setVideoInfoList(ArrayList<VideoBean> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

}
