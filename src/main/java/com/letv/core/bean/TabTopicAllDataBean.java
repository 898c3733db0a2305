/*
 * Gathers what a merged topic request returns: a description, a list holder with subject, albums
 * and videos, a normal-video flag and a column count. getAlumNewByPid searches the holder's album
 * list, so it can find albums only after setTabTopicZtList has stored a holder with that list.
 * Nested types model the description, the subject and the list holder.
 */
package com.letv.core.bean;

import java.util.ArrayList;

/**
 * 合并接口（专题）的结果
 */
public class TabTopicAllDataBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Both setTabDesc and setTabTopicDesc write this field, so whichever runs last wins.
     */
    private TabTopicDesc tabDesc;
    private TabTopicZtList tabTopicZtList;
    private boolean normalVideo;
    /**
     * Reads 0 until setColumnNum runs; no bound is enforced.
     */
    private int columnNum;

    public void setTabDesc(TabTopicDesc tabDesc) {
        this.tabDesc = tabDesc;
    }

    public TabTopicZtList getTabTopicZtList() {
        return tabTopicZtList;
    }

    public void setTabTopicZtList(TabTopicZtList tabTopicZtList) {
        this.tabTopicZtList = tabTopicZtList;
    }

    public boolean isNormalVideo() {
        return normalVideo;
    }

    public void setNormalVideo(boolean normalVideo) {
        this.normalVideo = normalVideo;
    }

    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public void setTabTopicDesc(TabTopicDesc tabDesc) {
        this.tabDesc = tabDesc;
    }

    /** the album of the topic with this id, or null */
    public AlbumNew getAlumNewByPid(long pid) {
        // Returns null rather than throwing when no list holder was set or its album list was set
        // to null.
        if (tabTopicZtList == null || tabTopicZtList.getTabAlbumList() == null) {
            return null;
        }
        // Scans in list order and returns the first match, so with duplicate ids the earlier album
        // wins; an empty list falls through to null.
        for (AlbumNew album : tabTopicZtList.getTabAlbumList()) {
            // Null entries are skipped. For example, with [id 5, null, id 9] and pid 9 the loop
            // passes 5 and the null, then returns the album with id 9; with pid 7 it returns null.
            if (album != null && album.getId() == pid) {
                return album;
            }
        }
        return null;
    }

    /**
     * 专题描述
     */
    public static class TabTopicDesc implements LetvBaseBean {

        private static final long serialVersionUID = 1L;

        /**
         * The four description strings are null until set and are stored without checks.
         */
        private String name;
        private String subTitle;
        private String pic;
        private String desc;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

    }

    /**
     * 专题信息
     */
    public static class TabSubject implements LetvBaseBean {

        private static final long serialVersionUID = 1L;

        /**
         * id is a long and type an int; both read 0 until set.
         */
        private long id;
        private int type;
        private String nameCn;
        private String subTitle;
        private String pic;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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

    }

    /**
     * 专题的专辑与视频
     */
    public static class TabTopicZtList implements LetvBaseBean {

        private static final long serialVersionUID = 1L;

        /**
         * subject and tabVideoList stay null until set.
         */
        private TabSubject subject;
        /**
         * Starts empty, so getAlumNewByPid sees a null list only after setTabAlbumList(null).
         */
        private ArrayList<AlbumNew> tabAlbumList = new ArrayList<AlbumNew>();
        private TabVideoListBean tabVideoList;

        public TabSubject getSubject() {
            return subject;
        }

        public void setSubject(TabSubject subject) {
            this.subject = subject;
        }

        public ArrayList<AlbumNew> getTabAlbumList() {
            return tabAlbumList;
        }

        public void setTabAlbumList(ArrayList<AlbumNew> tabAlbumList) {
            this.tabAlbumList = tabAlbumList;
        }

        public TabVideoListBean getTabVideoList() {
            return tabVideoList;
        }

        public void setTabVideoList(TabVideoListBean tabVideoList) {
            this.tabVideoList = tabVideoList;
        }

    }

}
