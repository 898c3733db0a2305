/*
 * Hosts a full-screen in-app browser that loads the "link_url" intent extra and keeps every http
 * link inside the same WebView. While a page loads, the WebView client shows a progress bar and
 * the chrome client hides it again. When a page starts a download, the URL is first resolved on a
 * worker thread through OnlineUtil. The chosen URL is then queued with the system DownloadManager
 * from the UI thread. The back key and the title-bar back button share the "isFromCover" rule, and
 * a double tap on the title scrolls the page to the top.
 */
package com.obtatec.video;

import lorrotia.app.AmigoActivity;

import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtatec.video.utils.AppConfig;
import com.obtatec.video.utils.FilePathUtils;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.StatisticsUtils;
import com.obtatec.video.utils.VideoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class VideoJumpWebView extends AmigoActivity {
	
	private static final String LOG_TAG = "MusicJumpWebView";
	private String mLinkUrl;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	
	private boolean isFirst=true;
	AnimationDrawable anim;
	
	private GestureDetector mGestureDetector;
	/**
	 * Queues a download of url into the public Movies folder under filename; a null url does
	 * nothing, and any failure from the manager or the path math is only logged.
	 */
	private void downloadWebviewurl(String url,String filename){
		if(url == null){
			return;
		}
		try {
			DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request downloadrequest = new DownloadManager.Request(Uri.parse(url));
			// the platform takes only a standard folder: the Movies folder, the rest of the path under it
			downloadrequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES,
					FilePathUtils.WEBVIEW_DOWNLOAD_PATH.substring(FilePathUtils.VIDEO_DIR.length() + 1) + filename);
			downloadManager.enqueue(downloadrequest);
		} catch (Throwable e) {
		    Log.d(LOG_TAG, "Exception = " + e);
			e.printStackTrace();
		}
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(VideoUtils.isCurrentSDKVersionHigher(19)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            requestWindowFeature(9);
        }       
        setContentView(R.layout.video_jump_webview);

        mWebView = (WebView) findViewById(R.id.webview);
		mProgressBar=(ProgressBar) findViewById(R.id.nu_progress);
		// init reads mWebView, so it must run after the findViewById above. Below API 19 it turns
		// image loading off, and onPageFinished turns it back on.
		init();

        mLinkUrl = getIntent().getStringExtra("link_url");
        initTitle();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDisplayZoomControls(false);

        mWebView.requestFocus();

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.loadUrl(mLinkUrl);
		Log.d(LOG_TAG, "mLineUrl 1 = " + mLinkUrl);
        mWebView.setWebViewClient(new WebViewClient() {

			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(LOG_TAG, "shouldOverrideUrlLoading" + url);
                try {
                    if (url != null)
					if (url.startsWith("http") ) {
                        mWebView.loadUrl(url);
                    }
				} catch (Throwable e) {
					Log.d(LOG_TAG, "shouldOverrideUrlLoading e == " + e);
					return true;
                }
                return true;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(LOG_TAG, "onPageStarted" + url + "isFirst == " + isFirst);
				// The bar stays visible until onProgressChanged reports 100.
				mProgressBar.setVisibility(View.VISIBLE);
            }
			@Override
            public void onPageFinished(WebView view, String url) {
				Log.d(LOG_TAG, "onPageFinishe" + url + "view.getTitle() = " + view.getTitle());
				try {
					// Re-enables images that init switched off on older devices, so their pages
					// show text first and images after the first load finishes.
					if (!(mWebView.getSettings().getLoadsImagesAutomatically())) {
	                    mWebView.getSettings().setLoadsImagesAutomatically(true);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
            }
            @Override  
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                // Refuse pages whose certificate fails validation
                handler.cancel();
            } 
        });    
       
        mWebView.setWebChromeClient(new WebChromeClient() {  
  
            @Override  
            public void onProgressChanged(WebView view, int newProgress) {  
				Log.d(LOG_TAG, "newProgress == " + newProgress);  
				mProgressBar.setProgress(newProgress);
				// Only 100 hides the bar, and onPageStarted shows it again for the next page.
				if(newProgress==100)
				{
					mProgressBar.setVisibility(View.GONE);
				}
            } 
        });

       mWebView.setDownloadListener(new DownloadListener(){

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Log.d(LOG_TAG, "onDownloadStart == ==  " + url);
				try {
					// OnlineUtil.getWebViewUrl runs off the UI thread; its result is handed back
					// through runOnUiThread, because downloadWebviewurl and the statistics call
					// run on the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								OnlineUtil.WebViewUrlInfo info = OnlineUtil.getWebViewUrl(url);
								// A null info means no download at all.
								if (info != null)
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										String appUrl = null;
										try {
											// statu 0 downloads the page's own URL, 1 downloads
											// info.url instead, and 2 or any other value leaves
											// appUrl null, so nothing is queued.
											switch (info.statu) {
											case 0:
												appUrl = url;
												break;
											case 1:
												appUrl = info.url;
												break;
											case 2:
												appUrl = null;
												break;
											default:
												break;
											}
											if (appUrl != null) {
												// The match is made on the original URL, not on
												// appUrl, so the event is posted even when statu 1
												// swaps in a different URL.
												if (url.contains("kaola")) {
													Log.d(LOG_TAG, "StatisticsUtils.postClickEvent");
													StatisticsUtils.postClickEvent(getApplicationContext(),"webview_down_kaola_apk");
												}
												// The file name is the last path segment with
												// everything from its last dot removed, e.g.
												// ".../pkg/app-1.2.apk" gives "app-1". A segment
												// with no dot is used whole.
												String[] spStr = appUrl.split("/");
												int dot = spStr[spStr.length-1].lastIndexOf(".");
												String appName = dot >= 0 ? spStr[spStr.length-1].substring(0, dot) : spStr[spStr.length-1];
												Log.d(LOG_TAG, "spStr[]"+ spStr[spStr.length-1] + " apkname = "+ appName );
												downloadWebviewurl(appUrl, appName);
											}
										} catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
        	
        });
        mGestureDetector = new GestureDetector(getApplicationContext(),new MyGestureListener());
	    mGestureDetector.setOnDoubleTapListener(new MyGestureListener());
    }
    
    /**
     * Must run after mWebView is assigned; SDK 19 and up load images at once, while older versions
     * wait for onPageFinished.
     */
    public void init() {
    	if(Build.VERSION.SDK_INT>=19){
			mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
           mWebView.getSettings().setLoadsImagesAutomatically(false);
        }
    }

	private void openFile(File file) {
		Log.e(LOG_TAG, file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
		startActivity(intent); 
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With "isFromCover" set, back goes to VideoCenterActivity. Otherwise it walks the WebView
        // history first. With no history left, the WebView is destroyed and the key falls through
        // to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			try {
				boolean isFromCover = getIntent().getBooleanExtra("isFromCover",
						false);
				if (isFromCover) {
					// The activity finishes, and the pending transition is overridden right after
					// finish so the open animations are used.
					startActivity(new Intent(VideoJumpWebView.this, VideoCenterActivity.class));
					finish();
					overridePendingTransition(R.anim.amigo_activity_open_enter,
							R.anim.amigo_activity_open_exit);
					return true;
				}
				if (mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				} else {
					// No true is returned here, so super.onKeyDown still handles the key.
					mWebView.destroy();
				}
			} catch (Throwable e) {
				Log.d(LOG_TAG, "onKeyDown e" + e);
			}
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void initTitle() {
		try {
			TextView titleView = (TextView) findViewById(R.id.titlebar);
			ImageButton exitbutton = (ImageButton) findViewById(R.id.back);
			// Unlike the back key, this button calls finish after goBack as well, so outside the
			// cover case the activity always closes.
			exitbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isFromCover = getIntent().getBooleanExtra(
							"isFromCover", false);
					if (isFromCover) {
						startActivity(new Intent(VideoJumpWebView.this,
								VideoCenterActivity.class));
						finish();
						overridePendingTransition(
								R.anim.amigo_activity_open_enter,
								R.anim.amigo_activity_open_exit);
						return;
					}
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						mWebView.destroy();
					}
					finish();
				}
			});
			
			titleView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// mGestureDetector is assigned only at the end of onCreate, after initTitle;
					// touches arrive after that. Returning true consumes every touch on the title.
					mGestureDetector.onTouchEvent(event);
					return true;
				}
			});
		} catch (Throwable e) {
			Log.d(LOG_TAG, "Throwable e  == " + e);
			e.printStackTrace();
		}
    }	

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

    	@Override
    	public boolean onDoubleTap(MotionEvent e) {
			
			// Animates the WebView's scrollY from its current value to 0 over 200 ms.
			ObjectAnimator animator = ObjectAnimator.ofInt(mWebView, "scrollY", new int[] {mWebView.getScrollY(), 0});
			animator.setDuration(200).start();
    		return false;
    	}
    }

	@Override
	protected void onPause() {
		// Analytics session calls happen only when AppConfig enables them; onPause and onResume
		// check the same flag, so the calls stay paired.
		if (AppConfig.getInstance().getUmengStatics()) {
			MobclickAgent.onPause(this);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Log.e(LOG_TAG, "onResume");
		if (AppConfig.getInstance().getUmengStatics()) {
			MobclickAgent.onResume(this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Loading is stopped, the WebView destroyed and the reference cleared before super.onDestroy. A failure here is
		// logged so super.onDestroy still runs.
		try {
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
                mWebView.removeAllViews();
                mWebView.stopLoading();
                mWebView.destroy();
                mWebView = null;
            }
		} catch (Throwable e) {
			Log.e(LOG_TAG, "onDestroy Throwable e" + e);
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
