/*
 * Shows a static image ad in an ImageView. showAD accepts only media type 0 and downloads the
 * bitmap through ImageDownloader. On success it sets the bitmap, reports play state 1, reports
 * exposure if the load listener agrees, and only then installs the click handler. closeAD hides
 * the view once and reports completion; after that, a late download result is dropped.
 */
package com.letv.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.ads.util.AdsUtils;
import com.letv.ads.util.LogInfo;
import com.letv.core.image.ImageDownloadStateListener;
import com.letv.core.image.ImageDownloader;

/**
 * 静态图片广告显示类
 * 
 */
public class AdImgaeView extends ImageView implements IAdView {

	private static final String TAG = "AdImgaeView";

	/**
	 * 广告素材加载监听
	 */
	private AdMaterialLoadListener mAdMaterialLoadListener;

	/**
	 * 广告播放状态变更监听
	 */
	private AdPlayStateListener mAdPlayStateListener;

	/**
	 * 广告信息对象
	 */
	private AdElementMime mAdInfo;

	/**
	 * 广告是否已经停止
	 */
	private boolean mHasClosed = false;

	/**
	 * 广告点击监听
	 */
	private AdViewOnclickListenr mAdViewOnclickListenr;

	public AdImgaeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdImgaeView(Context context) {
		super(context);
	}

	/**
	 * 显示广告
	 */
	@Override
	public void showAD(final AdElementMime adInfo) {
		// 广告信息对象
		if (adInfo == null) {
			// A null ad leaves any earlier ad in mAdInfo unchanged.
			return;
		}
		mAdInfo = adInfo;
		// 只处理类型为0的图片素材
		if (adInfo.mediaFileType != 0) {
			// Other media types are still stored, so a later closeAD reports completion for an ad
			// that never loaded.
			return;
		}
		ImageDownloader.getInstance(getContext()).download(
				adInfo.mediaFileUrl, new ImageDownloadStateListener() {
					@Override
					public void loading() {
					}

					@Override
					public void loadSuccess(Bitmap bitmap) {
						// A download that finishes after closeAD is not shown and reports nothing.
						if (mHasClosed) {
							return;
						}
						setImageBitmap(bitmap);
						boolean isComplete = true;
						// With no listener the load counts as complete; otherwise the listener's
						// boolean decides whether exposure is reported.
						if (mAdMaterialLoadListener == null) {
							isComplete = true;
						} else {
							isComplete = mAdMaterialLoadListener
									.onLoadComplete();
						}
						if (mAdPlayStateListener != null) {
							Bundle bundle = new Bundle();
							// 广告状态为开始播放
							bundle.putInt("state", 1);
							mAdPlayStateListener.onADPlayStateChange(bundle);
						}
						LogInfo.log(TAG, "onLoadingComplete isComplete="
								+ isComplete);
						// 判断广告是否已曝光
						if (isComplete
								&& (!adInfo.hadExposed || !adInfo
										.isComplexAD())) {
							adInfo.hadExposed = true;
							// 通知广告开始播放
							new AdStatusManager(adInfo).onAdPlayStart();
						}
						setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A click is reported only if checkClickEvent allows it, and it
								// uses the ad stored in mAdInfo.
								if (mAdViewOnclickListenr != null
										&& AdsUtils.checkClickEvent()) {
									mAdViewOnclickListenr
											.onADClick(mAdInfo);
								}
							}
						});
					}

					@Override
					public void loadFailed() {
						if (mAdMaterialLoadListener != null) {
							mAdMaterialLoadListener.onLoadFailed();
						}
					}
				});
	}

	/**
	 * 停止广告
	 */
	@Override
	public void closeAD() {
		if (mHasClosed) {
			return;
		}
		mHasClosed = true;
		setVisibility(View.GONE);
		if (mAdInfo != null) {
			new AdStatusManager(mAdInfo).onAdPlayComplete();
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
}
