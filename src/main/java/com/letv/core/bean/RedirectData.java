/*
 * Holds a block's redirect fields: cid, page id, an int type, URL, video type and a
 * string-to-string map, each written through its own setter.
 */
package com.letv.core.bean;

import java.util.HashMap;

/**
 * 板块的跳转信息
 */
public class RedirectData implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private String redirectCid;
    private String redirectPageId;
    /**
     * Reads 0 until setRedirectType runs.
     */
    private int redirectType;
    private String redirectUrl;
    private String redirectVideoType;
    /**
     * The setter keeps the caller's HashMap itself, so later changes to that map show up here.
     */
    private HashMap<String, String> redField;

    public void setRedirectCid(String redirectCid) {
        this.redirectCid = redirectCid;
    }

    public void setRedirectPageId(String redirectPageId) {
        this.redirectPageId = redirectPageId;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setRedirectVideoType(String redirectVideoType) {
        this.redirectVideoType = redirectVideoType;
    }

    public void setRedField(HashMap<String, String> redField) {
        this.redField = redField;
    }

}
