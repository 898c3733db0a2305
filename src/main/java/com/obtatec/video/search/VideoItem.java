package com.obtatec.video.search;

/**
 * One episode of a search-result album; name is null for numbered episodes.
 */
public class VideoItem {

    private String aorder;
    private String name;
    private String vid;
    private String url;

    public void setAorder(String aorder) {
        this.aorder = aorder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
