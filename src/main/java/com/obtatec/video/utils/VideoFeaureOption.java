package com.obtatec.video.utils;

/**
 * 表示对应视频功能的开关
 *
 */
public class VideoFeaureOption {
    /**
     * 是否自动轮播推荐直播
     */
    final public static boolean AUTO_LOOP_PLAY_ENABLED = false;
    
}
