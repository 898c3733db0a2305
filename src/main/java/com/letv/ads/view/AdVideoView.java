/*
 * Plays a video ad from the ad's local file in a VideoView. showAD runs only once per instance: it
 * sets the path, starts playback, stores the ad in the tag for onClick and registers player
 * callbacks. These send play states 1 on prepare, -1 on error and 2 on completion. An
 * AdStatusManager is created on the first prepare, and closeAD uses it to report the close after
 * removing the callbacks and stopping playback.
 */
package com.letv.ads.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.ads.util.LogInfo;

public class AdVideoView extends VideoView implements View.OnClickListener,
		IAdView {

	private static final String TAG = "AdVideoView";

	/**
	 * 广告素材加载监听
	 */
	private AdMaterialLoadListener mAdMaterialLoadListener;

	/**
	 * 广告播放状态变更监听
	 */
	private AdPlayStateListener mAdPlayStateListener;

	/**
	 * 广告监控状态管理类
	 */
	private AdStatusManager mAdStatusManager;

	/**
	 * 广告的点击监听
	 */
	private AdViewOnclickListenr mAdViewOnclickListenr;

	/**
	 * 是否已经播放视频广告
	 */
	private boolean mHasPlayed = false;

	/**
	 * 是否已停止广告播放
	 */
	private boolean mHasClosed = false;

	public AdVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdVideoView(Context context) {
		super(context);
	}

	@Override
	public void showAD(final AdElementMime adInfo) {
		// 用于记录当前广告是否有播放，如果没有则记录播放
		LogInfo.log(TAG, "showAD hasPlayed=" + mHasPlayed);
		if (!mHasPlayed) {
			// The flag is set before the null check, so a first call with a null ad uses up the
			// only attempt.
			mHasPlayed = true;
			if (adInfo == null) {
				return;
			}
			setVideoPath(adInfo.localPath);
			// 视频获取焦点
			requestFocus();
			// 开始播放
			start();
			// onClick reads the ad back from the tag.
			setTag(adInfo);
			setOnClickListener(this);
			// 设置视频加载回调监听
			setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					LogInfo.log(TAG, "onPrepared hasPlayed=" + mHasPlayed);
					// The status manager exists only after prepare, so a close before prepare
					// reports no close event.
					if (mAdStatusManager == null) {
						mAdStatusManager = new AdStatusManager(adInfo);
					}
					if (mAdPlayStateListener != null) {
						Bundle bundle = new Bundle();
						// 广告状态为开始播放
						bundle.putInt("state", 1);
						mAdPlayStateListener.onADPlayStateChange(bundle);
					}
					if (mAdMaterialLoadListener != null) {
						mAdMaterialLoadListener.onLoadComplete();
					}
				}
			});
			// 设置视频播放出错回调监听
			setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mAdPlayStateListener != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("state", -1);
						mAdPlayStateListener.onADPlayStateChange(bundle);
					}
					// Returning true marks the error handled, so MediaPlayer does not go on to
					// call the completion listener and state 2 is not sent after -1.
					return true;
				}
			});
			// 视频播放完成回调监听
			setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mAdPlayStateListener != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("state", 2);
						mAdPlayStateListener.onADPlayStateChange(bundle);
					}
				}
			});
		}
	}

	@Override
	public void closeAD() {
		// 广告是否已关闭
		LogInfo.log(TAG, "closeAD mHasClosed:" + mHasClosed);
		if (mHasClosed) {
			return;
		}
		// 记录广告已经被关闭
		mHasClosed = true;
		// Removing the callbacks first means no state changes are reported after the close.
		setOnPreparedListener(null);
		setOnCompletionListener(null);
		setOnErrorListener(null);
		setVisibility(View.GONE);
		if (mAdStatusManager != null) {
			mAdStatusManager.onAdClosed();
		}
		// Playback is stopped only if showAD has run.
		if (mHasPlayed) {
			stopPlayback();
		}
	}

	@Override
	public void setAdOnClickListener(AdViewOnclickListenr adViewOnclickListenr) {
		mAdViewOnclickListenr = adViewOnclickListenr;
	}

	@Override
	public void setAdMaterialLoadListener(AdMaterialLoadListener listener) {
		mAdMaterialLoadListener = listener;
	}

	@Override
	public void setAdPlayStateListener(AdPlayStateListener listener) {
		mAdPlayStateListener = listener;
	}

	/**
	 * 点击视频广告时回调点击监听
	 */
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		AdElementMime adInfo = null;
		// Any other tag type leaves adInfo null, and the click is ignored.
		if (tag instanceof AdElementMime) {
			adInfo = (AdElementMime) tag;
		}
		if (adInfo != null && mAdViewOnclickListenr != null) {
			mAdViewOnclickListenr.onADClick(adInfo);
		}
	}
}
