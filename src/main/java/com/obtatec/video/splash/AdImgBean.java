package com.obtatec.video.splash;

/**
 * The picture of a splash ad: its URL and size in pixels.
 */
public class AdImgBean {

    private String iurl;
    private int w;
    private int h;

    public String getIurl() {
        return iurl;
    }

    public void setIurl(String iurl) {
        this.iurl = iurl;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
