/*
 * Resolves a download address for one video through a chain of asynchronous network requests and
 * reports the outcome to the SDK callback as an EVENT_DOWNLOAD_INFO event. The first request
 * fetches the video's player data, which says whether download is allowed and gives the stream id
 * (mmsid). The second request fetches file info for that stream and picks an mp4 URL by
 * downloadLevel. That URL may pass through CDE's link shell, and a third request then resolves the
 * real address. Each step starts the next only from its own success callback, so the order is
 * fixed, and the ids read in the constructor are shared by all three steps.
 */
package com.letv.business.flow.album;

import android.content.Context;
import android.os.Bundle;

import com.obtatec.video.R;
import com.letv.android.client.LetvSDK;
import com.letv.android.client.constant.LetvSDKConstant;
import com.letv.core.api.LetvRequest;
import com.letv.core.api.MediaAssetApi;
import com.letv.core.bean.DataHull;
import com.letv.core.bean.RealPlayUrlInfoBean;
import com.letv.core.bean.TimestampBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.bean.VideoPlayerBean;
import com.letv.core.config.LetvConfig;
import com.letv.core.db.PreferencesManager;
import com.letv.core.parser.RealPlayUrlInfoParser;
import com.letv.core.parser.VideoPlayerParser;
import com.letv.core.utils.LetvSDKUtils;
import com.letv.core.utils.LetvTools;
import com.letv.core.utils.LetvUtils;
import com.letv.core.utils.LogInfo;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.core.volley.toolbox.SimpleResponse;
import com.letv.core.volley.toolbox.VolleyNoCache;
import com.letv.datastatistics.DataStatistics;

/**
 * 专辑下载流程：获取视频的下载地址
 */
public class AlbumDownloadFlow extends AlbumPlayFlow {

    /**
     * Video id from the "vid" option; it is used to build the first two URLs and is copied into
     * the bean reported on success.
     */
    private long mVid;
    public static final String TEST_BASE_URL = "http://test2.example/android/dynamic.php";
    public static final String DYNAMIC_APP_BASE_URL = "http://dynamic.app.example/android/dynamic.php";
    
    /**
     * Quality choice from the "level" option: 1 to 4 select the 180, 350, 1000 and 1300 mp4
     * variants, and any other value, including a missing key read as 0, falls back to 350.
     */
    private int downloadLevel;
    
    /**
     * Bundle.getLong and getInt return 0 for absent keys, so missing ids become 0, and an all-zero
     * set of ids is rejected in requestNetwork; mAid is set here after the parent constructor has
     * run.
     */
    public AlbumDownloadFlow(Context context, int launchMode, Bundle options) {
        super(context, launchMode, options);
        mVid = options.getLong("vid");
        mAid = options.getLong("aid");
        downloadLevel = options.getInt("level");
    }
    
    @Override
    public void start() {
        LogInfo.log("sguotao", "aid:" + mAid + ",vid:" + mVid + ",cid:" + mCid + ",zid:" + mZid + "下载清晰度：" + downloadLevel + ",启动模式:" + this.getLaunchMode());
        startLoadingData();
    }

    /**
     * Overridden so loading goes straight to the merged-interface request instead of the parent's
     * loading path.
     */
    @Override
    protected void startLoadingData() {
        requestNetwork();
    }

    private void requestNetwork() {
        addPlayInfo("开始请求合并接口", "");
        // The flow stops only when all four ids are zero; any single nonzero id lets the request
        // go out.
        if (mCid == 0 && mAid == 0 && mZid == 0 && mVid == 0) {
            if (LetvSDK.getInstance().getCallBack() != null) {
                LetvSDK.getInstance().getCallBack().onEvent(LetvSDKConstant.EVENT_DOWNLOAD_INFO, "event_start_download", null, "获取地址失败");
            }
            return;
        }
        String uid = PreferencesManager.getInstance(mContext).getUserId();
        String time = String.valueOf(TimestampBean.getTm().getCurServerTime()); //获取时间
        // The ids are passed as strings and the current server time is included, so the URL
        // differs on each call.
        String key = MediaAssetApi.getInstance(mContext).getVideoPlayUrl(mContext, "" + mCid, "" + mAid, "" + mZid, "" + mVid, uid, LetvSDK.getInstance().getVideoFormat(), "0", time);
        LetvRequest<VideoPlayerBean> request = null;

        // Each timer holds a start stamp now and is replaced by an elapsed time in the callback;
        // for example, a start at 1000 ms and a response at 1350 ms give a dispatch time of 350
        // ms.
        mPlayInfo.videoDispatchConsumeTime = System.currentTimeMillis(); //请求视频地址分发时间戳开始
        mPlayInfo.canPlayConsumeTime = System.currentTimeMillis(); // 正片可播时间开始
        mPlayInfo.albumPayConsumeTime = System.currentTimeMillis(); // 整个流程消耗时间
        request = new LetvRequest<VideoPlayerBean>(mContext.getApplicationContext());
        // Two retries and no cache, so each start hits the network.
        request.setUrl(key).setMaxRetries(2).setCache(new VolleyNoCache()).setParser(new VideoPlayerParser()).setTag("albumFlowTag_videoPlayUrl");
        request.setCallback(new SimpleResponse<VideoPlayerBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<VideoPlayerBean> request, VideoPlayerBean result, DataHull dataHull, VolleyResponse.NetworkResponseState state) {
                mPlayInfo.mRetryNum = request.getRetryPolicy().getRetries();

                mPlayInfo.videoDispatchConsumeTime = System.currentTimeMillis() - mPlayInfo.videoDispatchConsumeTime;// 视频地址分发时间
                // The total time also includes sRequestLocalConsumetime, a value the parent keeps
                // for earlier local work.
                mPlayInfo.albumPayConsumeTime = System.currentTimeMillis() - mPlayInfo.albumPayConsumeTime + sRequestLocalConsumetime;
                
                LogInfo.log("sguotao", "****************请求合并接口消耗时间" + mPlayInfo.albumPayConsumeTime + "毫秒****************");
                
                // Any state other than SUCCESS reports failure and ends the chain; no further
                // request is made.
                if (state != VolleyResponse.NetworkResponseState.SUCCESS) {
                    addPlayInfo("请求合并接口失败", "" + state);
                    if (LetvSDK.getInstance().getCallBack() != null) {
                        LetvSDK.getInstance().getCallBack().onEvent(LetvSDKConstant.EVENT_DOWNLOAD_INFO, "event_start_download", null, "获取地址失败");
                    }
                    return;
                }

                /** 下载允许状态： 0，不可以 */
                if (result.getVideo().getDownload() == 0) {
                    String message = LetvTools.getTextFromServer(mContext, "100016", mContext.getString(R.string.half_bottom_download_unable));
                    if (LetvSDK.getInstance().getCallBack() != null) {
                        LetvSDK.getInstance().getCallBack().onEvent(LetvSDKConstant.EVENT_DOWNLOAD_INFO, "event_start_download", null, message);
                    }
                    return;
                }
                addPlayInfo("请求合并接口成功", "");
                // The mmsid is the stream id that the second request needs.
                String streamStr = result.getVideoFile().getMmsid();
                LogInfo.log("sguotao", "--->>> mmsid: "+result.getVideoFile().getMmsid());
                requestDownlaodUrl(streamStr);
            }
            
            // Only statistics are sent here; the SDK callback is not fired from this method.
            @Override
            public void onErrorReport(VolleyRequest<VideoPlayerBean> request, String requestErrorStatus) {
                DataStatistics.getInstance().sendErrorInfo(mContext, "0", "0", "10004", null, requestErrorStatus, null, null, null, null);
            }
        }).add();
    }
    
    private void requestDownlaodUrl(String streamId){
        // The key is derived from the stream id and this same time value, and both go into the
        // URL, so they must come from one reading.
        String time = String.valueOf(TimestampBean.getTm().getCurServerTime());
        String tmpkey = TimestampBean.generateVideoFileKey(String.valueOf(streamId), String.valueOf(time));
        String url = MediaAssetApi.getInstance(mContext).getDownloadUrl(mContext, streamId, "no", time, tmpkey, mVid);
        LetvRequest<VideoPlayerBean> request = new LetvRequest<VideoPlayerBean>(mContext.getApplicationContext());
        request.setUrl(url).setCache(new VolleyNoCache()).setParser(new VideoPlayerParser()).setTag("albumFlowTag_download");
        request.setCallback(new SimpleResponse<VideoPlayerBean>(){
            @Override
            public void onNetworkResponse(VolleyRequest<VideoPlayerBean> request, VideoPlayerBean result, DataHull dataHull, VolleyResponse.NetworkResponseState state) {
                // A failed state, a null result or a result without video file data all report
                // failure.
                if(state != VolleyResponse.NetworkResponseState.SUCCESS || result == null
                        || result.getVideoFile() == null){
                    LogInfo.log("sguotao", "get download url failed.");
                    if (LetvSDK.getInstance().getCallBack() != null) {
                        LetvSDK.getInstance().getCallBack().onEvent(LetvSDKConstant.EVENT_DOWNLOAD_INFO, "event_start_download", null, "获取地址失败");
                    }
                }else{
                    String rawUrl = "";
                    try {
                        // For example, level 3 reads getMp4_1000 and level 7 reads getMp4_350.
                        switch (downloadLevel) {
                            case 1:
                                rawUrl = result.getVideoFile().getMp4_180().getMainUrl();
                                break;
                            case 2:
                                rawUrl = result.getVideoFile().getMp4_350().getMainUrl();
                                break;
                            case 3:
                                rawUrl = result.getVideoFile().getMp4_1000().getMainUrl();
                                break;
                            case 4:
                                rawUrl = result.getVideoFile().getMp4_1300().getMainUrl();
                                break;
                                default:
                                    rawUrl = result.getVideoFile().getMp4_350().getMainUrl();
                                    break;
                        }
                    } catch (Exception e) {
                        if(result.getVideoFile().getMp4_350() != null){
                            rawUrl = result.getVideoFile().getMp4_350().getMainUrl();
                        }
                        e.printStackTrace();
                    }
                    // Both null and empty URLs count as failure, which ends the chain before CDE
                    // is involved.
                    if (rawUrl == null || rawUrl.length() == 0) {
                        if (LetvSDK.getInstance().getCallBack() != null) {
                            LetvSDK.getInstance().getCallBack().onEvent(LetvSDKConstant.EVENT_DOWNLOAD_INFO, "event_start_download", null, "获取地址失败");
                        }
                        return;
                    }
                    String pCode = LetvConfig.getPcode();
                    String version = LetvUtils.getClientVersionName();
                    String uuid = LetvUtils.getUUID(mContext);
                    // The client's pcode, version name and uuid are joined onto the existing URL
                    // as extra parameters with "&".
                    rawUrl = rawUrl + "&pcode=" + pCode + "&version=" + version + "&uuid=" + uuid;
                    getDownloadUrlByCde(rawUrl);
                }
            }}).add();
    }

    /**
     * CDE is restarted before its helper is fetched; if the helper is null, the URL passes to the
     * last step unchanged.
     */
    private void getDownloadUrlByCde(String url) {
        //获取cde防盗链调度地址
        LogInfo.log("sguotao", "防盗链:" + url);
        addPlayInfo("开始从cde获取下载地址,调度地址", url);
        LetvSDKUtils.reStartCde(mContext);
        if (LetvSDKUtils.getCdeHelper(mContext) != null) {
            // With the link-shell switch on, the address goes through CDE's link shell first.
            // Otherwise the real-URL request is made with the address as it is, as in play.
            if (PreferencesManager.getInstance(mContext).isLinkShellSwitch()) {
                url = LetvSDKUtils.getCdeHelper(mContext).getLinkshellUrl(url);
                addPlayInfo("从cde获取下载地址,linkShell", url);
                LogInfo.log("sguotao", "linkShell:" + url);
            }
        }
        parseRealDownloadUrl(url);
    }

    private void parseRealDownloadUrl(String url) {
        LetvRequest<RealPlayUrlInfoBean> request = new LetvRequest<RealPlayUrlInfoBean>(
                mContext.getApplicationContext());
        // Network only, two retries and no cache, parsed into a RealPlayUrlInfoBean whose real URL
        // is the download address.
        request.setUrl(url).setCache(new VolleyNoCache()).setParser(new RealPlayUrlInfoParser())
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY).setMaxRetries(2).setTag("albumFlowTag_videoPlayUrl")
                .setCallback(new SimpleResponse<RealPlayUrlInfoBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<RealPlayUrlInfoBean> request,
                            RealPlayUrlInfoBean result,
                            DataHull dataHull,
                            VolleyResponse.NetworkResponseState responseState) {
                        // The parent's handler runs first, before the result is checked.
                        super.onNetworkResponse(request, result, dataHull, responseState);
                        if (responseState == VolleyResponse.NetworkResponseState.SUCCESS) {
                            // On success the reported bean carries the video id, the album id as
                            // pid and the resolved URL; the URL is read from result without a null
                            // check.
                            VideoBean videoBean = new VideoBean();
                            videoBean.setVid(mVid);
                            videoBean.setPid(mAid);
                            videoBean.setmDownloadUrl(result.getRealUrl());
                            if (LetvSDK.getInstance().getCallBack() != null) {
                                LetvSDK.getInstance().getCallBack().onEvent(LetvSDKConstant.EVENT_DOWNLOAD_INFO, "event_start_download", videoBean, "获取下载地址成功3");
                            }
                        } else if (LetvSDK.getInstance().getCallBack() != null) {
                            LetvSDK.getInstance().getCallBack().onEvent(LetvSDKConstant.EVENT_DOWNLOAD_INFO, "event_start_download", null, "获取地址失败");
                        }
                    }
                }).add();
    }
}
