/*
 * Gives one shared instance that reports local time in seconds, plus a static hash of an id and a
 * time.
 */
package com.letv.core.bean;

import com.letv.core.utils.MD5;

/**
 * 服务端时钟。项目里没有校时请求，所以服务端时间取本机时间（秒）。
 */
public class TimestampBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private static final TimestampBean sTm = new TimestampBean();

    public static TimestampBean getTm() {
        return sTm;
    }

    /** 当前服务端时间，秒 */
    public long getCurServerTime() {
        // Integer division drops the remainder, so 12,345 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /** 下载地址请求的签名：id 与时间的 MD5 */
    public static String generateVideoFileKey(String id, String time) {
        // For id "42" and time "100" the hashed text is "42,100".
        return MD5.MD5Encode(id + "," + time);
    }
}
