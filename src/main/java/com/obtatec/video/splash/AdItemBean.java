/*
 * Holds one parsed splash ad as plain fields that AdHelp fills from a JSON ad entry, with the
 * nested resource and image data kept in rs.
 */
package com.obtatec.video.splash;

public class AdItemBean {
    private int id;//广告ID
    private String tid;//组ID
    private String as;//广告标题
    private AdResourceBean rs;//广告资源
    private String turl;//目标链接
    private String[] vmurls;//曝光监控
    private String[] cmurls;//点击监控
    private int vd;//图片可显示时间，秒记
    private int et;//广告有效的截止时间，秒记
    private int evd;
    private int ibd;
    private int mdd;
    private int adSource;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }

    public AdResourceBean getRs() {
        return rs;
    }

    public void setRs(AdResourceBean rs) {
        this.rs = rs;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    /**
     * Returns a copy, so callers cannot change the stored array; it throws NullPointerException if
     * no array was set yet, because the field starts as null.
     */
    public String[] getVmurls() {
        return vmurls.clone();
    }

    /**
     * Stores a copy; a null argument throws NullPointerException, so pass an empty array for no
     * URLs, as AdHelp does.
     */
    public void setVmurls(String[] vmurls) {
        this.vmurls = vmurls.clone();
    }

    /**
     * Same copying and null rules as getVmurls.
     */
    public String[] getCmurls() {
        return cmurls.clone();
    }

    /**
     * Same copying and null rules as setVmurls.
     */
    public void setCmurls(String[] cmurls) {
        this.cmurls = cmurls.clone();
    }

    public int getVd() {
        return vd;
    }

    public void setVd(int vd) {
        this.vd = vd;
    }

    public int getEt() {
        return et;
    }

    public void setEt(int et) {
        this.et = et;
    }

    public int getEvd() {
        return evd;
    }

    public void setEvd(int evd) {
        this.evd = evd;
    }

    public int getIbd() {
        return ibd;
    }

    public void setIbd(int ibd) {
        this.ibd = ibd;
    }

    public int getMdd() {
        return mdd;
    }

    public void setMdd(int mdd) {
        this.mdd = mdd;
    }

    public int getAdSource() {
        return adSource;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }
}
