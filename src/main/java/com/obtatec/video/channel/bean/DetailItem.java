/*
 * Carries twelve private String fields, each with a plain getter and setter; every field is null
 * until its setter runs.
 */
package com.obtatec.video.channel.bean;

public class DetailItem {
    /**
     * ai and ci are Strings here, while ChannelDetailItem holds fields of the same names as int,
     * so copying between the two classes needs a conversion.
     */
    private String ai;
    private String ci;
    private String cn;
    private String picH;
    private String picW;
    private String sc;
    private String an;
    private String ss;
    private String rc;
    private String vn;
    private String vi;
    private String ac;

    /**
     * Accessor names use a capital after get, as in getAi and getPicH, unlike the getcL-style
     * names in ChannelDetailItem.
     */
    public String getAi() {
        return ai;
    }

    public void setAi(String ai) {
        this.ai = ai;
    }

    public String getCi() {
        return ci;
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

    public String getPicH() {
        return picH;
    }

    public void setPicH(String picH) {
        this.picH = picH;
    }

    public String getPicW() {
        return picW;
    }

    public void setPicW(String picW) {
        this.picW = picW;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getAn() {
        return an;
    }

    public void setAn(String an) {
        this.an = an;
    }

    public String getSs() {
        return ss;
    }

    public void setSs(String ss) {
        this.ss = ss;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getVn() {
        return vn;
    }

    public void setVn(String vn) {
        this.vn = vn;
    }

    public String getVi() {
        return vi;
    }

    public void setVi(String vi) {
        this.vi = vi;
    }

    public String getAc() {
        return ac;
    }

    /**
     * Stores the value as given; null and empty strings are accepted alike.
     */
    public void setAc(String ac) {
        this.ac = ac;
    }
}
