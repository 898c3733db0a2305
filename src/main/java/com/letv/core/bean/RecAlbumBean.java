/*
 * Describes one recommended album with an id, a Chinese name, a corner mark, two picture fields
 * and a play count, all kept as strings exactly as the setters receive them.
 */
package com.letv.core.bean;

/**
 * 正片专辑推荐
 */
public class RecAlbumBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Even the id and the play count are text, so callers that need numbers must parse them, and
     * each field stays null until its setter runs.
     */
    private String pid;
    private String nameCn;
    private String cornerMark;
    private String pic320;
    private String pic400;
    private String playCount;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public String getPic320() {
        return pic320;
    }

    public void setPic320(String pic320) {
        this.pic320 = pic320;
    }

    public String getPic400() {
        return pic400;
    }

    public void setPic400(String pic400) {
        this.pic400 = pic400;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

}
