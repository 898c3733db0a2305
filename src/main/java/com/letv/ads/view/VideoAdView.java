/*
 * Plays a splash video ad with a countdown, a skip text and a mute button, and runs its life cycle
 * through a Handler that is bound to the thread creating the view. setAdInfo starts a cycle: it
 * starts a 3-second load timer, starts playback through fill, mutes the music stream and saves the
 * earlier volume. When the player is prepared, the timer is cancelled and refreshCountdown reposts
 * itself each second until the ad's duration has run out, then posts STOP_VIDEO_AD. stopAd ends
 * the cycle and restores the volume, and doDispose, run 400 ms after dispose, releases the player.
 * The flags hasInited, hasPlayed, isFirstPlay and isVideoAdPaused are shared by these paths and
 * keep each step from running twice.
 */
package com.letv.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.managers.status.ad.IAdStatusManager;
import com.letv.adlib.sdk.types.AdElement;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.adlib.sdk.types.AdElementSplash;
import com.letv.adlib.view.SplashVideoView;
import com.letv.ads.AdsManager;
import com.letv.ads.util.AdViewClickListener;
import com.letv.ads.util.AdsUtils;
import com.letv.ads.util.IBootVideoPlayCallback;
import com.letv.ads.util.LogInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 贴片的视频广告View.
 */
public class VideoAdView extends LinearLayout implements View.OnClickListener {
	final static private String TAG = "bootVideo";
	
	/**
	 * <p>
	 * 贴片的视频广告的 VideoView View,也属于本 View 的子 View.
	 * </p>
	 */
	private SplashVideoView mVvVideoView;
	
	/**
	 * <p>
	 * 包含贴片的视频广告本体和剩余时间 TextView 的底部 layout.
	 * </p>
	 */
	private RelativeLayout mRlLayout;
	
	/**
	 * <p>
	 * 展示剩余时间的 TextView.
	 * </p>
	 */
	private TextView mTvCountdownText;
	
	/**
	 * <p>
	 * “跳过流程”的 TextView.
	 * </p>
	 */
	private TextView mTvSkipAd;
	
	/**
	 * <p>
	 * 静音按钮，默认是开启的
	 * </p>
	 */
	private ImageView mIvMuteBtn;
	
	/**
	 * <p>
	 * 视频广告播放时的音量
	 * </p>
	 */
	private int curVoice;
	
	/**
	 * <p>
	 * 播放开始之前的音量,在播放结束后恢复原音量.
	 * </p>
	 */
	private int oldVoice;
	
	/**
	 * <p>
	 * 用于控制声音的 AudioManager.
	 * </p>
	 */
	private AudioManager mAudioManager;
	
	/**
	 * <p>
	 * 用于控制 init 中调用 setVisibility 时是 "GONE" 还是 "INVISIBLE".
	 * </p>
	 */
	private boolean keepSize;
	
	/**
	 * <p>
	 * 从广告列表中获取到的广告数据.
	 * </p>
	 */
	private AdElementSplash mAdInfo;
	
	/**
	 * <p>
	 * ad状态管理器
	 * </p>
	 */
	private IAdStatusManager adStatusManager;
	
	/**
	 * <p>
	 * 是否初始化了？这个可以决定是否创建
	 * Timer定时器，在不需要重新初始化该View的有效期内，我们只需要初始化一次即可，如果重复初始化的话，会造成创建多个定时器功能重合的情况
	 * </p>
	 */
	private boolean hasInited;
	
	/**
	 * <p>
	 * 是否已经开始播放
	 * </p>
	 */
	private boolean hasPlayed = false;
	
	/**
	 * True until the first onPrepared. It decides whether a prepare is the first start (onStart
	 * and play-start report) or a later re-prepare (callback.onResume). stopAd resets it.
	 */
	private boolean isFirstPlay = true;
	
	/**
	 * <p>
	 * 刷新倒计时
	 * </p>
	 */
	private final int REFRESH_COUNTDOWN = 1;
	
	/**
	 * <p>
	 * 停止视频广告
	 * </p>
	 */
	private final int STOP_VIDEO_AD = 2;
	
	/**
	 * <p>
	 * 视频播放完毕后回收资源。
	 * </p>
	 */
	private final int DISPOSE_VIDEO_AD = 3;
	
	/**
	 * <p>
	 * 视频显示计时按钮
	 * </p>
	 */
	private final int SHOW_VIDEO_AD = 4;
	
	/**
	 * <p>
	 * 创建该view时设置的listener
	 * </p>
	 */
	private AdViewClickListener listener;
	
	/**
	 * Built without a Looper, so it uses the constructing thread's looper. The Timer thread posts
	 * here instead of touching views itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_COUNTDOWN: {
				refreshCountdown();
			}
				break;
			case STOP_VIDEO_AD:
				stopVideoAd(true);
				break;
			case DISPOSE_VIDEO_AD:
				doDispose();
				break;
			// This case has no break and falls into default, which does nothing more.
			case SHOW_VIDEO_AD:
				showBootCountdown();
			default:
				break;
			}
		}
	};
	
	/**
	 * <p>
	 * 播放完最后一秒, 等待多长时间之后进行回收工作
	 * </p>
	 */
	private final int STOP_VIDEO_DELAY = 400;
	
	/**
	 * <p>
	 * 倒计时的总计数(秒).
	 * </p>
	 */
	private int WAIT_TIME_COUNT = 3;
	
	/**
	 * <p>
	 * 计时器已经经过的计数.
	 * </p>
	 */
	private int waitTimeCountElapsed = 0;
	
	/**
	 * Load-timeout timer, created only when callback is non-null; cancelled by timeElapsedCancel
	 * or stopAd.
	 */
	private Timer timer;
	private IBootVideoPlayCallback callback;
	private Typeface mTypeface;
	
	/**
	 * Starts true. Only shown code sets it false (invisible view or no-action click) and nothing
	 * sets it back, so once false it stays false for this view.
	 */
	private boolean hasClick = true; // 是否可以点击
	/**
	 * Set true by every stop path; once true, refreshCountdown returns at once. No shown code sets
	 * it back to false.
	 */
	private boolean isVideoAdPaused = false;
	
	/**
	 * Attributes are read before init so that init's GONE/INVISIBLE choice sees keepSize; the
	 * one-argument constructor leaves keepSize false, so that view starts GONE.
	 */
	public VideoAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getAttrs(context, attrs);
		init(context);
	}
	
	public VideoAdView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * <p>
	 * 获取传入的视频广告数据.
	 * </p>
	 * 
	 * @return 视频广告的数据
	 */
	public AdElementMime getAdInfo() {
		return mAdInfo;
	}
	
	/**
	 * <p>
	 * 设置当前的倒计时，并将传入的视频广告息添加到当前 View 中.
	 * </p>
	 * <p>
	 * 其中特殊处理一处: 默认静音.
	 * </p>
	 * 
	 * @param adInfo
	 *            广告信息
	 * @return 是否进行了设置
	 */
	public boolean setAdInfo(AdElementSplash adInfo, IBootVideoPlayCallback config, DisplayMetrics dm,
			AudioManager audioManager, AdViewClickListener listener) {
		
		// A second call before stopAd returns false, so no second load timer or playback is
		// started.
		if (!hasInited) {
			hasInited = true;
			mAdInfo = adInfo;
			callback = config;
			// callback must already be set here, because the timer is created only when callback
			// is non-null.
			timeElapsedCountForBootVideo();
			if (adInfo != null) {
				fill(adInfo);
			}
			
			if (mVvVideoView != null) {
				mVvVideoView.WIDTH = dm.widthPixels;
				mVvVideoView.HEIGHT = dm.heightPixels;
			}
			// Created after fill has started playback; onPrepared uses it later, when the prepare
			// event arrives.
			adStatusManager = new AdStatusManager(adInfo);
			
			mAudioManager = audioManager;
			if (null != mAudioManager) {
				// oldVoice is kept for stopAd to restore; curVoice 0 means the first mute-button
				// click unmutes.
				oldVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前的音量
				curVoice = 0;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVoice, 0); // 默认静音
			}
			
			mTvCountdownText.setTypeface(mTypeface);
			this.listener = listener;
			if (adInfo != null) {
				// Shows the full duration until the first refreshCountdown replaces it.
				mTvCountdownText.setText(adInfo.duration + "");
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * <p>
	 * 将当前的视频广告停止, 并恢复原音量.
	 * </p>
	 * 
	 * @param isforce
	 *            是否是强制关闭
	 * @return 是否调用了本方法
	 */
	public boolean stopAd(boolean isforce) {
		// Returns false when the cycle has already stopped; stopVideoAd and stopBootVideo rely on
		// this to call onStop only once.
		if (mVvVideoView == null || !hasInited) {
			return false;
		}
		// Clearing hasInited lets a later setAdInfo start a new cycle and turns pause, resume and
		// isPlaying into no-ops until then.
		hasInited = false;
		hasPlayed = false;
		isFirstPlay = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Listeners are detached so late prepare, completion or error events cannot re-enter the
		// stop path.
		mVvVideoView.setOnPreparedListener(null);
		mVvVideoView.setOnCompletionListener(null);
		mVvVideoView.setOnErrorListener(null);
		LogInfo.log("bootPic", "isForceClose=" + isforce);
		// onError and onComplate pass false, since playback has already failed or ended there;
		// only the other stops pause the player.
		if (isforce) {
			mVvVideoView.pause();
		}
		// Must run before mAudioManager is cleared, because changeVoice needs it to set the stream
		// volume.
		changeVoice(oldVoice);
		// 这里不要将mVvVideoView置空，否则下次进来的话会空指针的
		mAudioManager = null;
		return true;
	}
	
	private int curPosition = 0; // 我们需要记住切换到后台后视频停留的位置，然后再返回activity时seekTo(pposition)，否则等重新播放的时候就会比较生硬
	
	/**
	 * <p>
	 * 将当前播放的视频广告的播放位置存放到 curPosition 中, 并将当前的视频广告暂停(pause).
	 * </p>
	 */
	public void pause() {
		if (mVvVideoView == null || !hasInited) {
			return;
		}
		// The position is saved only while playing, so pausing an already paused player keeps the
		// earlier position.
		if (isPlaying()) {
			curPosition = mVvVideoView.getCurrentPosition();
		}
		mVvVideoView.pause();
		LogInfo.log("bootPic", "curPos hisotry:" + curPosition);
	}
	
	/**
	 * <p>
	 * 主要是将视频广告从切后台的状态中继续进行播放
	 * </p>
	 * 
	 * @see SplashVideoView#seekTo(int)
	 * @see SplashVideoView#start()
	 * @see IBootVideoPlayCallback#onResume
	 */
	public void resume() {
		if (mVvVideoView == null || !hasInited) {
			return;
		}
		LogInfo.log("bootPic", "curPos seekTo:" + curPosition);
		// Seeks before start so playback goes on from the saved point; with curPosition 0 it
		// starts from the beginning.
		mVvVideoView.seekTo(curPosition);
		mVvVideoView.start();
		if (callback != null) {
			callback.onResume();
		}
	}
	
	/**
	 * <p>
	 * 加载视频广告出错或超时时, 上报加载错误.
	 * </p>
	 */
	public void onLoadError() {
		// Called by both the load timer and the error listener; reports only while the player
		// still exists.
		LogInfo.log("bootPic", "load boot video timeout");
		if (mVvVideoView != null) {
			if (null != adStatusManager) {
				adStatusManager.onAdLoadError();
			}
		}
	}
	
	public int getCurrentPosition() {
		if (mVvVideoView != null) {
			return mVvVideoView.getCurrentPosition();
		}
		// -1 means the player has been released by doDispose.
		return -1;
	}
	
	/**
	 * The raw value goes to the video view; only the stream volume is clamped, so -3 becomes 0
	 * there.
	 */
	private void changeVoice(int voice) {
		if (mVvVideoView != null) {
			mVvVideoView.setVoice(voice, getContext());
			if (mAudioManager != null) {
				if (voice < 0) {
					voice = 0;
				}
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voice, 0);
			}
		}
	}
	
	public void onVoiceKeyDown() {
		if (mAudioManager != null) {
			// Reads the stream after a volume key so curVoice and the icon follow it; 0 shows the
			// mute icon.
			curVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mIvMuteBtn.setImageResource(curVoice > 0 ? R.drawable.letv_boot_not_mute : R.drawable.letv_boot_mute);
		}
	}
	
	/**
	 * <p>
	 * 给handler发送消息, 关闭视频, 释放相关的资源。
	 * </p>
	 * 
	 * @see #STOP_VIDEO_DELAY
	 * @see #DISPOSE_VIDEO_AD
	 */
	public void dispose() {
		if (handler != null) {
			// The 400 ms delay lets a stop message posted just before be handled first.
			handler.sendEmptyMessageDelayed(DISPOSE_VIDEO_AD, STOP_VIDEO_DELAY);
		}
	}
	
	/**
	 * <p>
	 * 为了尽可能保证handler在调用这部分逻辑的时候之前的close也已经执行完毕, 从而需要将释放资源放到单独的方法, 供handler
	 * 保证调用.
	 * </p>
	 * 
	 * @see #dispose()
	 */
	public void doDispose() {
		LogInfo.log(TAG, "hadInied:" + hasInited + ",this.vv:" + mVvVideoView);
		if (mVvVideoView != null) {
			// Nulling the player afterwards makes this body run once and turns later player calls
			// into no-ops; nulling adStatusManager reports completion once.
			mVvVideoView.stopPlayback();
			mVvVideoView.setVisibility(View.GONE);
			mVvVideoView = null;
			mRlLayout.setVisibility(View.GONE);
			
			if (null != adStatusManager) {
				adStatusManager.onAdPlayComplete();
				adStatusManager = null;
			}
		}
	}
	
	public boolean isPlaying() {
		
		if (mVvVideoView != null) {
			// hasVideoView is just hasInited, so after stopAd this returns false even if the
			// player still runs.
			if (hasVideoView() && mVvVideoView.isPlaying()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	public boolean hasVideoView() {
		return hasInited;
	}
	
	public int getVoice(Context mContext) {
		if (mVvVideoView != null) {
			return mVvVideoView.getVoice(mContext);
		}
		// -2 means there is no player.
		return -2;
	}
	
	public void showLayout() {
		setVisibility(View.VISIBLE);
	}
	
	public void stopVideoAd(boolean isforce) {
		// Set before stopAd so the countdown halts even when stopAd returns false.
		isVideoAdPaused = true;
		if (stopAd(isforce)) { // 此行不可缺少，为了防止stopVideAd被调用两次
			LogInfo.log(TAG, "-----stopAd,isVideoAdPause=" + isVideoAdPaused);
			if (callback != null)
				callback.onStop();
		}
	}
	
	/**
	 * <p>
	 * 每秒刷新一次剩余时间, 倒计时结束后延迟发送停止视频广告的消息.
	 * </p>
	 */
	public void refreshCountdown() {
		
		if (mTvCountdownText != null) {
			if (isVideoAdPaused) {
				return;
			}
			
			// With duration 3, successive calls show 3, 2, 1. The third makes elapsed equal 3 and
			// posts STOP_VIDEO_AD 400 ms later, about 2.4 s after the first call.
			if (WAIT_TIME_COUNT - waitTimeCountElapsed > 0) {
				mTvCountdownText.setText((WAIT_TIME_COUNT - waitTimeCountElapsed) + "");
			}
			
			LogInfo.log(TAG, "WAIT_TIME_COUNT:" + WAIT_TIME_COUNT + ",position:" + waitTimeCountElapsed + ",");
			
			waitTimeCountElapsed++;
			// Reached only when the duration is 0 or less: with 0, nothing is shown, elapsed
			// becomes 1 and the stop is posted at once.
			if (waitTimeCountElapsed > WAIT_TIME_COUNT) {
				if (!isVideoAdPaused) {
					handler.sendEmptyMessageDelayed(STOP_VIDEO_AD, STOP_VIDEO_DELAY);
					isVideoAdPaused = true;
				}
			} else if (waitTimeCountElapsed != WAIT_TIME_COUNT) {
				handler.sendEmptyMessageDelayed(REFRESH_COUNTDOWN, 1000);
			} else {
				if (!isVideoAdPaused) {
					handler.sendEmptyMessageDelayed(STOP_VIDEO_AD, STOP_VIDEO_DELAY);
					isVideoAdPaused = true;
				}
			}
		}
		
	}
	
	public void showBootCountdown() {
		mIvMuteBtn.setVisibility(View.VISIBLE);
		mTvCountdownText.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * <p>
	 * 停止当前的 video, 通知回调视频广告已停止, 并取消倒计时刷新.
	 * </p>
	 * 
	 * @see IBootVideoPlayCallback#onStop()
	 * @see #stopAd(boolean)
	 */
	public void stopBootVideo() {
		if (stopAd(true)) {
			if (callback != null)
				callback.onStop();
			if (handler != null) {
				// Drops pending refreshes so the countdown does not tick after the stop.
				handler.removeMessages(REFRESH_COUNTDOWN);
			}
		}
	}
	
	public void showBootCountdownDelay(int time) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(SHOW_VIDEO_AD, time);
		}
	}
	
	// 初始化参数
	private void init(Context context) {
		inflate(context, R.layout.letv_ad_video_view, this);
		findView();
		// Loaded after findView; setAdInfo applies it to the countdown text.
		mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/ads_digital.ttf");
		{
			// INVISIBLE keeps the view's layout space while hidden; GONE releases it.
			if (keepSize == false) {
				this.setVisibility(View.GONE);
			} else {
				this.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	// 获得其他属性
	private void getAttrs(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.adview);
		// 对属性进行设置
		a.getBoolean(R.styleable.adview_canClose, true);
		// Defaults to true when the attribute is absent.
		keepSize = a.getBoolean(R.styleable.adview_keepSize, true);
		a.recycle();
	}
	
	/**
	 * <p>
	 * findView 方法的作用主要是拿到需要操作的 View, 并为以下 View 设置点击监听
	 * </p>
	 * <li>mTvSkipAd
	 * <li>mIvMuteBtn
	 */
	private void findView() {
		// Called once, from init, right after inflating; the ids must exist in the inflated
		// layout.
		mVvVideoView = (SplashVideoView) findViewById(R.id.ad_video);
		mTvCountdownText = (TextView) findViewById(R.id.waitting_time);
		mTvSkipAd = (TextView) findViewById(R.id.skip_ad);
		mTvSkipAd.setOnClickListener(this);
		mIvMuteBtn = (ImageView) findViewById(R.id.ad_boot_mute);
		mIvMuteBtn.setOnClickListener(this);
		mRlLayout = (RelativeLayout) findViewById(R.id.ad_boot_layout);
	}
	
	/**
	 * <p>
	 * 将传入的视频广告填充到本 View 标签中. 并在 videoView 中设置了多个回调方法。
	 * </p>
	 */
	private void fill(AdElementSplash adInfo) {
		LogInfo.log("bootPic", "fill,hasPlayed=" + hasPlayed);
		// Stops a second playback in the same cycle; stopAd resets hasPlayed.
		if (!hasPlayed) {
			hasPlayed = true;
			if (adInfo != null) {
				mAdInfo = adInfo;
				
				// The ad's duration sets how many one-second ticks refreshCountdown counts.
				WAIT_TIME_COUNT = mAdInfo.duration;
				mVvVideoView.setVideoPath(mAdInfo.localPath);
				mVvVideoView.requestFocus();
				mVvVideoView.start();
				// Every touch is consumed. Only ACTION_DOWN with hasClick() true stops the video,
				// and hasClick runs the click action itself.
				mVvVideoView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (hasClick()) {
								LogInfo.log(TAG, "CLICK TO JUMP SO STOP VIDEO VIEW!");
								stopBootVideo();
							}
						}
						return true;
					}
				});
				mVvVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						// The player is null once doDispose has run.
						if (mVvVideoView != null) {
							// The else belongs to the inner if: with a null callback neither
							// branch runs, yet isFirstPlay still becomes false.
							if (callback != null)
								if (isFirstPlay == false) {
									callback.onResume();
								} else {
									mRlLayout.setVisibility(VISIBLE);
									callback.onStart();
									// onStart cancels the load timer, so a video prepared within 3
									// s is not treated as timed out.
									onStart();
									adStatusManager.onAdPlayStart();
								}
							isFirstPlay = false;
						} else {
							LogInfo.log("bootPic", "setOnPreparedListener,videoView == null=" + (mVvVideoView == null)
									+ ",hasPlayed=" + hasPlayed);
						}
					}
				});
				mVvVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Reports through the callback and status manager, then stops without
						// pausing.
						if (mVvVideoView != null) {
							if (callback != null) {
								callback.onError();
							}
							onLoadError();
							VideoAdView.this.onError();
						}
						return true;
					}
				});
				mVvVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (mVvVideoView != null) {
							LogInfo.log("bootPic", "setOnCompletionListener,videoView == null=" + (mVvVideoView == null)
									+ ",hasPlayed=" + hasPlayed);
							if (callback != null)
								callback.onComplate(true);
							VideoAdView.this.onComplate();
						}
					}
				});
			}
		}
	}
	
	/**
	 * <p>
	 * 视频广告的点击判断.主要的逻辑为: 根据点击动作的类型, 跳转视频、跳转直播、下载安装 apk、不响应或跳转网页,
	 * 并上报广告点击.
	 * </p>
	 * 
	 * @return 是否有点击处理
	 */
	public boolean hasClick() {
		// An invisible view never handles a click and leaves hasClick false from then on.
		if (getVisibility() != VISIBLE) {
			hasClick = false;
		}
		
		// The player branches report only when a listener exists and keep hasClick true, so the
		// touch also stops the video; the no-action branch reports but returns false.
		if (hasClick) {
			// 看点击动作的类型
			if (mAdInfo.clickShowType == AdElement.AdClickShowType.SHOW_EnterVideoPlayer.value()) {
				// 跳转视频
				if (listener != null) {
					listener.onClick(mAdInfo.clickShowType, mAdInfo.pid, mAdInfo.vid);
					// 广告点击后的事后处理.
					new AdStatusManager(mAdInfo).onAdClicked();
				}
			} else if (mAdInfo.clickShowType == AdElement.AdClickShowType.SHOW_EnterLivePlayer.value()) {
				// 跳转直播
				if (listener != null) {
					listener.onClick(mAdInfo.clickShowType, mAdInfo.sid, mAdInfo.streamURL);
					// 广告点击后的事后处理.
					new AdStatusManager(mAdInfo).onAdClicked();
				}
			} else if (mAdInfo.clickShowType == AdElement.AdClickShowType.SHOW_InstallAPK.value()) {
				// 直接跳到安装apk
				AdsManager.getInstance().downloadAndInstallApk(mAdInfo.getClickThrough(), mAdInfo.text);
				// 广告点击后的事后处理.
				new AdStatusManager(mAdInfo).onAdClicked();
			} else if (mAdInfo.clickShowType == AdElement.AdClickShowType.SHOW_NoAction.value()) {
				// 不进行任何响应
				hasClick = false;
				// 广告点击后的事后处理.
				new AdStatusManager(mAdInfo).onAdClicked();
			} else {
				// 直接跳到web
				clickGotoWeb();
			}
		}
		
		return hasClick;
	}
	
	private void clickGotoWeb() {
		// Opens a page only for the two web show types with a non-empty click-through; other
		// unmatched types only report the click, and nothing happens when the check fails.
		if (AdsUtils.checkClickEvent()) {
			if (mAdInfo.clickShowType == AdElement.AdClickShowType.SHOW_ExternalWebBrowser.value() || mAdInfo.clickShowType == AdElement.AdClickShowType.SHOW_InternalWebView.value()) {
				if (!TextUtils.isEmpty(mAdInfo.getClickThrough())) {
					AdsUtils.gotoWeb(getContext(), mAdInfo);
				}
			}
			new AdStatusManager(mAdInfo).onAdClicked();
		}
	}
	
	/**
	 * <p>
	 * 开启一个 3 秒的加载超时监测, 超时后上报加载错误, 停止并回收视频广告.
	 * </p>
	 * 
	 * @see #timeElapsedCancel
	 */
	private void timeElapsedCountForBootVideo() {
		// TimerTask runs on the Timer's thread, so it posts to the handler: STOP_VIDEO_AD at once
		// and DISPOSE_VIDEO_AD 400 ms later, so release follows the stop.
		if (callback != null) {
			timer = new Timer();
			callback.setLoadTimeout(false);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					callback.setLoadTimeout(true);
					onLoadError();
					handler.sendEmptyMessage(STOP_VIDEO_AD);
					handler.sendEmptyMessageDelayed(DISPOSE_VIDEO_AD, STOP_VIDEO_DELAY);
				}
			}, 3000);
		}
	}
	
	/**
	 * <p>
	 * 用于取消外部对视频监测
	 * </p>
	 * 
	 * @see #timeElapsedCountForBootVideo
	 */
	public void timeElapsedCancel() {
		// Does nothing without a callback, matching the timer being created only when a callback
		// exists.
		if (callback != null) {
			if (timer != null) {
				timer.cancel();
			}
			callback.setLoadTimeout(false);
			timer = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == mTvSkipAd) {
			LogInfo.log(TAG, "click to stop ad !");
			stopBootVideo();
		} else if (v == mIvMuteBtn) {
			// Unmuting restores the saved volume, or 5 when the stream was already at 0, so the
			// unmute can be heard.
			if (curVoice != 0) {
				mIvMuteBtn.setImageResource(R.drawable.letv_boot_mute);
				curVoice = 0;
				changeVoice(curVoice);
			} else {
				mIvMuteBtn.setImageResource(R.drawable.letv_boot_not_mute);
				curVoice = oldVoice != 0 ? oldVoice : 5;
				changeVoice(curVoice);
			}
		}
	}
	
	private void onStart() {
		LogInfo.log("bootPic", "onstart");
		timeElapsedCancel();
		// Below API 11 the countdown is shown after 200 ms through SHOW_VIDEO_AD; otherwise it is
		// shown at once.
		if (Build.VERSION.SDK_INT < 11) {
			showBootCountdownDelay(200); // 低版本系统上延迟显示计时按钮
		} else {
			showBootCountdown();
		}
		// The first tick runs at once; later ticks come through the handler.
		refreshCountdown();
	}
	
	private void onError() {
		LogInfo.log("bootPic", "onError");
		stopVideoAd(false);
		isVideoAdPaused = true;
		// Cancelling the timer stops a later timeout from reporting a second load error.
		timeElapsedCancel();
	}
	
	private void onComplate() {
		LogInfo.log("bootPic", "onComplate");
		stopVideoAd(false);
		isVideoAdPaused = true;
	}
}
