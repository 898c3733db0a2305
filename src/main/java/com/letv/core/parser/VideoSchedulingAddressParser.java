/*
 * Builds one VideoSchedulingAddress from a single bitrate entry, passing each non-empty main and
 * backup URL through replaceUrl before storing it. The pay flag given at construction is fixed for
 * the instance and is written into every rewritten URL.
 */
package com.letv.core.parser;

import android.text.TextUtils;

import com.letv.core.bean.VideoFileBean;

import org.json.JSONObject;

/**
 * 视频调度地址解析器
 */
public class VideoSchedulingAddressParser extends LetvMobileParser<VideoFileBean.VideoSchedulingAddress> {

    private boolean mNeedPay;

    public VideoSchedulingAddressParser(boolean needPay) {
        mNeedPay = needPay;
    }

    /**
     * Rewrites query parameters: the first of "&format=0" to "&format=2" found becomes
     * "&format=1", the first of "&expect=0" to "&expect=5" becomes "&expect=3", hwtype is forced
     * to "un", and termid, pay and ostype are appended. Example with needPay false:
     * "?v=1&format=2&expect=1" becomes
     * "?v=1&format=1&expect=3&hwtype=un&termid=2&pay=0&ostype=android".
     */
    private String replaceUrl(String url) {
        if (url.contains("&format=")) {
            for (int i = 0; i < 3; i++) {
                String format = "&format=" + i;
                if (url.contains(format)) {
                    url = url.replace(format, "&format=1");
                    break;
                }
            }
        }
        // 获取第一个expect参数开始替换
        if (url.contains("&expect=")) {
            for (int i = 0; i < 6; i++) {
                String expect = "&expect=" + i;
                if (url.contains(expect)) {
                    url = url.replace(expect, "&expect=3");
                    break;
                }
            }
        }
        if (!url.contains("&hwtype=iphone"))
            url = url + "&hwtype=un";
        else
            url = url.replace("&hwtype=iphone", "&hwtype=un");
        url = url + "&termid=2&pay=" + (mNeedPay ? "1" : "0") + "&ostype=android";
        return url;
    }

    @Override
    protected VideoFileBean.VideoSchedulingAddress parse(JSONObject obj) throws Exception {
        if (!isNull(obj)) {
            VideoFileBean.VideoSchedulingAddress vsAddress = new VideoFileBean.VideoSchedulingAddress();
            if (has(obj, "mainUrl")) {
                String mainUrl = getString(obj, "mainUrl");
                // Empty or null URLs skip the rewrite and are stored as they are.
                if(!TextUtils.isEmpty(mainUrl)) {
                    mainUrl = replaceUrl(mainUrl);
                }
                vsAddress.setMainUrl(mainUrl);
            }
            if (has(obj, "backUrl0")) {
                String backUrl0 = getString(obj, "backUrl0");
                if(!TextUtils.isEmpty(backUrl0)) {
                    backUrl0 = replaceUrl(backUrl0);
                }
                vsAddress.setBackUrl0(backUrl0);
            }
            if (has(obj, "backUrl1")) {
                String backUrl1 = getString(obj, "backUrl1");
                if(!TextUtils.isEmpty(backUrl1)) {
                    backUrl1 = replaceUrl(backUrl1);
                }
                vsAddress.setBackUrl1(backUrl1);
            }
            if (has(obj, "backUrl2")) {
                String backUrl2 = getString(obj, "backUrl2");
                if(!TextUtils.isEmpty(backUrl2)) {
                    backUrl2 = replaceUrl(backUrl2);
                }
                vsAddress.setBackUrl2(backUrl2);
            }
            // Size, store path and vtype are read whether or not any URL key was present.
            vsAddress.setFilesize(getLong(obj, "filesize"));
            vsAddress.setStorepath(getString(obj, "storePath"));
            vsAddress.setVtype(getString(obj, "vtype"));
            return vsAddress;
        } else {
            return null;
        }
    }
}
