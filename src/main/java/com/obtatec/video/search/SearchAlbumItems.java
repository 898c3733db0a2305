/*
 * Plain holder of one search row: the server's values, the row type and, for albums, the list of
 * episodes. Each field has its own accessor, and nothing is derived, checked or converted between
 * them. Every value except type and videoList is kept as the string it arrived as, picture sizes
 * included.
 */
package com.obtatec.video.search;

import java.util.List;

/**
 * One search-result row: an album (type 1) or a video (type 2).
 */
public class SearchAlbumItems {

    private String ai;
    private String an;
    private String rd;
    private String vi;
    private String vn;
    private String ci;
    private String cn;
    private String picW;
    private String picH;
    private String sc;
    private String st;
    private String dc;
    private String cs;
    private String cm;
    /**
     * Stays 0 until it is set, which matches neither the album type nor the video type.
     */
    private int type;
    /**
     * Null until it is set; each VideoItem holds one episode.
     */
    private List<VideoItem> videoList;

    public String getAi() {
        return ai;
    }

    public void setAi(String ai) {
        this.ai = ai;
    }

    public String getAn() {
        return an;
    }

    public void setAn(String an) {
        this.an = an;
    }

    public String getRd() {
        return rd;
    }

    public void setRd(String rd) {
        this.rd = rd;
    }

    public String getVi() {
        return vi;
    }

    public void setVi(String vi) {
        this.vi = vi;
    }

    public String getVn() {
        return vn;
    }

    public void setVn(String vn) {
        this.vn = vn;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getPicW() {
        return picW;
    }

    public void setPicW(String picW) {
        this.picW = picW;
    }

    public String getPicH() {
        return picH;
    }

    public void setPicH(String picH) {
        this.picH = picH;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getDc() {
        return dc;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public String getCm() {
        return cm;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<VideoItem> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoItem> videoList) {
        this.videoList = videoList;
    }
}
