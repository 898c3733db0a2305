/*
 * Builds a VideoListBean from a body that holds a textLink object, a style string and a videoList
 * object. The text link and the style are stored in public parser fields for callers to read after
 * parsing. The entries and numeric counts of the video list are copied into the returned bean.
 */
package com.letv.core.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.letv.core.bean.TabTextLinkBean;
import com.letv.core.bean.TabVideoListBean;
import com.letv.core.bean.VideoListBean;

import org.json.JSONObject;

public class VideoListParser extends LetvMobileParser<VideoListBean> {
    private static final String TEXTLINK = "textLink";
    private static final String STYLE = "style";
    private static final String VIDEOLIST = "videoList";
    /**
     * Replaced only when a body carries a non-empty textLink, so otherwise it keeps the value from
     * an earlier parse.
     */
    public TabTextLinkBean mTabTextLinkBean;
    public String mStyle = "";

    @Override
    public VideoListBean parse(JSONObject data) throws Exception {
        if (data == null) {
            return null;
        }
        VideoListBean mVideoInfoList = new VideoListBean();

        String textStr = getString(data,TEXTLINK);
        mStyle = getString(data,STYLE);

        String seriesStr = getString(data,VIDEOLIST);

        if (!TextUtils.isEmpty(textStr)) {
            mTabTextLinkBean = new TabTextLinkBean();
            mTabTextLinkBean = JSON.parseObject(textStr, TabTextLinkBean.class);
        }

        if (!TextUtils.isEmpty(seriesStr)) {
            // fastjson maps the videoList text onto TabVideoListBean, and its entries are appended
            // to the returned bean.
            TabVideoListBean mTabVideoListBean = JSON.parseObject(seriesStr, TabVideoListBean.class);
            mVideoInfoList.addAll(mTabVideoListBean.getVideoInfoList());
            // Counts arrive as strings and only digit strings are converted. For example, "12"
            // sets pagenum to 12, while "1a", "" or a missing count leaves the field unset.
            if (!TextUtils.isEmpty(mTabVideoListBean.getPagenum()) && TextUtils.isDigitsOnly(mTabVideoListBean.getPagenum())) {
                // A digit string above 2147483647, such as "3000000000", makes Integer.valueOf
                // throw NumberFormatException, which propagates out of parse.
                mVideoInfoList.setPagenum(Integer.valueOf(mTabVideoListBean.getPagenum()));
            }
            if (!TextUtils.isEmpty(mTabVideoListBean.getTotalNum()) && TextUtils.isDigitsOnly(mTabVideoListBean.getTotalNum())) {
                mVideoInfoList.setTotalNum(Integer.valueOf(mTabVideoListBean.getTotalNum()));
            }
            if (!TextUtils.isEmpty(mTabVideoListBean.getEpisodeNum()) && TextUtils.isDigitsOnly(mTabVideoListBean.getEpisodeNum())) {
                mVideoInfoList.setEpisodeNum(Integer.valueOf(mTabVideoListBean.getEpisodeNum()));
            }
            if (!TextUtils.isEmpty(mTabVideoListBean.getShowOuterVideolist()) && TextUtils.isDigitsOnly(mTabVideoListBean.getShowOuterVideolist())) {
                mVideoInfoList.setShowOuterVideolist(Integer.valueOf(mTabVideoListBean.getShowOuterVideolist()));
            }
            if (!TextUtils.isEmpty(mTabVideoListBean.getVarietyShow()) && TextUtils.isDigitsOnly(mTabVideoListBean.getVarietyShow())) {
                mVideoInfoList.setVarietyShow(Integer.valueOf(mTabVideoListBean.getVarietyShow()));
            }
        }

        // Without a videoList the bean is returned empty with its counts unset; null is returned
        // only for a null body.
        return mVideoInfoList;
    }

    /**
     * Holds the style from the latest parse and is an empty string before any parse.
     */
    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    public TabTextLinkBean getTabTextLinkBean() {
        return mTabTextLinkBean;
    }

    public void setTabTextLinkBean(TabTextLinkBean textLinkBean) {
        mTabTextLinkBean = textLinkBean;
    }
}
