/*
 * Plays a local video file. The path comes from the launching Intent and is checked on disk, and
 * the screen orientation follows the video's width and height. Playback then starts through the
 * activity's play fragment, with this class registered as its prepared, completion and error
 * listener. Once the player is prepared, a Handler loop polls the position every 500 ms to update
 * the panel's progress bar and to show a loading indicator while the position stands still. Panel
 * and touch callbacks forward to the fragment and pause or resume that loop. Completion or error
 * finishes the activity.
 */
package com.letv.core.sysletvplayer.base.impl;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtatec.video.R;
import com.letv.core.sysletvplayer.base.BasePlayerController;
import com.letv.core.sysletvplayer.constants.SysConstants;
import com.letv.core.sysletvplayer.utils.Tools;
import com.letv.core.utils.LogInfo;

import java.io.File;

/*
 * 播放器控制层实现类，即P层（与MVP框架中的P层一致）
 */
public class LocalPlayerController extends BasePlayerController implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * Message code for one progress tick; the tick re-posts itself every HANDLER_TIME_DELAYED
     * milliseconds.
     */
    private static final int HANDLER_TIME = 101;// 更新进度
    private static final int HANDLER_TIME_DELAYED = 500;// 更新间隔时间
    /**
     * 当前播放的url
     */
    private String mUrl;
    /**
     * seek的位置
     */
    private int mSeekTime;
    /**
     * 总时间长度
     */
    private long mTotleTime;
    /**
     * 当前时间进度
     */
    private long mCurTime;
    /**
     * 上一次的时间进度
     */
    private long mLastTime;
    /**
     * 本地视频名称
     */
    private String mTitle;

    public LocalPlayerController(LocalPlayerActivity activity) {
        super(activity);
    }

    /**
     * An explicit "url" extra takes priority. The "seek" extra is passed to the player unchanged,
     * so it is read as milliseconds.
     */
    @Override
    protected void readArguments() {
        Intent intent = activity.getIntent();
        mUrl = intent.getStringExtra("url");
        mSeekTime = intent.getIntExtra("seek", 0);
        mTitle = intent.getStringExtra("title");
        // Falls back to the Intent's data URI when no "url" extra was given.
        if (TextUtils.isEmpty(mUrl)) {
            if (intent != null && intent.getData() != null) {
                Uri uri = intent.getData();
                String scheme = uri.getScheme();
                if (scheme == null || scheme.equals("file")) {
                    mUrl = uri.getPath();
                }else{
                    mUrl = uri.toString();
                }
            }
        }
        LogInfo.log("chenyg", "readArguments()-------->mUrl=" + mUrl);
    }

    @Override
    protected void initLayout() {
        // Builds the panel, puts it above the player, and registers for system info callbacks
        // before any playback decision is made.
        mBasePlayerPannel = new LocalPlayerPannel(activity);
        mBasePlayerPannel.setPlayerController(this);
        activity.SetSystemInfoListener(this);
        activity.getPlayUpper().addView(mBasePlayerPannel.getContentView());
        mBasePlayerPannel.initVolume(getCurSoundVolume(), getMaxSoundVolume());
        mBasePlayerPannel.showLoading();
        boolean isLandscape = false;
        // Playback starts only for a non-empty path naming an existing file. If checkResolution
        // returns null, the panel is laid out as landscape without forcing the orientation. Width
        // greater than height (1920x1080) forces landscape; square or taller video, or 0x0 for a
        // file with no video track, forces portrait.
        if (checkUrlValid(mUrl)) {
            int res[] = checkResolution(mUrl);
            if (res == null) {
                isLandscape = true;
            }else{
                if (res[0] > res[1]) {
                    Tools.screenLandscape(activity);
                    isLandscape = true;
                }else{
                    Tools.screenPortrait(activity);
                    isLandscape = false;
                }
            }
            mBasePlayerPannel.initTitle(TextUtils.isEmpty(mTitle) ? getMediaName(mUrl) : mTitle,
                    isLandscape);
            // The flag is set before playLocal so the fragment's onResume restarts playback after
            // the activity returns.
            activity.getPlayFragment().setPlayingOrStart(true);
            activity.getPlayFragment().playLocal(mUrl, mSeekTime);
            mBasePlayerPannel.play();
        }
        // These listeners are registered even when the path was invalid and playback never
        // started.
        activity.getPlayFragment().setOnPreparedListener(this);
        activity.getPlayFragment().setOnCompletionListener(this);
        activity.getPlayFragment().setOnErrorListener(this);
    }

    /**
     * 检测本地URL是否有效
     */
    public boolean checkUrlValid(String url) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(url)) {
            isValid = new File(url).exists();
            if(!isValid){
                Toast.makeText(activity, "文件不存在！", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(activity, "播放地址为空！", Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    /**
     * 获得视频分辨率
     */
    private int[] checkResolution(String path) {
        // Opens a throwaway MediaPlayer just to read the frame size. The finally block releases it
        // on every path, including a normal return. MediaPlayer.create returns null when the file
        // can't be opened, which gives a null result here.
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = MediaPlayer.create(activity, Uri.parse(path));
            if (mediaPlayer == null) {
                return null;
            }
            int[] result = { mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight() };
            return result;
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    /**
     * 获得带标题前缀的媒体文件名
     */
    private String getMediaName(String url) {
        // Prefixes the resource string to the text after the last '/', e.g. "/sdcard/Movies/a.mp4"
        // gives prefix + "a.mp4". A path with no '/' yields null.
        if (checkUrlValid(url)) {
            int start = url.lastIndexOf("/");
            int end = url.length();
            if (start != -1 && end != -1) {
                return activity.getResources().getString(R.string.local_title_tag)
                        + url.substring(start + 1, end);
            }
        }
        return null;
    }

    @Override
    public void onSeekTo(int pos) {
        // The panel works in seconds and the player in milliseconds, e.g. pos 90 seeks to 90000.
        activity.getPlayFragment().seekTo(pos * 1000);
    }

    @Override
    public void onStart() {
        // Polling restarts alongside playback so progress and the loading indicator resume.
        startHandler();
        activity.getPlayFragment().start();
    }

    @Override
    public void onPause() {
        // Polling stops first; otherwise the frozen position while paused would make every tick
        // show the loading indicator.
        stopHandler();
        activity.getPlayFragment().pause();
    }

    @Override
    public boolean isPlaying() {
        return activity.getPlayFragment().isPlaying();
    }

    @Override
    public void onBack() {
        activity.finish();
    }

    @Override
    public void onForward() {
        activity.getPlayFragment().forward();
    }

    @Override
    public void onRewind() {
        activity.getPlayFragment().rewind();
    }

    @Override
    public void onZoom(int state) {

    }

    @Override
    public void onFull() {

    }

    @Override
    public void onHalf() {

    }

    @Override
    public void onShare(String url) {

    }

    @Override
    public void onSoundChange(int value, int direction) {
        // The direction argument is not used; only the absolute value is applied.
        setSoundVolume(value, false);
    }

    @Override
    public void changeVolumeByTouch(int sound, int maxSound) {
        mBasePlayerPannel.updateVolume(sound, maxSound);
    }

    @Override
    public void changeProgressByTouch(int ms, int duration, boolean isForward) {
        // While playing, a forward drag resumes polling and a backward drag stops it. The panel
        // always gets seconds, e.g. 65432 ms shows as 65.
        if (activity.getPlayFragment().isPlaying()) {
            if (isForward) {
                startHandler();
            }else{
                stopHandler();
            }
        }
        mBasePlayerPannel.updateProgress(ms / 1000, duration / 1000);
    }

    @Override
    public void onDlna() {
        // Only shows a message when the companion package is absent; nothing else happens when it
        // is present.
        if (!checkRemoteControl()) {
            Toast.makeText(activity, R.string.local_no_dlna_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查是否安装伸屏器
     */
    private boolean checkRemoteControl() {
        // The lookup throws NameNotFoundException when the package isn't installed. That exception
        // is logged, leaving pi null, so the method returns false.
        PackageInfo pi = null;
        try {
            pi = activity.getPackageManager().getPackageInfo("com.letv.android.remotecontrol", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onSmall() {
        // finish() only schedules the activity's teardown, so the fragment can still report the
        // position read below.
        if (activity != null) {
            activity.finish();
        }
        Bundle mBudle = new Bundle();
        mBudle.putBoolean("isLive", false);
        mBudle.putBoolean("isDolby", false);
        mBudle.putBoolean("isFromLocal", true);
        mBudle.putInt("launch_mode", 0);
        mBudle.putString("url", mUrl);
        int time = activity.getPlayFragment().getCurrentPosition();
        LogInfo.log("wxf", "local seek:" + time);
        // The seek value is sent in whole seconds, e.g. 125300 ms becomes 125.
        mBudle.putLong("seek", time / 1000);
        mBudle.putString("pcode", SysConstants.PCODE);
        mBudle.putString("version", SysConstants.VERSION);
        mBudle.putString("video_format", "no");
        Intent intent = new Intent();
        intent.setAction("com.letv.android.pipService");
        intent.putExtra("play_parameter", mBudle);
        // startService runs only when Tools.toExplicitService returns true for this action Intent.
        if (Tools.toExplicitService(activity, intent)) {
            activity.startService(intent);
        }
    }

    @Override
    public void onStartTrackingTouch() {
        // Stops ticks during a seek-bar drag so polling doesn't overwrite the position the user is
        // dragging.
        stopHandler();
    }

    @Override
    public void onStopTrackingTouch() {
        startHandler();
    }
    
    @Override
    public void onDestroy() {
        // Drops all pending ticks and the handler itself so no tick can reach the panel after
        // teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        activity.getPlayFragment().stopPlayback();
        // last: the base clears the activity
        super.onDestroy();
    }

    /**
     * Each tick compares the new position with the previous one. An unchanged value (the player is
     * stalled or buffering) shows loading, and a moved value hides it. Positions are converted
     * from ms to seconds, e.g. 3500 becomes 3. The tick then re-posts itself, so the loop runs
     * until its messages are removed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_TIME:
                mCurTime = activity.getPlayFragment().getCurrentPosition();
                if (mLastTime == mCurTime) {
                    mBasePlayerPannel.showLoading();
                }else{
                    mBasePlayerPannel.finishLoading();
                }
                mLastTime = mCurTime;
                mBasePlayerPannel.updateProgress((int) (mCurTime) / 1000, (int) mTotleTime / 1000);
                handler.sendEmptyMessageDelayed(HANDLER_TIME, HANDLER_TIME_DELAYED);
                break;
            default:
                break;
            }
            return false;
        }
    });

    private void startHandler() {
        // Clearing first keeps a single tick chain, so repeated starts never double the update
        // rate.
        handler.removeMessages(HANDLER_TIME);
        handler.sendEmptyMessage(HANDLER_TIME);
    }

    private void stopHandler() {
        // Clears every message on this handler, not only the progress tick.
        handler.removeMessages(HANDLER_TIME);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPrepared(MediaPlayer mplayer) {
        // The duration is captured here once. Until then mTotleTime is 0, so no total can be shown
        // before preparation.
        mTotleTime = activity.getPlayFragment().getDuration();
        mCurTime = activity.getPlayFragment().getCurrentPosition();
        mBasePlayerPannel.initProgress((int) mCurTime / 1000, (int) mTotleTime / 1000);
        startHandler();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reaching the end of the file closes the player screen.
        activity.finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Hides the loading indicator before the error toast and finish, in case the error came
        // while it was showing.
        if (mBasePlayerPannel != null) {
            mBasePlayerPannel.finishLoading();
        }
        Toast.makeText(activity, R.string.local_player_error, Toast.LENGTH_SHORT).show();
        activity.finish();
        return false;
    }
    
    @Override
    public void onTimeChange() {
        // The system-info callbacks below are forwarded to the panel only once initLayout has
        // created it.
        if(mBasePlayerPannel != null){
            mBasePlayerPannel.onTimeChange();
        }
    }

    @Override
    public void onBatteryChange(int level, int plug) {
        if(mBasePlayerPannel != null){
            mBasePlayerPannel.onBatteryChange(level, plug);
        }
    }

    @Override
    public void onNetChange() {
        if(mBasePlayerPannel != null){
            mBasePlayerPannel.onNetChange();
        }
    }

    @Override
    public void onScreenOn() {
        if(mBasePlayerPannel != null){
            mBasePlayerPannel.onScreenOn();
        }
    }

    @Override
    public void onScreenOff() {
        if(mBasePlayerPannel != null){
            mBasePlayerPannel.onScreenOff();
        }
    }

    @Override
    public void onUserPersent() {
        if(mBasePlayerPannel != null){
            mBasePlayerPannel.onUserPersent();
        }
    }
    
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };

}
