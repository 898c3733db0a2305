package com.obtatec.video.splash;

/**
 * The resource ("rs") of a splash ad: its type and picture.
 */
public class AdResourceBean {

    private int rt;
    private AdImgBean img;

    public void setRt(int rt) {
        this.rt = rt;
    }

    public AdImgBean getImg() {
        return img;
    }

    public void setImg(AdImgBean img) {
        this.img = img;
    }
}
