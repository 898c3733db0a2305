/*
 * Holds one related album as public text fields plus a nested picture holder, and offers
 * stringToLong to turn such text into a long.
 */
package com.letv.core.bean;

/**
 * 一条相关专辑；字段公开
 */
public class RelateBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    public String nameCn;
    public String pid;
    /** decimal text */
    public String cid;
    public String type;
    public String subTitle;
    public String pidsubtitle;
    public String score;
    public String playCount;
    public String nowEpisodes;
    public String episode;
    public String isEnd;
    public String duration;
    public String cornerMark;
    public String directory;
    public String starring;
    public String albumTypeKey;
    public String area;
    public String releaseDate;
    public String subCategory;
    public String style;
    public PicCollections picCollections;

    /** 图片集 */
    public static class PicCollections implements LetvBaseBean {

        private static final long serialVersionUID = 1L;

        public String pic320;
    }

    /** the number in the text, 0 when it is none */
    public long stringToLong(String str) {
        try {
            // A null string gives 0; otherwise surrounding spaces are trimmed first, so " 42 "
            // parses to 42.
            return str == null ? 0 : Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            // Text that is not a whole number in long range, such as "4.5" or "abc", throws
            // NumberFormatException and lands here as 0.
            return 0;
        }
    }
}
