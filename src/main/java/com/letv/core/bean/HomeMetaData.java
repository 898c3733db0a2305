/*
 * Holds one row of a home or recommend block, filled through its setters by a parser or by hand.
 * Most members are plain get/set pairs over ids, flags, texts and urls. shorDesc, pageid, liveid,
 * homeImgUrl and guestImgUrl have setters only. gotoList is a shared fixed list of the at values 1
 * to 12, for checks such as gotoList.contains(at).
 */
package com.letv.core.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页/推荐板块里的一条
 */
public class HomeMetaData implements LetvBaseBean {

    /** the `at` values (kinds of jump) a block row may carry */
    public static final List<Integer> gotoList = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);

    /**
     * A fixed serialVersionUID keeps serialized instances compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id is text while pid and vid are longs; keep these types when mapping rows.
     */
    private String id;
    private long pid;
    private long vid;
    private String zid;
    /**
     * Check it with gotoList.contains(at); the unset default 0 is not in the list.
     */
    private int at;
    private int cid;
    private int type;
    private int pay;
    private int jump;
    private int play;
    private int isEnd;
    /**
     * A boolean here, whereas AlbumNew keeps an int flag under the same name.
     */
    private boolean varietyShow;
    private String nameCn;
    private String subTitle;
    /**
     * Spelled as in its setter, which fastjson uses to map the JSON key.
     */
    private String shorDesc;
    private String cmsid;
    private String albumType;
    private String videoType;
    private String episode;
    private String nowEpisodes;
    private String tag;
    private String streamCode;
    private String webUrl;
    private String webViewUrl;
    private String streamUrl;
    private String tm;
    /**
     * Kept as text exactly as received; this class does not turn it into a number.
     */
    private String duration;
    private String mobilePic;
    /**
     * The underscore matches setIs_rec, so the JSON key stays is_rec.
     */
    private String is_rec;
    private String pageid;
    private String liveid;
    private String homeImgUrl;
    private String guestImgUrl;
    private String singer;
    /**
     * Stays null until it is set.
     */
    private ArrayList<SiftKVP> showTagList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public String getZid() {
        return zid;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        // Accepts any int, including values outside gotoList.
        this.at = at;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public boolean isVarietyShow() {
        return varietyShow;
    }

    public void setVarietyShow(boolean varietyShow) {
        this.varietyShow = varietyShow;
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

    public void setShorDesc(String shorDesc) {
        this.shorDesc = shorDesc;
    }

    public String getCmsid() {
        return cmsid;
    }

    public void setCmsid(String cmsid) {
        this.cmsid = cmsid;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getNowEpisodes() {
        return nowEpisodes;
    }

    public void setNowEpisodes(String nowEpisodes) {
        this.nowEpisodes = nowEpisodes;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStreamCode() {
        return streamCode;
    }

    public void setStreamCode(String streamCode) {
        this.streamCode = streamCode;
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

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMobilePic() {
        return mobilePic;
    }

    public void setMobilePic(String mobilePic) {
        this.mobilePic = mobilePic;
    }

    public String getIs_rec() {
        return is_rec;
    }

    public void setIs_rec(String is_rec) {
        this.is_rec = is_rec;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public void setHomeImgUrl(String homeImgUrl) {
        this.homeImgUrl = homeImgUrl;
    }

    public void setGuestImgUrl(String guestImgUrl) {
        this.guestImgUrl = guestImgUrl;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public ArrayList<SiftKVP> getShowTagList() {
        // Returns the stored list as it is, so it may be null.
        return showTagList;
    }

    public void setShowTagList(ArrayList<SiftKVP> showTagList) {
        // Keeps the given list object, so later changes to it show through getShowTagList.
        this.showTagList = showTagList;
    }

}
