/*
 * Describes one video: numeric ids and int flags, times and counts kept as longs, a long run of
 * display strings and picture URLs, an optional list of watching-focus points, and a few more
 * values such as itemType, haveSurrVideo, total and current time and a download URL. Most members
 * are plain getter and setter pairs, which fastjson uses to read and write JSON, with @JSONField
 * renaming the keys whose spelling differs from the Java name. Only a few methods derive anything:
 * getTitle falls back to nameCn, getId and setId alias vid, setPicAll spreads a size-keyed picture
 * map over the pic fields, and canDownload and needPay compare flags with 1.
 */
package com.letv.core.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.ArrayList;
import java.util.Map;

/**
 * 一个视频；由解析器手工填充，或由 fastjson 按服务端的键映射
 */
public class VideoBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Also reached as id through getId and setId, so fastjson fills it from either an id or a vid
     * key; when a payload carries both, whichever is applied last wins.
     */
    private long vid;
    private long pid;
    private int cid;
    private int type;
    private int at;
    private int pay;
    private int play;
    private int jump;
    private int download;
    private int disableType;
    private int isEnd;
    private int openby;
    private long btime;
    private long etime;
    private long duration;
    private long playCount;
    private String nameCn;
    private String subTitle;
    /**
     * Stored as given; getTitle substitutes nameCn when this is null or empty, and setTitle never
     * touches nameCn.
     */
    private String title;
    private String singer;
    private String releaseDate;
    private String style;
    private String guest;
    private String jumpLink;
    private String jumptype;
    private String controlAreas;
    private String mid;
    private String brList;
    private String episode;
    private String createYear;
    private String createMonth;
    private String videoTypeKey;
    private String videoType;
    private String porder;
    /**
     * Filled by setPic or by setPicAll, which prefers the 200*150 picture and falls back to
     * 120*90.
     */
    private String pic;
    private String pic300;
    /**
     * setPicAll puts its 320*200 entry here in pic320, not in pic320_200.
     */
    private String pic320;
    /**
     * Filled only from the top-level pic320*200 key through the renamed accessors below; a '*'
     * cannot appear in a Java identifier, so the annotation supplies the key.
     */
    private String pic320_200;
    private String pidname;
    private String subname;
    private String picHT;
    private String picST;
    private String nowEpisodes;
    private String director;
    private String starring;
    private String score;
    private String reid;
    private String bucket;
    private String area;
    private String cornerMark;
    private String subCategory;
    /**
     * Has no default list and stays null until the watchingFocus key or the setter supplies one,
     * so readers must check for null, unlike the pre-filled lists of the other beans.
     */
    private ArrayList<WatchingFocusItem> watchingFocusList;
    private int itemType;
    private boolean haveSurrVideo;
    private long mTotalTime;
    private long mCurrentTime;
    private String mDownloadUrl;

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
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

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getJump() {
        return jump;
    }

    public void setJump(int jump) {
        this.jump = jump;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public int getDisableType() {
        return disableType;
    }

    public void setDisableType(int disableType) {
        this.disableType = disableType;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setOpenby(int openby) {
        this.openby = openby;
    }

    public long getBtime() {
        return btime;
    }

    public void setBtime(long btime) {
        this.btime = btime;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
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

    /** the play info names the video only by nameCn: the title falls back to it */
    public String getTitle() {
        // TextUtils.isEmpty treats both null and "" as empty: title "" with nameCn "A" returns
        // "A", title "B" returns "B" whatever nameCn holds, and with both missing the result is
        // nameCn itself, possibly null. Because fastjson serializes through getters, output
        // carries the fallback value under the title key.
        return TextUtils.isEmpty(title) ? nameCn : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    /**
     * Binds the all-lower-case JSON key jumplink to this property; the setter carries the same
     * name, so reading and writing use one key.
     */
    @JSONField(name = "jumplink")
    public String getJumpLink() {
        return jumpLink;
    }

    @JSONField(name = "jumplink")
    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setJumptype(String jumptype) {
        this.jumptype = jumptype;
    }

    public String getControlAreas() {
        return controlAreas;
    }

    public void setControlAreas(String controlAreas) {
        this.controlAreas = controlAreas;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setBrList(String brList) {
        this.brList = brList;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setCreateYear(String createYear) {
        this.createYear = createYear;
    }

    public void setCreateMonth(String createMonth) {
        this.createMonth = createMonth;
    }

    public String getVideoTypeKey() {
        return videoTypeKey;
    }

    public void setVideoTypeKey(String videoTypeKey) {
        this.videoTypeKey = videoTypeKey;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getPorder() {
        return porder;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic300() {
        return pic300;
    }

    public void setPic300(String pic300) {
        this.pic300 = pic300;
    }

    public String getPic320() {
        return pic320;
    }

    public void setPic320(String pic320) {
        this.pic320 = pic320;
    }

    @JSONField(name = "pic320*200")
    public String getPic320_200() {
        return pic320_200;
    }

    @JSONField(name = "pic320*200")
    public void setPic320_200(String pic320_200) {
        this.pic320_200 = pic320_200;
    }

    public String getPidname() {
        return pidname;
    }

    public void setPidname(String pidname) {
        this.pidname = pidname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getPicHT() {
        return picHT;
    }

    public void setPicHT(String picHT) {
        this.picHT = picHT;
    }

    public void setPicST(String picST) {
        this.picST = picST;
    }

    public String getNowEpisodes() {
        return nowEpisodes;
    }

    public void setNowEpisodes(String nowEpisodes) {
        this.nowEpisodes = nowEpisodes;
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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getReid() {
        return reid;
    }

    public void setReid(String reid) {
        this.reid = reid;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * Maps the JSON key watchingFocus, which lacks the List suffix of the Java name, onto this
     * property for both reading and writing.
     */
    @JSONField(name = "watchingFocus")
    public ArrayList<WatchingFocusItem> getWatchingFocusList() {
        return watchingFocusList;
    }

    @JSONField(name = "watchingFocus")
    public void setWatchingFocusList(ArrayList<WatchingFocusItem> watchingFocusList) {
        this.watchingFocusList = watchingFocusList;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isHaveSurrVideo() {
        return haveSurrVideo;
    }

    public void setHaveSurrVideo(boolean haveSurrVideo) {
        this.haveSurrVideo = haveSurrVideo;
    }

    public long getmTotalTime() {
        return mTotalTime;
    }

    public void setmTotalTime(long mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    public long getmCurrentTime() {
        return mCurrentTime;
    }

    public void setmCurrentTime(long mCurrentTime) {
        this.mCurrentTime = mCurrentTime;
    }

    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    public void setmDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    /** id and vid name the same video */
    public long getId() {
        return vid;
    }

    /**
     * Writes vid, so a later setVid overwrites it and the reverse; there is no separate id field.
     */
    public void setId(long id) {
        this.vid = id;
    }

    /** 服务端的图片表：320*200, 200*150, 120*90, 300*300 */
    @JSONField(name = "picAll", serialize = false)
    public void setPicAll(Map<String, String> picAll) {
        // A null map changes nothing, and so does a map without any of the four keys: every
        // assignment below is guarded by containsKey, so fields the map lacks keep their earlier
        // values. serialize=false and the lack of a getter mean picAll only feeds parsing and
        // never appears in output.
        if (picAll == null) {
            return;
        }
        // A key that is present but mapped to null still overwrites the field with null, because
        // the test is containsKey, not a null check.
        if (picAll.containsKey("320*200")) {
            pic320 = picAll.get("320*200");
        }
        // 200*150 wins over 120*90: for {"200*150":"a","120*90":"b"} pic becomes "a", for
        // {"120*90":"b"} alone it becomes "b", and with neither key pic is left as it was.
        if (picAll.containsKey("200*150")) {
            pic = picAll.get("200*150");
        } else if (picAll.containsKey("120*90")) {
            pic = picAll.get("120*90");
        }
        if (picAll.containsKey("300*300")) {
            pic300 = picAll.get("300*300");
        }
    }

    public boolean canDownload() {
        // Only exactly 1 counts: 0, 2 or a negative value all give false, and so does an unset
        // field, which defaults to 0.
        return download == 1;
    }

    public boolean needPay() {
        // Same rule as canDownload, applied to pay: true only when pay is 1.
        return pay == 1;
    }

    /**
     * 一个看点
     */
    public static class WatchingFocusItem implements LetvBaseBean {

        private static final long serialVersionUID = 1L;

        private int id;
        private String desc;
        private String picUrl;
        /**
         * Kept as text from the time key; this class never converts it to a number or a duration.
         */
        private String timeDot;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Reads and writes the JSON key pic, not picUrl; the setter carries the same name, so both
         * directions match.
         */
        @JSONField(name = "pic")
        public String getPicUrl() {
            return picUrl;
        }

        @JSONField(name = "pic")
        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        @JSONField(name = "time")
        public String getTimeDot() {
            return timeDot;
        }

        @JSONField(name = "time")
        public void setTimeDot(String timeDot) {
            this.timeDot = timeDot;
        }

    }

}
