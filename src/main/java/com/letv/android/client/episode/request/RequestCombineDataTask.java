/*
 * Fetches combined episode tab data for one set of ids through a disk-cached request and relays
 * each event to two optional listeners. Callers set the ids, the launch mode and the listeners,
 * then call start(). The launch mode picks the bean type, the parser and the cache key. Each
 * network, cache and error event goes first to the controller listener, then to the plain one,
 * skipping either when null.
 */
package com.letv.android.client.episode.request;

import android.content.Context;

import com.letv.android.client.episode.parser.TabCombineEpisodeParser;
import com.letv.android.client.episode.parser.TabTopicCombineEpisodeParser;
import com.letv.core.api.LetvRequest;
import com.letv.core.api.MediaAssetApi;
import com.letv.core.bean.DataHull;
import com.letv.core.bean.TabAllDataBean;
import com.letv.core.bean.TabTopicAllDataBean;
import com.letv.core.utils.LogInfo;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.core.volley.toolbox.SimpleResponse;
import com.letv.core.volley.toolbox.VolleyDiskCache;

public class RequestCombineDataTask {
	private Context mContext;
	/**
	 * Read only by start() and the callbacks; ids that are never set stay null.
	 */
	private String mCid, mZid, mVid, mPid;
	/**
	 * Both are read when each event fires, not at start(), so a listener set or cleared after
	 * start() still changes what gets delivered.
	 */
	private ICommonRequestCallback mCallback, mControllerCallback;
	/**
	 * Defaults to 0, which start() treats like any value other than 2, sending it down the topic
	 * branch.
	 */
	private int mLaunchMode;

	public RequestCombineDataTask(Context context) {
		this.mContext = context;
	}

	public void setCallBack(ICommonRequestCallback callback) {
		this.mCallback = callback;
	}

	public void setControllerCallback(ICommonRequestCallback controllerCallback) {
		this.mControllerCallback = controllerCallback;
	}

	/**
	 * Must run before start(), which reads these four fields for the log line, the cache key and
	 * the combined-data URL.
	 */
	public void setParams(String cid, String zid, String vid, String pid) {
		this.mZid = zid;
		this.mVid = vid;
		this.mPid = pid;
		this.mCid = cid;
	}

	public void setLaunchMode(int launchMode) {
		this.mLaunchMode = launchMode;
	}

	public void start() {
		LogInfo.log("LetvSDK mCid :" + mCid + "|  mZid  :" + mZid + "|  mVid  :" + mVid + "|  mPid  :" + mPid
				+ "|");
		// Launch mode 2 builds a TabAllDataBean request under the requestTabAlbumAllData key;
		// every other mode, 0 included, builds a TabTopicAllDataBean request under the
		// requestTabTopicAllData key.
		if (mLaunchMode != 2) {
			// The disk cache key joins the four ids with "_" separators, so a null id appears as
			// "null" in the key.
			new LetvRequest<TabTopicAllDataBean>(mContext, TabTopicAllDataBean.class).setCache(
					new VolleyDiskCache(mContext, "requestTabTopicAllData" + mCid + "_" + mZid + "_" + mVid + "_" + mPid))
					.setParser(new TabTopicCombineEpisodeParser())
					.setCallback(new SimpleResponse<TabTopicAllDataBean>() {

						@Override
						public void onNetworkResponse(VolleyRequest<TabTopicAllDataBean> request,
								TabTopicAllDataBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
							// The controller listener goes first, so it sees each result before
							// the plain callback does.
							if (mControllerCallback != null) {
								mControllerCallback.onNetworkResponse(request, result, hull, state);
							}
							if (mCallback != null) {
								mCallback.onNetworkResponse(request, result, hull, state);
							}
						}

						@Override
						public void onCacheResponse(VolleyRequest<TabTopicAllDataBean> request,
								TabTopicAllDataBean cacheResult, DataHull cacheDataHull,
								VolleyResponse.CacheResponseState state) {
							// Listeners get the cached bean before the URL is set; in the shown
							// code this is the only place the request gets a URL, built from "0"
							// followed by the four stored ids.
							if (mControllerCallback != null) {
								mControllerCallback.onCacheResponse(request, cacheResult, cacheDataHull, state);
							}
							if (mCallback != null) {
								mCallback.onCacheResponse(request, cacheResult, cacheDataHull, state);
							}
							// point the request at the combined tab data url
							request.setUrl(MediaAssetApi.getInstance().getCombineTabDataUrl(mContext,
									"0", mCid, mZid, mVid, mPid));

						}

						@Override
						public void onErrorReport(VolleyRequest<TabTopicAllDataBean> request, String errorInfo) {
							// The default SimpleResponse error handling runs before either
							// listener hears of the error.
							super.onErrorReport(request, errorInfo);
							if (mControllerCallback != null) {
								mControllerCallback.onErrorReport(request, errorInfo);
							}
							if (mCallback != null) {
								mCallback.onErrorReport(request, errorInfo);
							}
						}
					}).add();
		} else {
			// This is the same flow as the topic branch, with the album bean, parser and cache
			// prefix.
			new LetvRequest<TabAllDataBean>(mContext, TabAllDataBean.class).setCache(
					new VolleyDiskCache(mContext, "requestTabAlbumAllData" + mCid + "_" + mZid + "_" + mVid + "_" + mPid))
					.setParser(new TabCombineEpisodeParser())
					.setCallback(new SimpleResponse<TabAllDataBean>() {

						@Override
						public void onNetworkResponse(VolleyRequest<TabAllDataBean> request,
								TabAllDataBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
							if (mControllerCallback != null) {
								mControllerCallback.onNetworkResponse(request, result, hull, state);
							}
							if (mCallback != null) {
								mCallback.onNetworkResponse(request, result, hull, state);
							}
						}

						@Override
						public void onCacheResponse(VolleyRequest<TabAllDataBean> request, TabAllDataBean cacheResult,
								DataHull cacheDataHull, VolleyResponse.CacheResponseState state) {
							// As in the topic branch, the URL is assigned only after both
							// listeners get the cached bean, here through getInstance(mContext).
							if (mControllerCallback != null) {
								mControllerCallback.onCacheResponse(request, cacheResult, cacheDataHull, state);
							}
							if (mCallback != null) {
								mCallback.onCacheResponse(request, cacheResult, cacheDataHull, state);
							}
							// point the request at the combined tab data url
							request.setUrl(MediaAssetApi.getInstance(mContext).getCombineTabDataUrl(mContext,
									"0", mCid, mZid, mVid, mPid));

						}

						@Override
						public void onErrorReport(VolleyRequest<TabAllDataBean> request, String errorInfo) {
							// Super runs first here too, then the controller listener, then the
							// plain one.
							super.onErrorReport(request, errorInfo);
							if (mControllerCallback != null) {
								mControllerCallback.onErrorReport(request, errorInfo);
							}
							if (mCallback != null) {
								mCallback.onErrorReport(request, errorInfo);
							}
						}
					}).add();
		}
	}
}
