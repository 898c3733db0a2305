/*
 * Looks up a topic by its zid and opens it in the player using the type of the topic's first item,
 * with a loading dialog shown while the request runs. The request reads the disk cache first and
 * then the network. A usable cached result launches the topic at once and marks the callback so
 * the later network reply is ignored. Otherwise the network reply closes the dialog and either
 * launches the topic or shows a toast chosen by the response state.
 */
package com.letv.android.client.task;

import android.app.Activity;
import android.content.Context;

import com.obtatec.video.R;
import com.letv.android.client.utils.AlbumLaunchUtils;
import com.letv.android.client.view.LoadingDialog;
import com.letv.core.api.LetvRequest;
import com.letv.core.api.MediaAssetApi;
import com.letv.core.bean.DataHull;
import com.letv.core.bean.TopicDetailInfoListBean;
import com.letv.core.parser.TopicInfoListParser;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.UIsUtils;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.core.volley.toolbox.SimpleResponse;
import com.letv.core.volley.toolbox.VolleyDiskCache;
import com.letv.datastatistics.DataStatistics;

public class RequestTopicPlayTask {

	private Context mContext;
	private String mZid;
	
	public RequestTopicPlayTask(Context context,String zid){
		mContext = context;
		mZid= zid;
	}
	
	
	/**
	 * Created by showDialog and kept so cancelDialog can dismiss it; null until a dialog has been
	 * built.
	 */
	private LoadingDialog loadingDialog = null;

	public void showDialog() {
		// Returns early so repeated calls don't stack dialogs.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return;
		}

		// only an alive Activity can host the dialog
		if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing() || mContext.isRestricted()) {
			return;
		}

		// Any failure while building or showing the dialog is printed and ignored, so the request
		// still proceeds without a dialog.
		try {
			loadingDialog = new LoadingDialog(mContext,R.string.dialog_loading);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void cancelDialog(){
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void requestTopicPlayTask() {

		// Built the same way as the request URL below, and used only in the success log.
		final String topicUrl = MediaAssetApi.getInstance().getTopicDeatil(
				mContext, mZid, null);
		
		showDialog();
		// The cache name includes the zid, so each topic has its own cached response.
		new LetvRequest<>(mContext.getApplicationContext(), TopicDetailInfoListBean.class)
		.setUrl(MediaAssetApi.getInstance().getTopicDeatil(
				mContext, mZid, null))
		.setRequestType(VolleyRequest.RequestManner.CACHE_THEN_NETROWK)
		.setParser(new TopicInfoListParser())
		.setCache(new VolleyDiskCache(mContext, "MyrequestTopicPlayTask" + mZid))
		.setCallback(new SimpleResponse<TopicDetailInfoListBean>() {

					// Set once the cached result has launched the topic, so the network reply
					// neither launches again nor closes the dialog or shows toasts.
					private boolean mLaunchedFromCache = false;

					@Override
					public void onNetworkResponse(
							VolleyRequest<TopicDetailInfoListBean> request,
							TopicDetailInfoListBean result, DataHull hull,
							VolleyResponse.NetworkResponseState state) {
						
						if (mLaunchedFromCache) {
							return;
						}

						switch (state) {
						case SUCCESS:
							LogInfo.log("jzz", "1234s = " + topicUrl);
							cancelDialog();
							// A missing or empty list counts as no playable content and shows a
							// toast instead of launching.
							if (result != null && result.getList().size() > 0) {
								int mtype = result.getList().get(0).getType();
								// Long.parseLong throws NumberFormatException if mZid is not
								// numeric.
								AlbumLaunchUtils.launchTopic(mContext,
										Long.parseLong(mZid),mtype, 1);
							} else {
								UIsUtils.showToast(mContext,
										R.string.topic_player_info);
							}
							break;
						case NETWORK_NOT_AVAILABLE:
							cancelDialog();
							UIsUtils.showToast(mContext,
									R.string.net_error);
							break;
						case RESULT_ERROR:
							cancelDialog();
							UIsUtils.showToast(mContext,
									R.string.net_error);
							break;
						case RESULT_NOT_UPDATE:
							cancelDialog();
							UIsUtils.showToast(mContext,
									R.string.topic_player_info);
							break;
						case NETWORK_ERROR:
							cancelDialog();
							UIsUtils.showToast(mContext, R.string.net_no);
							break;
						}

					}

					@Override
					public void onCacheResponse(
							VolleyRequest<TopicDetailInfoListBean> request,
							TopicDetailInfoListBean result, DataHull hull,
							VolleyResponse.CacheResponseState state) {
						if(state != VolleyResponse.CacheResponseState.SUCCESS) return;
						// Failed or empty cache results leave the dialog up and the flag unset, so
						// the network reply handles the outcome.
						if(result ==null || result.getList().size() <=0) return;
						cancelDialog();
						mLaunchedFromCache = true;
							int mtype = result.getList().get(0).getType();
							AlbumLaunchUtils.launchTopic(mContext,
									Long.parseLong(mZid),mtype, 1);
					}
					
					@Override
					public void onErrorReport(VolleyRequest<TopicDetailInfoListBean> request, String msg) {
						super.onErrorReport(request, msg);
						// Error messages are reported with fixed codes in addition to the default
						// handling.
						DataStatistics.getInstance().sendErrorInfo(mContext,
								"0", "0", "02004", null, msg, null, null, null, null);
					}

				}).add();

	}
}
