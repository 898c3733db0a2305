/*
 * Hosts the video view made by a builder inside an inflated layout. It wraps that view's control
 * interface so the controller reaches the player only through this fragment. The fragment keeps
 * the last position in milliseconds and whether playback should be running: onPause saves the
 * position, and onResume seeks back to it and restarts only if playback was active. Commands and
 * listener setters do nothing until onCreateView creates the control. playLocal and the query
 * methods use the control directly, so they need the view to exist.
 */
package com.letv.core.sysletvplayer.base.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.obtatec.video.R;
import com.letv.component.player.Interface.OnVideoViewStateChangeListener;
import com.letv.component.player.LetvMediaPlayerControl;
import com.letv.component.player.LetvVideoViewBuilder;
import com.letv.core.sysletvplayer.base.BaseFragment;
import com.letv.core.utils.LogInfo;

public class LocalPlayerFragment extends BaseFragment{
    
    /**
     * Stored in onAttach because onCreateView needs it to build the video view.
     */
    private Activity activity = null;
    private LetvMediaPlayerControl control = null;

    /**
     * Position in milliseconds saved on pause and replayed by onResume; 0 means no seek on resume.
     */
    private int curTime = 0;
    // 是否从播放状态开始，true为播放状态开始，false为暂停状态开始
    private boolean isPlayingOrStart = false;
    
    public void setPlayingOrStart(boolean isPlayingOrStart) {
        this.isPlayingOrStart = isPlayingOrStart;
    }

    @Override
    public void onAttach(Activity activity) {
        LogInfo.log("chenyg", "LocalPlayerFragment--->onAttach()");
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogInfo.log("chenyg", "LocalPlayerFragment--->onCreate()");
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogInfo.log("chenyg", "LocalPlayerFragment--->onCreateView()");
        
        // Inflated without a parent; the video view is then added at full size inside the returned
        // frame.
        ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.letv_local_player_fragment, null);
        
        control = LetvVideoViewBuilder.getInstants().build(activity, LetvVideoViewBuilder.Type.MOBILE_H264_MP4);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frame.addView(control.getView(), params);
        
        
        LogInfo.log("chenyg", "LocalPlayerFragment--->onCreateView()");
        return frame;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogInfo.log("chenyg", "LocalPlayerFragment--->onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        LogInfo.log("chenyg", "LocalPlayerFragment--->onResume():curTime=" + curTime);
        LogInfo.log("chenyg", "isPlayingOrStart===============" + isPlayingOrStart);
        if (control != null) {
            // Seeks only to a saved positive position, e.g. a pause at 42000 ms seeks back there.
            // A user-paused video is repositioned but stays paused because the flag is false.
            if (curTime > 0) {
                LogInfo.log("sdkseek", "LocalPlayerFragment  1:" + curTime);
                control.seekTo(curTime);
            }
            if(isPlayingOrStart){
                control.start();
            }
        }
        super.onResume();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogInfo.log("chenyg", "LocalPlayerFragment--->onConfigurationChanged()");
    }

    @Override
    public void onPause() {
        LogInfo.log("chenyg", "LocalPlayerFragment--->onPause():curTime=" + curTime);
        // Unlike pause(), this leaves isPlayingOrStart unchanged, so a video playing when the
        // screen was left starts again in onResume.
        if(control != null){
            control.pause();
        }
        curTime = control.getCurrentPosition();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LogInfo.log("chenyg", "LocalPlayerFragment--->onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogInfo.log("chenyg", "LocalPlayerFragment--->onDestroy()");
        super.onDestroy();
        // Playback stops after the base teardown.
        stopPlayback();
    }

    @Override
    public void onDetach() {
        LogInfo.log("chenyg", "LocalPlayerFragment--->onDetach()");
        super.onDetach();
    }
    
    public void playLocal(String url, int seekTime){
        // Sets the path, seeks only for a positive start offset in milliseconds, then starts and
        // marks the state as playing.
        control.setVideoPath(url);
        if (seekTime > 0) {
            LogInfo.log("sdkseek", "LocalPlayerFragment  2:" + curTime);
            control.seekTo(seekTime);
        }
        control.start();
        isPlayingOrStart = true;
    }
    
    public void start(){
        if(control != null){
            control.start();
            isPlayingOrStart = true;
        }
    }
    
    /**
     * An explicit pause clears the playing flag and records the position, so a later onResume
     * restores the spot without starting playback.
     */
    public void pause(){
        if(control != null){
            control.pause();
            isPlayingOrStart = false;
            curTime = control.getCurrentPosition();
        }
    }
    
    public void stopPlayback(){
        if(control != null){
            control.stopPlayback();
        }
    }
    
    /**
     * Takes milliseconds; the controller converts panel seconds before calling this.
     */
    public void seekTo(int msec){
        if(control != null){
            control.seekTo(msec);
        }
    }
    
    public void forward(){
        if(control != null){
            control.forward();
        }
    }
    
    public void rewind(){
        if(control != null){
            control.rewind();
        }
    }
    
    /**
     * The query methods below don't check for a missing control and need onCreateView to have run.
     */
    public boolean isPlaying(){
        return control.isPlaying();
    }
    
    public boolean isInPlaybackState(){
        return control.isInPlaybackState();
    }
    
    public int getCurrentPosition(){
        return control.getCurrentPosition();
    }
    
    public int getDuration(){
        return control.getDuration();
    }
    
    public void setMediaController(MediaController controller){
        if(control != null){
            control.setMediaController(controller);
        }
    }
    
    /**
     * Listeners set before the control exists are silently dropped.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener){
        if(control != null){
            control.setOnPreparedListener(onPreparedListener);
        }
    }
    
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener){
        if(control != null){
            control.setOnCompletionListener(onCompletionListener);
        }
    }
    
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener){
        if(control != null){
            control.setOnInfoListener(onInfoListener);
        }
    }
    
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener){
        if(control != null){
            control.setOnErrorListener(onErrorListener);
        }
    }
    
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener){
        if(control != null){
            control.setOnSeekCompleteListener(onSeekCompleteListener);
        }
    }
    
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener){
        if(control != null){
            control.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        }
    }
    
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener){
        if(control != null){
            control.setOnBufferingUpdateListener(onBufferingUpdateListener);
        }
    }
    
    public void setVideoViewStateChangeListener(OnVideoViewStateChangeListener onVideoViewStateChangeListener){
        if(control != null){
            control.setVideoViewStateChangeListener(onVideoViewStateChangeListener);
        }
    }
    
    
}
