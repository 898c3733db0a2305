/*
 * Page style codes kept as Strings rather than ints, so compare them with equals, not ==.
 */
package com.letv.android.client.constant;

/**
 * 页面的样式
 *
 */
public class LetvPageStyle {

    public static final String FOCUS = "1";
    public static final String LIVE = "2";
    public static final String NOTITLE = "3";
    public static final String HASTITLE = "4";
    public static final String HASTITLE_NOMORE = "5";
    public static final String LETV_SEARCH = "6";
    public static final String CHANNEL_PIC = "7";
    public static final String CHANNEL_ICON = "8";
    public static final String NAVIGATION = "9";
    public static final String VIDEOLIST = "10";
    public static final String FILTRATE = "11";
    public static final String FILTRATE_VIDEOLIST = "12";
    public static final String RECOMMEND = "13";
    public static final String LETV_SEARCH_HOT = "14";
    public static final String RANKLIST = "15";
    /**
     * SHOP breaks the sequence: the other codes run from 1 to 15, then this one jumps to 31.
     */
    public static final String SHOP = "31";
}
