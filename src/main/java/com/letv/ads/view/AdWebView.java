/*
 * Shows an HTML ad inside a WebView and reports its life cycle to the ad listeners and the status
 * manager. showAD loads the ad's media URL and attaches a touch listener that reports clicks. The
 * chrome client then fires a single exposure, made of play-start, page-started and load-complete
 * callbacks, on the first progress update above zero. Page scripts reach the view through a JS
 * bridge that posts message codes to mHandler, which forwards them to the AdWebviewEventListener.
 * Visibility changes and window detach are passed on to the bridge, and closeAD hides the view
 * once.
 */
package com.letv.ads.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtatec.video.R;
import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.android.client.webview.LetvWebViewActivity;
import com.letv.ads.AdsManager;
import com.letv.ads.util.AdJSBridge;
import com.letv.ads.util.LogInfo;

public class AdWebView extends WebView implements IAdView {

	private static final String TAG = "AdWebView";
	private Context mContext;
	private boolean mHasClosed = false;
	private AdJSBridge jsBridge;
	private AdStatusManager mAdStatusManager;
	private AdElementMime mAdElementMime;
	private String mAdUrl;
	private boolean isLoadFailed;
	private IAdView.AdViewOnclickListenr mAdViewOnclickListenr;
	private IAdView.AdMaterialLoadListener mAdMaterialLoadListener;
	private IAdView.AdPlayStateListener mAdPlayStateListener;
	private AdWebviewEventListener mAdWebviewEventListener;
	/**
	 * hasExposure is only ever set to true, so it limits the exposure block in onProgressChanged
	 * to one run per view instance.
	 */
	private boolean hasExposure = false;
	// Handles requests sent from the JS bridge: 1 close, 2 reload, 3 full screen, 4 restore size
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case AdJSBridge.CLOSE_WEBVIEW:
				if (mAdWebviewEventListener != null)
					mAdWebviewEventListener.onCloseWebView();
				break;
			case AdJSBridge.REFRESH_WEBVIEW:
				AdWebView.this.reload();
				break;
			case AdJSBridge.FULLSCREEN_WEBVIEW:
				if (mAdWebviewEventListener != null)
					mAdWebviewEventListener.onFullScreen();
				break;
			case AdJSBridge.RESTORE_SIZE_WEBVIEW:
				if (mAdWebviewEventListener != null)
					mAdWebviewEventListener.onRestoreSize();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public AdWebView(Context context) {
		super(context, null);
		this.initAttr(context, null);
	}

	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAttr(context, attrs);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initAttr(Context context, AttributeSet attrs) {
		mContext = context;
		WebSettings webSettings = getSettings();

		boolean appCacheEnabled = false;
		boolean domStorageEnabled = false;
		boolean javaScriptEnabled = false;
		if (attrs == null) {
			appCacheEnabled = true;
			domStorageEnabled = true;
			javaScriptEnabled = true;
		} else {
			TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
					R.styleable.AdWebview);
			appCacheEnabled = mTypedArray.getBoolean(
					R.styleable.AdWebview_appCacheEnabled, true);
			domStorageEnabled = mTypedArray.getBoolean(
					R.styleable.AdWebview_domStorageEnabled, true);
			mTypedArray.getBoolean(
					R.styleable.AdWebview_clearCache, false);
			javaScriptEnabled = mTypedArray.getBoolean(
					R.styleable.AdWebview_javaScriptEnabled, true);
			mTypedArray.getBoolean(R.styleable.adview_needexposure,
					true);
			mTypedArray.recycle();
		}
		webSettings.setAppCacheEnabled(appCacheEnabled);
		webSettings.setDomStorageEnabled(domStorageEnabled);
		webSettings.setJavaScriptEnabled(javaScriptEnabled);
		
		webSettings.setDefaultTextEncodingName("GBK");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even if it has
		// expired, and goes to the network only otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		setWebViewClient(new LetvWebViewClient());
		setWebChromeClient(new LetvWebViewChromeClient());
		// The shared bridge from AdsManager is optional and is given the context cast to Activity.
		// The view's own bridge below is always created, and both post to the same handler.
		if (AdsManager.getInstance().iAdJSBridge != null) {
			AdsManager.getInstance().iAdJSBridge.setJSBridge((Activity) context,
					AdWebView.this, mHandler, null);
		}
		// mAdElementMime is still null at construction time; showAD supplies the ad later through
		// setAdElement.
		jsBridge = new AdJSBridge(mAdElementMime);
		jsBridge.setJSBridge(mContext, AdWebView.this, mHandler, null);
	}

	public void setWebEventListener(
			AdWebviewEventListener mAdWebviewEventListener) {
		this.mAdWebviewEventListener = mAdWebviewEventListener;
		
	}

	@Override
	public void showAD(final AdElementMime adInfo) {
		LogInfo.log(TAG, "showAD adInfo=" + adInfo);
		// A null adInfo is ignored and leaves the current page, URL and touch listener unchanged.
		if (adInfo != null) {
			isLoadFailed = false;
			mAdElementMime = adInfo;
			jsBridge.setAdElement(mAdElementMime);
			this.loadUrl(adInfo.mediaFileUrl);
			mAdUrl = adInfo.mediaFileUrl;
			// Returning false lets the WebView still handle the touch, so scrolling and links keep
			// working. Each ACTION_UP counts as one click, including the end of a scroll.
			this.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if(MotionEvent.ACTION_UP == event.getAction()) {
						if (mAdViewOnclickListenr != null) {
							mAdViewOnclickListenr.onADClick(adInfo);
						}
					}
					return false;
				}
			});
		}
	}

	@Override
	public void closeAD() {
		// mHasClosed makes closing idempotent: a second call neither hides the view again nor
		// notifies the status manager again. Setting GONE also triggers onVisibilityChanged, which
		// tells the bridge the page is hidden. The status manager is only notified if a progress
		// update has already created it.
		if (!mHasClosed) {
			mHasClosed = true;
			this.setVisibility(GONE);
			if (mAdStatusManager != null)
				mAdStatusManager.onAdClosed();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		LogInfo.log(TAG, "onVisibilityChanged changedView=" + changedView
				+ "  visibility=" + visibility);
		if (jsBridge != null) {
			// Both INVISIBLE and GONE count as hidden.
			if (visibility != VISIBLE)
				jsBridge.onWebviewHide();
			else
				jsBridge.onWebviewShow();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogInfo.log(TAG, "onDetachedFromWindow ");
		// Lets the bridge tear down its page hooks when the view leaves the window.
		if (jsBridge != null) {
			jsBridge.onDestory();
		}
	}
	
	private class LetvWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			LogInfo.log(TAG, "onProgressChanged  newProgress=" + newProgress);
			if (mAdWebviewEventListener != null)
				mAdWebviewEventListener.onProgressChanged(view, newProgress);
			// Created lazily on the first progress callback, using whichever ad element is current
			// then; later callbacks keep this same instance.
			if (mAdStatusManager == null)
				mAdStatusManager = new AdStatusManager(mAdElementMime);
			// Example: a non-complex ad passes on its first callback with newProgress 10, whatever
			// hadExposed says, while a complex ad already marked hadExposed is skipped. After any
			// one pass, hasExposure blocks every later callback.
			if (mAdElementMime != null
					// 如果是1.5曝光,则如果未曝光运行到这里;如果非1.5(就是1.0)曝光,则不是第一次运行到这里,且未曝光
					&& ((!mAdElementMime.hadExposed || !mAdElementMime
							.isComplexAD())
					// 整个曝光流程,成功曝光一次即可
							&& !hasExposure && newProgress > 0)) {
				if (mAdPlayStateListener != null) {
					Bundle state = new Bundle();
					// The play-state listener receives a Bundle whose "state" key is set to 1.
					state.putInt("state", 1);
					mAdPlayStateListener.onADPlayStateChange(state);
				}
				// 1.5曝光,如果未曝光,在onProgressChanged运行一次.则运行到这里后,更改为true
				mAdElementMime.hadExposed = true;
				// 1.0曝光,如果未曝光,多次运行到这里,但进入开头的if块后,再与hasExposure做与运算,为true,则通信一次后,以后不再通信了
				hasExposure = true;
				mAdStatusManager.onAdPlayStart();
				if (mAdWebviewEventListener != null)
					mAdWebviewEventListener.onPageStarted(view, mAdUrl);
				if (mAdMaterialLoadListener != null)
					mAdMaterialLoadListener.onLoadComplete();
			}
		}
	}

	private class LetvWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogInfo.log(TAG, "shouldOverrideUrlLoading url=" + url);
			// Every navigation started from the page opens in a separate activity with the ad
			// label as its title. Returning true keeps this view on the ad page.
			LetvWebViewActivity.launch(mContext, url, "广告");
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			isLoadFailed = false;
			LogInfo.log(TAG, "onReceivedError description=" + description);
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only a failure of the ad's own URL is reported, so errors for any other URL, such as
			// a redirect target, don't mark the ad as failed.
			if (mAdMaterialLoadListener != null
					&& failingUrl.equals(mAdUrl)) {
				mAdMaterialLoadListener.onLoadFailed();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogInfo.log(TAG, "onPageFinished url=" + url);

		}

	}

	/**
	 * Empty default bodies let a listener override only the events it needs.
	 */
	public static abstract class AdWebviewEventListener {
		public void onPageStarted(WebView view, String url) {
		}

		public void onPageFinished(WebView view, String url) {
		}

		public void onProgressChanged(WebView view, int newProgress) {
		}

		public void onCloseWebView() {
		}

		public void onRestoreSize() {
		}

		public void onFullScreen() {
		}

	}

	@Override
	public void setAdOnClickListener(AdViewOnclickListenr adViewOnclickListenr) {
		this.mAdViewOnclickListenr = adViewOnclickListenr;
	}

	@Override
	public void setAdMaterialLoadListener(
			AdMaterialLoadListener adMaterialLoadListener) {
		this.mAdMaterialLoadListener = adMaterialLoadListener;
	}

	@Override
	public void setAdPlayStateListener(AdPlayStateListener adPlayStateListener) {
		this.mAdPlayStateListener = adPlayStateListener;
	}
}
