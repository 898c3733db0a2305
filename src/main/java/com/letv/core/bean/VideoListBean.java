/*
 * Is itself the list of VideoBean items for one page, since it extends ArrayList, and adds paging
 * counters (pagenum, totalNum, episodeNum) and two int flags. The items live in the inherited
 * list, so add, get and size work directly on this object, while the counters change only through
 * their setters and are not kept in step with size().
 */
package com.letv.core.bean;

import java.util.ArrayList;

/**
 * 剧集分页列表
 */
public class VideoListBean extends ArrayList<VideoBean> implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private int pagenum;
    private int totalNum;
    private int episodeNum;
    private int showOuterVideolist;
    private int varietyShow;

    public int getPagenum() {
        return pagenum;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public void setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
    }

    public int getShowOuterVideolist() {
        return showOuterVideolist;
    }

    public void setShowOuterVideolist(int showOuterVideolist) {
        this.showOuterVideolist = showOuterVideolist;
    }

    public int getVarietyShow() {
        return varietyShow;
    }

    public void setVarietyShow(int varietyShow) {
        this.varietyShow = varietyShow;
    }

}
