/*
 * Full-screen activity that plays a local media path. The static launcher methods start it with
 * the path in "url" and optionally "seek" or "title". onCreate inflates the layout, finds the root
 * frames, gesture layout and play fragment, and then builds a LocalPlayerController that binds
 * itself to those views. Hardware volume keys are routed to the controller. While resumed, a
 * broadcast receiver passes network, time-tick, battery, screen and unlock events to whichever
 * SystemInfoListener was registered.
 */
package com.letv.core.sysletvplayer.base.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.obtatec.video.R;
import com.letv.core.sysletvplayer.Interface.SystemInfoListener;
import com.letv.core.sysletvplayer.base.BaseActivity;
import com.letv.core.sysletvplayer.utils.Tools;
import com.letv.core.sysletvplayer.view.LetvGestureLayout;
import com.letv.core.utils.LogInfo;

public class LocalPlayerActivity extends BaseActivity {

    protected LocalPlayerFragment playFragment;//播放页面frg
    protected FrameLayout playRootLayout;//播放页面根Layout包含上下两部分
    protected FrameLayout playUpper;//播放页面上半部分root面板
    protected LetvGestureLayout playGestrue;//手势滑动面板
    protected LocalPlayerController mPlayControler;
    /**
     * Null until SetSystemInfoListener is called; until then the receiver drops every system
     * event.
     */
    protected SystemInfoListener systemInfoListener;
    public static final int REQUEST_CODE = 1001;

    public static void launcher (Context context, String path) {

        Intent intent = new Intent(context, LocalPlayerActivity.class);
        intent.putExtra("url", path);
        // Starting an activity from a non-Activity context such as a service or application
        // context requires FLAG_ACTIVITY_NEW_TASK, because there is no task to join.
        if (!(context instanceof Activity)) {

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launcher(Context context, String path, int seek) {

        Intent intent = new Intent(context, LocalPlayerActivity.class);
        intent.putExtra("url", path);
        intent.putExtra("seek", seek);

        if (!(context instanceof Activity)) {

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void launcher(Context context, String path, String title) {

        Intent intent = new Intent(context, LocalPlayerActivity.class);
        intent.putExtra("url", path);
        intent.putExtra("title", title);

        if (!(context instanceof Activity)) {

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogInfo.log("chenyg","LocalPlayerActivity--->onCreate()");
        setContentView(R.layout.letv_local_player_main);
        findView();
        // Order matters: the controller constructor reads the gesture layout and the fragment
        // through the getters, so findView must come first.
        initView ();
    }

    private void findView () {

        playRootLayout = (FrameLayout) findViewById (R.id.play_root);
        playUpper = (FrameLayout) findViewById (R.id.play_upper);
        // The fragment is declared in the layout, so it exists only after setContentView has
        // inflated it.
        playFragment = (LocalPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.play_fragment);
        playGestrue = (LetvGestureLayout) findViewById (R.id.play_gestrue);
    }

    private void initView () {

        mPlayControler = new LocalPlayerController(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time playback returns to the foreground, the picture-in-picture service is stopped,
        // but only when Tools.toExplicitService returns true for the action intent.
        closePipView();
        // Registration is paired with onPause, so system events reach the listener only while the
        // activity is in the foreground.
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stops the controller's progress ticks with the screen
        if (mPlayControler != null) {
            // This clears the controller's activity and overlay view references, so no gesture
            // callback may reach it afterwards.
            mPlayControler.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Mute is consumed here and never reaches the superclass, so the system does not mute.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            LogInfo.log("chenyg","KeyEvent.KEYCODE_VOLUME_MUTE");
            return true;
        } else {
            // Any other key also lands here, and then the current volume is reported to the
            // controller unchanged. The down and up keys step by one index, clamped to 0..max, for
            // example 15 of 15 stays at 15.
            if (mPlayControler != null) {
                int curMusic = mPlayControler.getCurSoundVolume();
                int maxMusic = mPlayControler.getMaxSoundVolume();// 最大多媒体音量

                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)// 给定这些按键一些放大音量的作用
                {
                    curMusic--;
                    if (curMusic < 0) {
                        curMusic = 0;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    curMusic++;
                    if (curMusic > maxMusic) {
                        curMusic = maxMusic;
                    }
                }

                mPlayControler.changeVolumeByTouch(curMusic, maxMusic);
            }

            // Every key other than mute, volume keys included, is still passed on to the default
            // handling after the controller has been updated.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public LocalPlayerFragment getPlayFragment () {

        return playFragment;
    }

    public FrameLayout getPlayRootLayout () {

        return playRootLayout;
    }

    public FrameLayout getPlayUpper () {

        return playUpper;
    }

    public LetvGestureLayout getPlayGestrue () {

        return playGestrue;
    }

    public LocalPlayerController getmPlayControler() {
        return mPlayControler;
    }

    public void SetSystemInfoListener(SystemInfoListener listener) {
        systemInfoListener = listener;
    }

    private void closePipView() {
        Intent intent = new Intent();
        intent.setAction("com.letv.android.pipService");
        if (Tools.toExplicitService(this, intent)) {
            stopService(intent);
        }
    }

    private void registerReceiver() {
        // Exceptions are printed and swallowed, so a failed registration only means no system
        // events arrive.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(mBroadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and that case is caught here as well.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                if(systemInfoListener != null) {
                    systemInfoListener.onTimeChange();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if(systemInfoListener != null) {
                    systemInfoListener.onNetChange();
                }
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                int level = intent.getExtras().getInt("level", 0); // 获得当前电量
                int scale = intent.getExtras().getInt("scale", 100); // 获得总电量
                // Integer percentage, for example level 45 and scale 100 give 45, and level 3 and
                // scale 4 give 75. A missing scale falls back to 100, and a missing level to 0.
                int percentum = level * 100 / scale;
                if(systemInfoListener != null) {
                    systemInfoListener.onBatteryChange(status, percentum);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if(systemInfoListener != null) {
                    systemInfoListener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if(systemInfoListener != null) {
                    systemInfoListener.onScreenOff();
                }
            } else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                if(systemInfoListener != null) {
                    systemInfoListener.onUserPersent();
                }
            }
        }
    };

}
