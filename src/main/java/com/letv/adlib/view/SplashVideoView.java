/*
 * VideoView for splash video that sizes itself from the public WIDTH and HEIGHT fields and
 * persists a boot volume. setVoice only stores the level without changing playback, and getVoice
 * reads it back, returning -2 when nothing usable was stored.
 */
package com.letv.adlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.letv.adlib.model.utils.SharedPreferencedUtil;

public class SplashVideoView extends VideoView {

    private Context context;
    public int WIDTH;	// 宽
    public int HEIGHT;	// 高
    private boolean isMute = false; // 默认是有声音
    public SplashVideoView(Context context) {
        super(context);
    }

    public SplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // WIDTH and HEIGHT apply only under an UNSPECIFIED spec; under EXACTLY or AT_MOST
        // getDefaultSize returns the spec size instead.
        int width = getDefaultSize(WIDTH, widthMeasureSpec);
        int height = getDefaultSize(HEIGHT, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
    public void setVoice(int voice, Context context) {
        // Negative levels are ignored, leaving any stored value unchanged.
        if (voice >= 0) {
            SharedPreferencedUtil.putInt(context, "cn.com.mma.mobile.tracking.other", "boot_voice", voice == 0 ? -1 : voice);// 0存为-1，以区别于未保存
        }
    }

    public int getVoice(Context context) {
        int voice = SharedPreferencedUtil.getInt(context, "cn.com.mma.mobile.tracking.other", "boot_voice");
        return voice != 0 ? voice : -2;// 未保存时返回-2
    }
}
