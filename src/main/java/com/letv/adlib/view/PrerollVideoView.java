/*
 * VideoView for preroll ads that also applies and persists the preroll volume. setVoice sets the
 * music stream without UI flags and stores the level in shared preferences, which getVoice reads
 * back.
 */
package com.letv.adlib.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.letv.adlib.model.utils.SharedPreferencedUtil;

/**
 * 前贴，VideoView
 *
 */
public class PrerollVideoView extends VideoView {


    public PrerollVideoView(Context context) {
        super(context);
    }

    public PrerollVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrerollVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVoice(int voice, Context context, AudioManager mAudioManager) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,voice,0); // 设置音量
        SharedPreferencedUtil.putInt(context, "cn.com.mma.mobile.tracking.other", "preroll_voice", voice<=0?-1:voice);// 0及以下存为-1，以区别于未保存
    }

    public int getVoice(Context context) {
        int voice = SharedPreferencedUtil.getInt(context, "cn.com.mma.mobile.tracking.other", "preroll_voice");
        // A stored 0 counts as unsaved and gives -2, while a volume of 0 or below was stored as
        // -1, so setVoice(0) followed by getVoice returns -1.
        return voice != 0 ? voice : -2;// 未保存时返回-2
    }
}
