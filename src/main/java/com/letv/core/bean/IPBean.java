/*
 * Serializable holder for a client IP string and a country abbreviation. The values are only read
 * and written through plain getters and setters.
 */
package com.letv.core.bean;

/**
 * Ip数据
 * @Description: 获取ip类型
 * 
 */
public class IPBean implements LetvBaseBean {

    private static final long serialVersionUID = 1;

    private String clientIp; // 客服端IP

    /**
     * Any string or null is stored; no format is checked.
     */
    private String userCountry;// 国家缩写

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }
}
