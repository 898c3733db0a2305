/*
 * Turns swipes and taps on the player's gesture layout into music-stream volume, window brightness
 * and seek changes, and shows the matching overlay with a percentage, icon or time. The
 * constructor gets the AudioManager and then calls create(), which binds the overlay views, runs
 * the subclass hooks readArguments() and initLayout(), and restores the saved brightness. onDown()
 * records the starting volume, brightness and position, and the scroll callbacks add each
 * increment to them. onTouchEventUp() hides the overlays. Brightness is set on the activity window
 * and saved as a float in the "player_parameter" preferences, so the level carries over between
 * sessions.
 */
package com.letv.core.sysletvplayer.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.core.sysletvplayer.Interface.PlayerControl;
import com.letv.core.sysletvplayer.Interface.PlayerPannelHandler;
import com.letv.core.sysletvplayer.Interface.SystemInfoListener;
import com.letv.core.sysletvplayer.base.impl.LocalPlayerActivity;
import com.letv.core.sysletvplayer.utils.Tools;
import com.letv.core.sysletvplayer.view.LetvGestureLayout;
import com.letv.core.utils.LogInfo;

/**
 * 播放辅助控制
 */
public abstract class BasePlayerController implements PlayerControl, LetvGestureLayout.LetvPlayGestureCallBack, SystemInfoListener {

    private ProgressBar gestureProgress;// 透明的模仿滑动的progress
    private ImageView volumeIcon;// 滑动音量图标
    private ImageView progressIcon;
    private ImageView lockBar;
    private AudioManager audioManager;
    private TextView brightnessTextView;// 滑动屏幕的亮度控制
    private TextView volumeTextView;// 滑动屏幕的音量控制
    private TextView progressTextView;
    private TextView totalTextView;
    private View brightnessLayout;
    private View volumeLayout;
    private View progressLayout;
    /**
     * Also serves as a one-time flag: onLeftScroll seeds oldB from preferences while this is 0,
     * then sets it to that nonzero seed, so later scrolls start from the value onDown reads.
     */
    int currentB = 0;// 当前亮度(0~255)
    /**
     * oldV, oldB and oldP hold volume, brightness (0-255) and playback position as captured at
     * touch-down; the scroll handlers add increments to them, not to the live values.
     */
    private int oldV;
    private int oldB;
    private int oldP;
    protected LocalPlayerActivity activity;
    protected PlayerPannelHandler mBasePlayerPannel;

    public BasePlayerController(LocalPlayerActivity activity) {
        this.activity = activity;

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // If getMode() reports MODE_INVALID, the mode is set to MODE_NORMAL before any volume is
        // read.
        if(audioManager != null) {
            if(audioManager.getMode() == AudioManager.MODE_INVALID) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }

        // create() runs inside this constructor, so a subclass's readArguments() and initLayout()
        // run before that subclass's own field initializers and constructor body.
        create();
    }

    public void setPannelHandler(PlayerPannelHandler handler) {
        mBasePlayerPannel = handler;
    }

    public void create() {

        findGestrueView();

        readArguments();

        initLayout();

        oldV = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float bri = getBrightnessFromSharedPreferences();
        // setBrightness never stores less than 0.1 and the default is 0.3, so this is false only
        // if 0 was written some other way.
        if (bri != 0) {// [0f,1f]
            setBrightness(bri);
        }
    }

    /**
     * Needs activity.getPlayGestrue() to be bound already, so the activity must find its views
     * before it builds the controller.
     */
    private void findGestrueView() {

        brightnessLayout = activity.getPlayGestrue().findViewById(R.id.brightness_layout);
        volumeLayout = activity.getPlayGestrue().findViewById(R.id.volume_layout);
        brightnessTextView = (TextView) activity.getPlayGestrue().findViewById(R.id.brightness_textview);
        volumeTextView = (TextView) activity.getPlayGestrue().findViewById(R.id.volume_textview);
        volumeIcon = (ImageView) activity.getPlayGestrue().findViewById(R.id.volume_icon);
        lockBar = (ImageView) activity.getPlayGestrue().findViewById(R.id.lock);
        progressLayout = activity.getPlayGestrue().findViewById(R.id.progress_layout);
        progressTextView = (TextView) activity.getPlayGestrue().findViewById(R.id.progress);
        totalTextView = (TextView) activity.getPlayGestrue().findViewById(R.id.total);
        gestureProgress = (ProgressBar) activity.getPlayGestrue().findViewById(R.id.gesture_progress);
        progressIcon = (ImageView) activity.getPlayGestrue().findViewById(R.id.gesture_progress_icon);
        TextView unslidabeText = (TextView) activity.getPlayGestrue().findViewById(R.id.unslidable_text);

        brightnessLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);

        // 设置音量控制
        initVolume(getCurSoundVolume(), getMaxSoundVolume());
        // 设置亮度控制
        oldB = getMaxBrightness() * 30 / 100;
        float bri = getBrightnessFromSharedPreferences();
        if (bri != 0) {// [0f,1f]
            oldB = (int) (bri * 255);
        }
        initBrightness(oldB, getMaxBrightness());
        // Passes the gesture layout its starting positions as fractions, for example volume 7 of
        // 15 becomes 0.4667 and brightness 76 becomes 76/255 ≈ 0.298.
        activity.getPlayGestrue().initializeData(((float) getCurSoundVolume()) / getMaxSoundVolume(), ((float) oldB) / getMaxBrightness());
        activity.getPlayGestrue().setLetvPlayGestureCallBack(this);
    }

    /**
     * 获取保存的亮度(0f-1f)
     **/
    private float getBrightnessFromSharedPreferences() {
        SharedPreferences sp = activity.getSharedPreferences("player_parameter", Context.MODE_PRIVATE);
        return sp.getFloat("britness", 0.3f);// 默认亮度30％
    }

    /**
     * 保存亮度设置(0f-1f)
     **/
    private void saveBrightnessToSharedPreferences(float bri) {

        SharedPreferences sp = activity.getSharedPreferences("player_parameter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("britness", bri);
        editor.commit();
    }

    /**
     * 获取最大亮度
     *
     * @return [0,255]
     */
    public int getMaxBrightness() {
        return 255;
    }

    /**
     * 返回当前屏幕亮度 范围：0~255
     */
    public int getCurBrightness() {
        // A negative screenBrightness means the window has no override yet. In that case 0.1 is
        // applied and saved, and the method returns (int)(0.1*255) = 25.
        float b = activity.getWindow().getAttributes().screenBrightness;
        if (b < 0) {// 设置没有生效之前，为负数
            b = 0.1f;
            setBrightness(b);// 默认设置亮度为10％
        }
        return (int) (b * 255);
    }

    public void initVolume(int value, int maxMusic) {
        // Truncates to a whole percent, for example 7 of 15 gives 46.67, shown as "46%" with the
        // 31-60 icon. A maxMusic of 0 gives a float division result that the int cast turns to 0
        // or Integer.MAX_VALUE.
        int volume = (int) (((float) value / maxMusic) * 100);
        if (volumeTextView != null) {
            volumeTextView.setText(volume + "%");
        }
        setVolumeIcon(volume);
    }

    private void setVolumeIcon(int volume) {
        if (volume == 0) {
            volumeIcon.setImageResource(R.drawable.letv_local_sound_zero);
        } else if (volume > 0 && volume <= 30) {
            volumeIcon.setImageResource(R.drawable.letv_local_sound_one);
        } else if (volume > 30 && volume <= 60) {
            volumeIcon.setImageResource(R.drawable.letv_local_sound_two);
        } else {
            volumeIcon.setImageResource(R.drawable.letv_local_sound_three);
        }
    }

    public void initBrightness(int value, int maxBrightness) {
        if (brightnessTextView != null) {
            brightnessTextView.setText((int) (((float) value / maxBrightness) * 100) + "%");
        }
    }

    public int getCurSoundVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxSoundVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Values outside 0..max are ignored, with no volume change and no overlay, but the maximum is
     * still returned. Flag 0 asks AudioManager to show no system volume UI.
     */
    public int setSoundVolume(int value, boolean showInfo) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取最大音量--多媒体声音
        if (value >= 0 && value <= maxVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);

            volumeRegulate(showInfo, value, maxVolume);
        }

        return maxVolume;
    }

    /**
     * Clamps to [0.1, 1] so a swipe can never black out the screen, applies the value only to this
     * window, and saves it with a synchronous commit().
     */
    public void setBrightness(float b) {
        if (b > 1f) {// 大于最大亮度
            b = 1f;
        }
        if (b < 0.1f) {// 小于最小亮度
            b = 0.1f;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = b;
        activity.getWindow().setAttributes(lp);
        saveBrightnessToSharedPreferences(b);
    }

    public void brightnessRegulate(boolean showInfo, int curBrightness, int newMaxBrightness) {
        if (showInfo && brightnessLayout.getVisibility() != View.VISIBLE) {
            brightnessLayout.setVisibility(View.VISIBLE);
        }

        initBrightness(curBrightness, newMaxBrightness);
    }

    public void volumeRegulate(boolean showInfo, int curMusic, int newMaxMusic) {
        if (showInfo && volumeLayout.getVisibility() != View.VISIBLE) {
            volumeLayout.setVisibility(View.VISIBLE);
        }

        initVolume(curMusic, newMaxMusic);
    }

    public void progressRegulate(int curProgress, int newMaxProgress) {

        if (progressLayout != null && progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        if (progressTextView != null) {
            progressTextView.setText(Tools.stringForTime(curProgress));
        }

        if (totalTextView != null) {
            totalTextView.setText(Tools.stringForTime(newMaxProgress));
        }

        // Direction is compared with the previous call, not the touch-down point. A position equal
        // to or after the last one shows the forward icon, an earlier one shows rewind, and oldP
        // then advances so the next call compares against this one.
        if (oldP <= curProgress) {
            progressIcon.setImageResource(R.drawable.letv_local_forword);
        } else {
            progressIcon.setImageResource(R.drawable.letv_local_rewind);
        }

        oldP = curProgress;
        gestureProgress.setProgress(curProgress);
        gestureProgress.setMax(newMaxProgress);
    }

    public void setProgressVisible(boolean isVisible) {
        if (progressLayout != null) {
            progressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void LockRegulate() {

    }

    public abstract void changeProgressByTouch(int newProgress, int max, boolean finish);


    public abstract void changeVolumeByTouch(int volume, int maxVolume);


    /**
     * Unlike getCurBrightness, it only reports and never writes: a negative window value is read
     * as 0.1, giving 25.
     */
    public int getBrightness() {
        float b = activity.getWindow().getAttributes().screenBrightness;
        if (b < 0) {
            b = 0.1f;
        }
        return (int) (b * 255);
    }

    protected abstract void readArguments();

    protected abstract void initLayout();

    public void onDestroy() {

        activity = null;
        brightnessLayout = null;
        volumeLayout = null;
        brightnessTextView = null;
        volumeTextView = null;
        lockBar = null;
        progressLayout = null;
        progressTextView = null;
        totalTextView = null;
    }

    public void onDown() {
        oldV = getCurSoundVolume();
        oldB = getBrightness();
        // Needs the play fragment to be present; the later landscape scroll handlers also read the
        // position directly from it.
        oldP = activity.getPlayFragment().getCurrentPosition();
    }

    public void onLongPress() {

    }

    /**
     * Scales the increment by the stream maximum from the touch-down volume, for example oldV 5,
     * max 15, increment 0.4 gives 5 + 6 = 11. The result is clamped to 0..max, so setSoundVolume
     * always accepts it before the subclass is told.
     */
    public void onRightScroll(float increment) {


        int maxVolume = getMaxSoundVolume();// 音乐Max
        int newV = oldV + (int) (maxVolume * increment);

        if (newV < 0) {
            newV = 0;
        }

        if (newV > maxVolume) {
            newV = maxVolume;
        }
        setSoundVolume(newV, true);
        changeVolumeByTouch(newV, maxVolume);
    }

    public void onLeftScroll(float increment) {
        int maxBrightness = getMaxBrightness();// 获取最大亮度
        if (currentB == 0) {// 数据未初始化
            oldB = getMaxBrightness() * 30 / 100;// 默认30%最大亮度
            float bri = getBrightnessFromSharedPreferences();
            oldB = (bri == 0) ? oldB : (int) (bri * maxBrightness);
            currentB = oldB;
        }
        // With oldB 76 and increment 0.2, this is 76 + 51 = 127, about 0.498 of full. The text
        // shows the value clamped to 0..255, but setBrightness raises anything under 0.1 (about
        // 25) to 0.1, so the label can read below the level actually applied.
        int newB = oldB + (int) Math.floor((int) (maxBrightness * increment));
        if (newB < 0) {
            newB = 0;
        }
        if (newB > maxBrightness) {
            newB = maxBrightness;
        }

        brightnessRegulate(true, newB, maxBrightness);
        setBrightness((float) newB / maxBrightness);
    }

    public void onSingleTapUp() {
        if (mBasePlayerPannel != null) {
            mBasePlayerPannel.showOrHidePannel();
        }
    }

    /**
     * The seek span is the whole duration, capped at 180000. For duration 600000 and val 0.5 the
     * target is the current position + 90000; for duration 60000 it is + 30000. Negative targets
     * become 1 and targets past the end become the duration. Only the overlay and the subclass
     * callback are updated here.
     */
    public void onLandscapeScroll(float val) {
        if (activity.getPlayFragment().isInPlaybackState()) {
            final int maxStep = 180000;
            int duration = activity.getPlayFragment().getDuration();
            final int step = duration <= maxStep ? duration : maxStep;
            int newcur = (int) (val * step) + activity.getPlayFragment().getCurrentPosition();

            if (newcur < 0) {
                newcur = 1;
            }
            if (newcur > duration) {
                newcur = duration;
            }
            LogInfo.log("chenyg", "onLandscapeScroll(), incremental=" + val + ", newcur=" + newcur + ", duration=" + duration);
            progressRegulate(newcur, duration);
            changeProgressByTouch(newcur, duration, false);
        }
    }

    /**
     * Works out the same target as onLandscapeScroll, then marks the change finished and actually
     * seeks. Nothing happens if the fragment is not in a playback state.
     */
    public void onLandscapeScrollFinish(float val) {
        if (activity.getPlayFragment().isInPlaybackState()) {
            final int maxStep = 180000;
            int duration = activity.getPlayFragment().getDuration();
            final int step = duration <= maxStep ? duration : maxStep;
            int newcur = ((int) (val * step)) + activity.getPlayFragment().getCurrentPosition();
            if (newcur < 0) {
                newcur = 1;
            }
            if (newcur > duration) {
                newcur = duration;
            }
            LogInfo.log("chenyg", "onLandscapeScrollFinish(), incremental=" + val + ", pos=" + newcur + ", duration=" + duration);
            progressRegulate(newcur, duration);
            changeProgressByTouch(newcur, duration, true);
            activity.getPlayFragment().seekTo(newcur);
        }
    }

    /**
     * Hides all three overlays whichever gesture was active. It must not run after onDestroy,
     * because the layout references are null by then.
     */
    public void onTouchEventUp() {
        volumeLayout.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    public void onDoubleTap() {
    }

    @Override
    public void onDoubleFingersDown() {

    }

    @Override
    public void onDoubleFingersUp() {

    }
}
