/*
 * Wraps a single resolved play URL string, which stays null until setRealUrl is called.
 */
package com.letv.core.bean;

/**
 * 调度地址换得的真实播放地址
 */
public class RealPlayUrlInfoBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private String realUrl;

    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

}
