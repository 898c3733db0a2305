/*
 * Exposes each recommended video's data as public fields with no accessors, so any code can read
 * or overwrite them directly.
 */
package com.letv.core.bean;

/**
 * 一条推荐视频；字段公开，由解析器或 VideoRelatedListBean 填写
 */
public class RecommendBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * The four int fields read 0 and every String field reads null until a parser or another bean
     * assigns it; no defaults or checks are applied.
     */
    public int id;
    public int pid;
    public int cid;
    public int type;
    public String title;
    public String pidname;
    public String subname;
    public String pidsubtitle;
    public String score;
    public String playCount;
    public String pic320;
    public String duration;
    public String cornerMark;
    public String director;
    public String starring;
    public String singer;
    public String guest;
    public String videoType;
    public String dataArea;
    public String releaseDate;
    public String subCategory;
    public String style;
    public String reid;
    public String area;
    public String bucket;
    public String pay;
    public String nowEpisodes;
    public String episode;
    public String isEnd;
}
