/*
 * Carries one text-link tag as five strings (id, key, filterKey, keyReplace and opposite) through
 * plain getters and setters; unlike SiftKVP it has no value field.
 */
package com.letv.core.bean;

/**
 * 文字链的标签
 */
public class SiftKVPBean implements LetvBaseBean {

    /**
     * Fixed at 1 so serialized copies keep reading back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All five fields start null, and the setters apply no trimming, checks or conversion.
     */
    private String id;
    private String key;
    private String filterKey;
    private String keyReplace;
    private String opposite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getKeyReplace() {
        return keyReplace;
    }

    public void setKeyReplace(String keyReplace) {
        this.keyReplace = keyReplace;
    }

    public String getOpposite() {
        return opposite;
    }

    public void setOpposite(String opposite) {
        this.opposite = opposite;
    }

}
