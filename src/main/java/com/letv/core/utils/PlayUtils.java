/*
 * Maps stream level numbers to display names.
 */
package com.letv.core.utils;

import android.content.Context;

public class PlayUtils {

    /** 码流名称：0 流畅, 1 标清, 2 高清, 3 超清 */
    public static String[] getStreamLevelName(Context context) {
        return new String[] {"流畅", "标清", "高清", "超清"};
    }

    /** 播放码流 1 流畅, 2 标清, 3 高清, 4 超清 的名称 */
    public static String getPlayLevelZh(String superHd, String hd, String standard, String low, int level) {
        // Levels here run 1 to 4, while the name array above runs 0 to 3; any other level, 0
        // included, falls back to the standard name.
        switch (level) {
            case 1:
                return low;
            case 2:
                return standard;
            case 3:
                return hd;
            case 4:
                return superHd;
            default:
                return standard;
        }
    }
}
