/*
 * Holds one block of the home or recommend page: block attributes as strings, an optional
 * redirect, and a list of HomeMetaData rows. toHomeChildItemData normalizes the list after
 * parsing: a null list becomes empty and null rows are removed. After that call, getList returns a
 * non-null list with no null items.
 */
package com.letv.core.bean;

import java.util.ArrayList;

/**
 * 首页/推荐的一个板块
 */
public class HomeBlock implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private String blockname;
    private String cid;
    private String area;
    private String bucket;
    private String cms_num;
    private String reid;
    private String contentStyle;
    private String fragId;
    private RedirectData redirectData;
    /**
     * Starts empty, but setList can replace it with null, which toHomeChildItemData turns back
     * into an empty list.
     */
    private ArrayList<HomeMetaData> list = new ArrayList<HomeMetaData>();

    public void setBlockname(String blockname) {
        this.blockname = blockname;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCms_num(String cms_num) {
        this.cms_num = cms_num;
    }

    public String getReid() {
        return reid;
    }

    public void setReid(String reid) {
        this.reid = reid;
    }

    public String getContentStyle() {
        return contentStyle;
    }

    public void setContentStyle(String contentStyle) {
        this.contentStyle = contentStyle;
    }

    public void setFragId(String fragId) {
        this.fragId = fragId;
    }

    public void setRedirectData(RedirectData redirectData) {
        this.redirectData = redirectData;
    }

    public ArrayList<HomeMetaData> getList() {
        return list;
    }

    /**
     * Keeps the caller's list object, so later removals in toHomeChildItemData change that same
     * list.
     */
    public void setList(ArrayList<HomeMetaData> list) {
        this.list = list;
    }

    /** Drops rows that can not be shown (null) after parsing. */
    public void toHomeChildItemData() {
        // Replacing a null list means callers of getList need no null check after this call.
        if (list == null) {
            list = new ArrayList<HomeMetaData>();
        }
        // removeAll with a singleton of null removes every null entry, not just the first; for
        // example, [a, null, b, null] becomes [a, b].
        list.removeAll(java.util.Collections.singleton(null));
    }

}
