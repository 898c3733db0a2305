/*
 * Holds one album's data, filled by fastjson through its setters or by hand. Most members are
 * field get/set pairs. A few helpers derive values from the stored fields: getAid returns id,
 * canDownload and canPlay test a flag for exactly 1, and getMultiPageChannelTypeTitle picks the
 * episode unit from varietyShow.
 */
package com.letv.core.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 一个专辑；由 fastjson 从 albumInfo 映射，或手工建立
 */
public class AlbumNew implements LetvBaseBean {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The album id; getAid returns this same field, so there is no separate aid to keep in sync.
     */
    private long id;
    private long vid;
    private int cid;
    private int type;
    /**
     * A value of 1 selects "期" in getMultiPageChannelTypeTitle; any other value, including the
     * default 0, gives "集".
     */
    private int varietyShow;
    private int platformVideoInfo;
    private int platformVideoNum;
    private int isEnd;
    /**
     * canDownload is true only when this equals 1; 0, 2 or any other value means false.
     */
    private int download;
    /**
     * canPlay is true only when this equals 1, by the same exact-match rule as download.
     */
    private int play;
    private int pay;
    private String nameCn;
    private String subTitle;
    private String pic;
    /**
     * Filled from the JSON key "pic320*200", which is not a valid Java name; the JSONField
     * annotations on its accessors do the mapping.
     */
    private String pic320_200;
    private String style;
    private String relationId;
    private String nowEpisodes;
    private String episode;
    private String albumTypeKey;
    private String score;
    private String releaseDate;
    private String director;
    private String starring;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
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

    public int getVarietyShow() {
        return varietyShow;
    }

    public void setVarietyShow(int varietyShow) {
        this.varietyShow = varietyShow;
    }

    public int getPlatformVideoInfo() {
        return platformVideoInfo;
    }

    public void setPlatformVideoInfo(int platformVideoInfo) {
        this.platformVideoInfo = platformVideoInfo;
    }

    public int getPlatformVideoNum() {
        return platformVideoNum;
    }

    public void setPlatformVideoNum(int platformVideoNum) {
        this.platformVideoNum = platformVideoNum;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Both the getter and the setter carry the annotation, so parsing and serializing use the same
     * key.
     */
    @JSONField(name = "pic320*200")
    public String getPic320_200() {
        return pic320_200;
    }

    @JSONField(name = "pic320*200")
    public void setPic320_200(String pic320_200) {
        this.pic320_200 = pic320_200;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getNowEpisodes() {
        return nowEpisodes;
    }

    public void setNowEpisodes(String nowEpisodes) {
        this.nowEpisodes = nowEpisodes;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getAlbumTypeKey() {
        return albumTypeKey;
    }

    public void setAlbumTypeKey(String albumTypeKey) {
        this.albumTypeKey = albumTypeKey;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getStarring() {
        return starring;
    }

    public void setStarring(String starring) {
        this.starring = starring;
    }

    /**
     * An alias of getId; setId changes what this returns.
     */
    public long getAid() {
        return id;
    }

    public boolean canDownload() {
        // An exact match on 1; for example, download = 2 returns false.
        return download == 1;
    }

    public boolean canPlay() {
        return play == 1;
    }

    /** 分页标题后的单位：综艺按期，其余按集 */
    public String getMultiPageChannelTypeTitle() {
        // For example, varietyShow = 1 gives "期" and varietyShow = 0 gives "集".
        return varietyShow == 1 ? "期" : "集";
    }

}
