/*
 * Wraps three String values and a list of HotItemBean entries behind getters and setters, unlike
 * the public-field beans in this package.
 */
package com.obtatec.video.bean;

import java.util.List;

public class MainItems {

    private String mCn;

    private String mCi;

    private String mType;

    /**
     * Null until setData runs; setData keeps the caller's list reference, so later changes to that
     * list show through getData.
     */
    private List<HotItemBean> data;

    public String getCn() {
        return mCn;
    }

    public void setCn(String mCn) {
        this.mCn = mCn;
    }

    public String getCi() {
        return mCi;
    }

    public void setCi(String mCi) {
        this.mCi = mCi;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public List<HotItemBean> getData() {
        return data;
    }

    public void setData(List<HotItemBean> data) {
        this.data = data;
    }
}
