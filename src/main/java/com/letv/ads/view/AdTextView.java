/*
 * Shows a text ad in a TextView. Unlike the image and GIF views, showAD loads nothing: it sets the
 * text, calls the load and play-state listeners, and reports exposure in the same call. A click
 * handler then forwards clicks to the ad click listener. closeAD hides the view once and reports
 * completion.
 */
package com.letv.ads.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.ads.util.AdsUtils;

public class AdTextView extends TextView implements IAdView {

	@SuppressWarnings("unused")
	private static final String TAG = "AdTextView";

	/**
	 * 广告信息类
	 */
	private AdElementMime mAdInfo;

	/**
	 * 广告素材加载监听
	 */
	private AdMaterialLoadListener mAdMaterialLoadListener;

	/**
	 * 广告播放状态变更监听
	 */
	private AdPlayStateListener mAdPlayStateListener;

	/**
	 * 广告点击监听
	 */
	private AdViewOnclickListenr mAdViewOnclickListenr;

	/**
	 * 广告是否已关闭
	 */
	private boolean mHasClosed = false;

	public AdTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdTextView(Context context) {
		super(context);
	}

	@Override
	public void showAD(AdElementMime adInfo) {
		// 广告信息对象
		if (adInfo == null) {
			return;
		}
		this.mAdInfo = adInfo;
		// Any listener must be set before showAD, because the callbacks below run right away.
		setText(adInfo.text);

		if (mAdMaterialLoadListener != null) {
			// TextView的素材加载为直接回调
			mAdMaterialLoadListener.onLoadComplete();
		}
		if (mAdPlayStateListener != null) {
			// 广告状态为开始播放
			Bundle bundle = new Bundle();
			bundle.putInt("state", 1);
			mAdPlayStateListener.onADPlayStateChange(bundle);
		}

		// Reports exposure when the ad has not been exposed yet, or every time for a non-complex
		// ad.
		if (!adInfo.hadExposed || !adInfo.isComplexAD()) {
			adInfo.hadExposed = true;
			new AdStatusManager(adInfo).onAdPlayStart();
		}

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click is reported only when checkClickEvent allows it.
				if (mAdViewOnclickListenr != null && AdsUtils.checkClickEvent()) {
					mAdViewOnclickListenr.onADClick(mAdInfo);
				}
			}
		});

	}

	/**
	 * 关闭广告事件
	 */
	@Override
	public void closeAD() {
		// Repeated calls return early, so completion is reported at most once.
		if (mHasClosed) {
			return;
		}
		mHasClosed = true;
		setVisibility(View.GONE);
		if (mAdInfo != null) {
			// 通知广告播放完成
			new AdStatusManager(mAdInfo).onAdPlayComplete();
		}
	}

	@Override
	public void setAdOnClickListener(AdViewOnclickListenr adViewOnclickListenr) {
		this.mAdViewOnclickListenr = adViewOnclickListenr;
	}

	@Override
	public void setAdMaterialLoadListener(AdMaterialLoadListener listener) {
		this.mAdMaterialLoadListener = listener;
	}

	@Override
	public void setAdPlayStateListener(AdPlayStateListener listener) {
		this.mAdPlayStateListener = listener;
	}
}
