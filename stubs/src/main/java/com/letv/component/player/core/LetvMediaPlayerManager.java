// Stand-in for the video SDK's native player engine (set-up and decode levels).
package com.letv.component.player.core;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.letv.component.player.utils.NativeInfos;

/**
 * Stand-in for the video SDK's native player engine: its set-up and decode levels. The stand-in
 * plays through Android's MediaPlayer, so hard decoding means a platform H.264 decoder exists;
 * levels: 4 = 1080p, 3 = 720p, 1 = below.
 */
public class LetvMediaPlayerManager {

    private static LetvMediaPlayerManager sInstance;
    private Context mContext;
    private boolean mDebug;
    private boolean mLog;

    public static synchronized LetvMediaPlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new LetvMediaPlayerManager();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    public void setLogMode(boolean log) {
        mLog = log;
    }

    public void init(Context context, String appKey, String appId, String pcode, String version) {
        mContext = context.getApplicationContext();
    }

    /** 1 when the platform has an H.264 decoder, else 0. */
    public int getHardDecodeState() {
        return avcDecoder() != null ? 1 : 0;
    }

    public int getHardDecodeSupportLevel() {
        MediaCodecInfo info = avcDecoder();
        if (info == null) {
            return 0;
        }
        MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType("video/avc").getVideoCapabilities();
        if (caps == null) {
            return 1;
        }
        return caps.isSizeSupported(1920, 1080) ? 4 : caps.isSizeSupported(1280, 720) ? 3 : 1;
    }

    public int getSoftDecodeSupportLevel() {
        return NativeInfos.getSupportLevel();
    }

    private static MediaCodecInfo avcDecoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return info;
                }
            }
        }
        return null;
    }
}
