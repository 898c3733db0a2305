// Stand-in for the video SDK's native player engine (its player builder).
package com.letv.component.player;

import android.content.Context;

/**
 * Stand-in for the video SDK's native player engine: builds the player for a stream type. Every
 * type plays through Android's own MediaPlayer here (see SystemVideoView).
 */
public class LetvVideoViewBuilder {

    public enum Type {
        MOBILE_H264_MP4
    }

    private static LetvVideoViewBuilder sInstance;

    public static synchronized LetvVideoViewBuilder getInstants() {
        if (sInstance == null) {
            sInstance = new LetvVideoViewBuilder();
        }
        return sInstance;
    }

    public LetvMediaPlayerControl build(Context context, Type type) {
        return new SystemVideoView(context);
    }
}
