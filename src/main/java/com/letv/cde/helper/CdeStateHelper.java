/*
 * Polls a local playback service's state endpoint on a background thread and reports changes in
 * downloaded duration to a listener on a chosen looper's thread. The constructor derives the state
 * URL from a loopback play URL. start launches a thread that fetches JSON through doHttpGet, reads
 * data.downloadedDuration and posts a message to StateHandler when the value differs from the last
 * one seen. stop clears the loop flag, interrupts the thread and blanks the state URL.
 */
package com.letv.cde.helper;

import android.net.Proxy;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class CdeStateHelper {
	private static final String TAG = "cdehelper";

	/**
	 * Runs on the supplied looper, so the listener is called on that thread rather than the
	 * polling thread; arg1 carries the duration.
	 */
	private class StateHandler extends Handler {
		public StateHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STATE_CHANGE:
				if (mListener != null) {
					mListener.onDownloadDurationChange(Integer.valueOf(msg.arg1));
				}
				break;

			default:
				break;
			}
		}
	}

	private static final int MSG_STATE_CHANGE = 1;

	private final String mPlayUrl;
	private String mStateUrl;
	private Thread mStateThread;
	private boolean mIsLooper;
	private long mSleepTime = 1000;
	private long mLastDuration = 0;
	private CdeStateListener mListener;
	private StateHandler mStateHandler;

	public CdeStateHelper(String playUrl, CdeStateListener l, Looper looper) {
		mListener = l;
		if (!TextUtils.isEmpty(playUrl) && playUrl.startsWith("http://127.0.0.1")) {
			if (looper == null) {
				looper = Looper.myLooper();
			}
			mStateHandler = new StateHandler(looper);
			mPlayUrl = playUrl;
			mStateUrl = mPlayUrl.replace("/play?", "/state/play?");
			mStateUrl += "&cde=1&simple=1&maxDuration=1000";
		} else {
			mPlayUrl = playUrl;
			mStateUrl = null;
		}
	}

	public boolean start() {
		return start(mSleepTime);
	}

	public boolean start(long sleepTime) {
		if (TextUtils.isEmpty(mStateUrl)) {
			Log.e(TAG, "[CdeStateHelper.start] state url is null, play url: " + mPlayUrl);
			return false;
		}
		// Intervals under 500 ms keep the previous interval: start(200) polls every 1000 ms by
		// default, while start(2000) polls every 2000 ms. The interval is stored before the thread
		// check, so it also changes the sleep of an already running loop.
		boolean isMin = sleepTime < 500;// 小于500毫秒时保留原间隔
		if (!isMin) {
			mSleepTime = sleepTime;
		}
		if (mStateThread == null) {
			mIsLooper = true;
			mStateThread = new Thread() {
				@Override
				public void run() {
					Log.i(TAG, "CdeStateHelper thread run, state url: " + mStateUrl);
					doGetStateHandle();
					Log.i(TAG, "CdeStateHelper thread end, state url: " + mStateUrl);
				}
			};
			try {
				mStateThread.start();
				return true;
			} catch (Exception e) {
				Log.e(TAG, "[CdeStateHelper.start] thread start exception: " + e.toString());
				return false;
			}
		} else {
			Log.e(TAG, "[CdeStateHelper.start] thread already running, play url: " + mPlayUrl);
			return false;
		}
	}

	private void doGetStateHandle() {
		// Counts consecutive failures, whether an empty response or a parse error. A success
		// resets it, and the fifth failure in a row ends the loop.
		int failedCount = 0;
		String data;
		while (mIsLooper) {
			data = doHttpGet(mStateUrl);
			if (!TextUtils.isEmpty(data)) {
				try {
					JSONObject json = new JSONObject(data).getJSONObject("data");
					int downloadDuration = json.getInt("downloadedDuration");
					// Only changes are posted, so repeated identical durations produce no
					// callbacks.
					if (mLastDuration != downloadDuration) {
						mLastDuration = downloadDuration;
						// 通知监听
						if (mListener != null && mIsLooper) {
							// Rechecking mIsLooper means a stop issued during the request
							// suppresses this notification.
							mStateHandler.sendMessage(mStateHandler.obtainMessage(MSG_STATE_CHANGE, downloadDuration, 0));
						}
					}
					failedCount = 0;
				} catch (Exception e) {
					if (++failedCount >= 5) {
						Log.e(TAG, "[CdeStateHelper.doGetStateHandle] json failed count :" + failedCount);
						break;
					}
				}
			} else {
				failedCount++;
				if (failedCount >= 5) {
					Log.e(TAG, "[CdeStateHelper.doGetStateHandle] http failed count :" + failedCount);
					break;
				}
			}
			try {
				// An interrupt from stop wakes the sleep and breaks out at once.
				Thread.sleep(mSleepTime);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	public boolean stop() {
		if (mStateThread != null) {
			// The flag is cleared as well as interrupting, so the loop still ends when the
			// interrupt arrives outside sleep, such as during an HTTP request.
			mIsLooper = false;
			try {
				mStateThread.interrupt();
			} catch (Exception e) {
			}
			mStateThread = null;
			// After this, any later start call fails on the empty URL, so a stopped helper cannot
			// be restarted.
			mStateUrl = "";
			return true;
		} else {
			return false;
		}
	}

	public long getDownloadDuration() {
		return mLastDuration;
	}

	/**
	 * Returns the body with each line followed by "\n", or null on a non-200 response or any
	 * exception. An empty URL yields a null connection, and the resulting exception is caught and
	 * logged.
	 */
	private String doHttpGet(String url) {
		String result = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedReader br = null;
		try {
			conn = getHttpURLConnection(url);
			conn.addRequestProperty("Connection", "close");
			conn.setReadTimeout(10000);
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				StringBuffer resultBuffer = new StringBuffer();
				is = conn.getInputStream();
				br = new BufferedReader(new InputStreamReader(is));
				try {
					String tempLine;
					while ((tempLine = br.readLine()) != null) {
						resultBuffer.append(tempLine + "\n");
					}
					result = resultBuffer.toString();
				} catch (Exception e) {
					Log.e(TAG, "[CdeStateHelper.doHttpGet]", e);
					result = null;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[CdeStateHelper.doHttpGet]", e);
			result = null;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "[CdeStateHelper.doHttpGet]", e);
			}

			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "[CdeStateHelper.doHttpGet]", e);
			}

			try {
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
			} catch (Throwable e) {
				Log.e(TAG, "[CdeStateHelper.doHttpGet] " + e.toString());
			}
		}
		return result;
	}

	private HttpURLConnection getHttpURLConnection(String url) throws MalformedURLException, IOException {
		if (!TextUtils.isEmpty(url)) {
			HttpURLConnection conn;
			// Loopback URLs bypass the system proxy with NO_PROXY. Other URLs open normally, with
			// the proxy host and port added as request properties.
			if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
				if (!url.startsWith("http://127.0.0.1")) {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestProperty("http.proxyHost", Proxy.getDefaultHost());
					conn.setRequestProperty("http.proxyPort", String.valueOf(Proxy.getDefaultPort()));
				} else {
					conn = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
				}
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
			}
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			return conn;
		}
		return null;
	}

}
