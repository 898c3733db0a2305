/*
 * Stores one text link as a flat set of ints, longs and strings plus a tag list, each read and
 * written through a plain getter and setter with no checks or conversion. Nothing ties the fields
 * to each other, so a parser fills them one by one and callers read whichever they need.
 */
package com.letv.core.bean;

import java.util.ArrayList;

/**
 * 文字链（与 HomeMetaData 同样的字段）
 */
public class TabTextLinkBean implements LetvBaseBean {

    /**
     * Fixed at 1 so serialized copies keep reading back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The int and long fields read 0 until set, so a 0 can mean either an unset field or a real
     * zero.
     */
    private int at;
    private int type;
    private int cid;
    /**
     * pid and vid are long while cid is int, so values past 2,147,483,647 fit only in the two long
     * fields.
     */
    private long pid;
    private long vid;
    private int isEnd;
    private int pay;
    private int jump;
    private int play;
    /**
     * The string fields start null; values such as duration, episode and nowEpisodes stay text and
     * are not parsed here.
     */
    private String zid;
    private String nameCn;
    private String subTitle;
    private String mobilePic;
    private String duration;
    private String webUrl;
    private String webViewUrl;
    private String albumType;
    private String cmsid;
    private String episode;
    private String is_rec;
    private String nowEpisodes;
    private String singer;
    private String streamCode;
    /**
     * streamCode and streamUrl are independent strings; setting one does not touch the other.
     */
    private String streamUrl;
    private String tag;
    private String tm;
    private String videoType;
    /**
     * Starts empty, so getShowTagList is non-null unless setShowTagList was given null.
     */
    private ArrayList<SiftKVPBean> showTagList = new ArrayList<SiftKVPBean>();

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getType() {
        return type;
    }

    /**
     * A plain int with no constants defined here, so its meaning comes from whoever fills the
     * bean.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public long getPid() {
        return pid;
    }

    /**
     * Takes a long, so an int id widens to it without loss.
     */
    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public int getIsEnd() {
        return isEnd;
    }

    /**
     * Stored as given; no check limits it to any range.
     */
    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getJump() {
        return jump;
    }

    public void setJump(int jump) {
        this.jump = jump;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public String getZid() {
        return zid;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMobilePic() {
        return mobilePic;
    }

    public void setMobilePic(String mobilePic) {
        this.mobilePic = mobilePic;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public String getCmsid() {
        return cmsid;
    }

    public void setCmsid(String cmsid) {
        this.cmsid = cmsid;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getIs_rec() {
        return is_rec;
    }

    public void setIs_rec(String is_rec) {
        this.is_rec = is_rec;
    }

    public String getNowEpisodes() {
        return nowEpisodes;
    }

    public void setNowEpisodes(String nowEpisodes) {
        this.nowEpisodes = nowEpisodes;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getStreamCode() {
        return streamCode;
    }

    public void setStreamCode(String streamCode) {
        this.streamCode = streamCode;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * Returns the live list, not a copy, so adding tags through it changes this bean.
     */
    public ArrayList<SiftKVPBean> getShowTagList() {
        return showTagList;
    }

    /**
     * Keeps the caller's list itself and drops the initial empty one; later edits to the passed
     * list show through here.
     */
    public void setShowTagList(ArrayList<SiftKVPBean> showTagList) {
        this.showTagList = showTagList;
    }

}
