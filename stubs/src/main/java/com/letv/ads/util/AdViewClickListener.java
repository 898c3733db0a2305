// Stand-in for the ad SDK: a boot-ad click that opens a player (pid/vid, or sid/stream URL).
package com.letv.ads.util;

public interface AdViewClickListener {
    void onClick(int clickShowType, String first, String second);
}
