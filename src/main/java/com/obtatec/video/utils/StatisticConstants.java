/*
 * Defines the string keys used for analytics reporting. The first block holds event IDs such as
 * the click, activity-entry and splash events that StatisticsUtils sends. The Chinese-valued
 * blocks are human-readable labels: page-and-action sources, splash version choices and ad
 * counters. They are sent verbatim, so editing any text changes the key that appears in the
 * reports. Existing dashboards may rely on the exact strings.
 */
package com.obtatec.video.utils;

public class StatisticConstants {
    /**
     * These values are used as analytics event IDs. postDownloadStartEvent and
     * postDownloadFinishEvent send the two download IDs through postEvent.
     */
    public static final String ONLINE_PLAY          =   "OnlinePlayCount";//在线播放总量
    public static final String LOCAL_PLAY           =   "LocalPlayCount";//本地播放总量
    public static final String DOWNLOAD_FINISH      =   "DownloadFinish";//缓存完成总量
    public static final String DOWNLOAD_START       =   "DownloadStart";//下载开始总量
    public static final String DAOLIU_CHANNEL       =   "DaoliuChannel";//导流渠道总量
 
    /**
     * StatisticsUtils fixes these three IDs: postEnterActivityEvent sends ENTER_ACTIVITY,
     * postClickEvent sends CLICK and postSplashEvent sends EVENT_ID_SPLASH, each with the caller's
     * source.
     */
    public static final String ENTER_ACTIVITY       = "EnterActivity";//Activity入口
    public static final String CLICK                = "Click";//点击
    public static final String CLICK_BANNER         = "Clickbanner";
    /**
     * This equals the literal attribute key that StatisticsUtils writes into its Umeng maps, so
     * the two must stay identical.
     */
    public static final String SOURCE_LOCATION      = "SourceLocation";//来源地
    public static final String PUSH                 = "Push";//点击推送
    public static final String EVENT_ID_SPLASH       = "Splash";//开机闪屏展现和点击总量
  
    /**
     * Whatever string is passed as source to postClickEvent becomes the Umeng SourceLocation value
     * and also the YouJu event ID. Any label used that way is therefore a key in two analytics
     * systems at once.
     */
    public static final String STATISTIC_SOURCE_SEARCH                  = "搜索框点击";
	public static final String STATISTIC_SOURCE_SEARCH_BUTTON           = "搜索页搜索按钮点击";
	public static final String STATISTIC_SOURCE_SEARCH_HISTORY          = "搜索页-搜索历史记录点击";
	public static final String STATISTIC_SOURCE_SEARCH_HOTWORDS         = "搜索页-热门搜索关键字点击";
    public static final String STATISTIC_SOURCE_FILTER_ITEM             = "各频道列表页-筛选页-各筛选项点击";
    public static final String STATISTIC_SOURCE_CHANNEL_FILTER          = "各频道列表页-筛选点击";
    public static final String STATISTIC_SOURCE_CHANNEL_FRAGMENT        = "频道页-各栏目点击";
    public static final String STATISTIC_SOURCE_CHANNEL_CONTENT         = "各频道列表页内容点击";
    public static final String STATISTIC_SOURCE_HOT_FRAGMENT            = "推荐页各板块内容点击、更多点击";
    public static final String STATISTIC_SOURCE_CHANNEL_SEARCH          = "各频道列表页-搜索点击";

    public static final String STATISTIC_SOURCE_MY_PLAYHISTORY         = "我的-在线播放历史点击";
    public static final String STATISTIC_SOURCE_MY_LOCALVIDEO          = "我的-本地视频点击";
    public static final String STATISTIC_SOURCE_MY_COLLECT             = "我的-收藏点击";
    public static final String STATISTIC_SOURCE_MY_CACHE               = "我的-离线缓存点击";
    public static final String STATISTIC_SOURCE_FAVORITE_ACTION        = "播放页-收藏点击";
    public static final String STATISTIC_SOURCE_DOWNLOAD_ACTION        = "播放页-缓存点击";
    /**
     * These are the two answer labels offered by the splash screen's version selector.
     */
    public static final String SPLASH_VERSION_SELECTOR_POSITIVE        = "立即体验";
    public static final String SPLASH_VERSION_SELECTOR_NEGATIVE        = "保持原来";
    
    /**
     * Ad counters come in matched sets. Requests and successes are split into cached and
     * real-time, and skips and shows are split by whether the ad had been on screen for less than
     * three seconds or for three seconds or more.
     */
    public static final String AD_PLATFORM_REQUEST = "AD请求的总量";
    public static final String AD_PLATFORM_REQUEST_SUCCESS = "AD成功获取的总量";
    public static final String AD_PLATFORM_REQUEST_CACHE = "AD缓存请求总量";
    public static final String AD_PLATFORM_REQUEST_SUCCESS_CACHE = "AD缓存成功获取的总量";
    public static final String AD_PLATFORM_REQUEST_ONLINE = "AD实时请求总量";
    public static final String AD_PLATFORM_REQUEST_SUCCESS_ONLINE = "AD实时成功获取的总量";
    public static final String AD_PLATFORM_SHOW = "AD展示的总量";
    public static final String AD_PLATFORM_SHOW_CACHE = "缓存AD展示的总量";
    public static final String AD_PLATFORM_SHOW_ONLINE = "实时AD展示的总量";
    public static final String AD_PLATFORM_JUMP_TOTAL = "AD跳过的总量";
    public static final String AD_PLATFORM_JUMP_IN3S = "AD三秒内跳过的总量";
    public static final String AD_PLATFORM_JUMP_OUT3S = "AD三秒及以上跳过的总量";
    public static final String AD_PLATFORM_SHOW_CLICK_IN3S = "AD三秒内点击的总量";
    public static final String AD_PLATFORM_SHOW_FAILED = "AD图片下载失败未展示的总量";
    public static final String AD_PLATFORM_SHOW_OUT3S = "AD展示三秒及以上的总量";
    
    /**
     * These count total ad clicks and clicks made at or after the three-second mark.
     */
    public static final String EVENT_ID_AD_CLICK_TOTAL = "AD总点击的量";
    public static final String EVENT_ID_AD_CLICK_HIGHT_EQUAL_3S_TOTAL = "大于等于3sAD点击量";

}
