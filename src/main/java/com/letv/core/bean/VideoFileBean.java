/*
 * Carries the reply of a stream-address lookup for one video: status and message strings, a
 * country, an mmsid, the ipEnable and decline flags, and one VideoSchedulingAddress per named
 * stream slot in an mp4 family and an h265_flv family, plus descendLevel. Each
 * VideoSchedulingAddress bundles a main URL, three backup URLs, a file size, a store path and a
 * vtype. The fields are filled through setters and read back through getters with no logic between
 * them, so nothing here picks a stream, ranks the slots or falls back from the main URL to a
 * backup; those choices belong to the code that reads the bean.
 */
package com.letv.core.bean;

/**
 * 一个视频的各路码流地址
 */
public class VideoFileBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * The only field with an initial value: when the input leaves ipEnable out it stays true,
     * while declineStream defaults to false and every object field to null.
     */
    private boolean ipEnable = true;
    private String country;
    private String message;
    private boolean declineStream;
    private String declineStreamLevel;
    private String mmsid;
    private String status;
    /**
     * One address object per stream slot, each null when the input leaves that slot out; the
     * getters return the field unchecked, so callers test for null before reading mainUrl.
     */
    private VideoSchedulingAddress mp4_180;
    private VideoSchedulingAddress mp4_350;
    private VideoSchedulingAddress mp4_1000;
    private VideoSchedulingAddress mp4_1300;
    private VideoSchedulingAddress mp4_800_db;
    private VideoSchedulingAddress mp4_1300_db;
    private VideoSchedulingAddress mp4_720p_db;
    private VideoSchedulingAddress mp4_1080p6m_db;
    /**
     * Same shape as the mp4 slots; which family a reader tries first is not decided in this class.
     */
    private VideoSchedulingAddress h265_flv_800;
    private VideoSchedulingAddress h265_flv_1300;
    private VideoSchedulingAddress h265_flv_720p;
    private VideoSchedulingAddress h265_flv_1080p;
    private VideoSchedulingAddress descendLevel;

    public void setIpEnable(boolean ipEnable) {
        this.ipEnable = ipEnable;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDeclineStream(boolean declineStream) {
        this.declineStream = declineStream;
    }

    public void setDeclineStreamLevel(String declineStreamLevel) {
        this.declineStreamLevel = declineStreamLevel;
    }

    public String getMmsid() {
        return mmsid;
    }

    public void setMmsid(String mmsid) {
        this.mmsid = mmsid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public VideoSchedulingAddress getMp4_180() {
        return mp4_180;
    }

    public void setMp4_180(VideoSchedulingAddress mp4_180) {
        this.mp4_180 = mp4_180;
    }

    public VideoSchedulingAddress getMp4_350() {
        return mp4_350;
    }

    public void setMp4_350(VideoSchedulingAddress mp4_350) {
        this.mp4_350 = mp4_350;
    }

    public VideoSchedulingAddress getMp4_1000() {
        return mp4_1000;
    }

    public void setMp4_1000(VideoSchedulingAddress mp4_1000) {
        this.mp4_1000 = mp4_1000;
    }

    public VideoSchedulingAddress getMp4_1300() {
        return mp4_1300;
    }

    public void setMp4_1300(VideoSchedulingAddress mp4_1300) {
        this.mp4_1300 = mp4_1300;
    }

    public VideoSchedulingAddress getMp4_800_db() {
        return mp4_800_db;
    }

    public void setMp4_800_db(VideoSchedulingAddress mp4_800_db) {
        this.mp4_800_db = mp4_800_db;
    }

    public VideoSchedulingAddress getMp4_1300_db() {
        return mp4_1300_db;
    }

    public void setMp4_1300_db(VideoSchedulingAddress mp4_1300_db) {
        this.mp4_1300_db = mp4_1300_db;
    }

    public VideoSchedulingAddress getMp4_720p_db() {
        return mp4_720p_db;
    }

    public void setMp4_720p_db(VideoSchedulingAddress mp4_720p_db) {
        this.mp4_720p_db = mp4_720p_db;
    }

    public VideoSchedulingAddress getMp4_1080p6m_db() {
        return mp4_1080p6m_db;
    }

    public void setMp4_1080p6m_db(VideoSchedulingAddress mp4_1080p6m_db) {
        this.mp4_1080p6m_db = mp4_1080p6m_db;
    }

    public VideoSchedulingAddress getH265_flv_800() {
        return h265_flv_800;
    }

    public void setH265_flv_800(VideoSchedulingAddress h265_flv_800) {
        this.h265_flv_800 = h265_flv_800;
    }

    public VideoSchedulingAddress getH265_flv_1300() {
        return h265_flv_1300;
    }

    public void setH265_flv_1300(VideoSchedulingAddress h265_flv_1300) {
        this.h265_flv_1300 = h265_flv_1300;
    }

    public VideoSchedulingAddress getH265_flv_720p() {
        return h265_flv_720p;
    }

    public void setH265_flv_720p(VideoSchedulingAddress h265_flv_720p) {
        this.h265_flv_720p = h265_flv_720p;
    }

    public VideoSchedulingAddress getH265_flv_1080p() {
        return h265_flv_1080p;
    }

    public void setH265_flv_1080p(VideoSchedulingAddress h265_flv_1080p) {
        this.h265_flv_1080p = h265_flv_1080p;
    }

    public void setDescendLevel(VideoSchedulingAddress descendLevel) {
        this.descendLevel = descendLevel;
    }

    /**
     * 一路码流的调度地址
     */
    public static class VideoSchedulingAddress implements LetvBaseBean {

        private static final long serialVersionUID = 1L;

        /**
         * Each slot carries one main URL and three backups numbered 0 to 2; nothing here chooses
         * among them or checks that any is set.
         */
        private String mainUrl;
        private String backUrl0;
        private String backUrl1;
        private String backUrl2;
        /**
         * A long, so sizes past the int limit of about 2 GiB still fit; an absent value leaves 0.
         */
        private long filesize;
        private String storepath;
        private String vtype;

        public String getMainUrl() {
            return mainUrl;
        }

        public void setMainUrl(String mainUrl) {
            this.mainUrl = mainUrl;
        }

        public void setBackUrl0(String backUrl0) {
            this.backUrl0 = backUrl0;
        }

        public void setBackUrl1(String backUrl1) {
            this.backUrl1 = backUrl1;
        }

        public void setBackUrl2(String backUrl2) {
            this.backUrl2 = backUrl2;
        }

        public void setFilesize(long filesize) {
            this.filesize = filesize;
        }

        public void setStorepath(String storepath) {
            this.storepath = storepath;
        }

        public void setVtype(String vtype) {
            this.vtype = vtype;
        }

    }

}
