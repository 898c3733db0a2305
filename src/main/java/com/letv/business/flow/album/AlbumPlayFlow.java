/*
 * Turns a launch request into a playable address. start() either hands a local uri straight to the
 * player or, when no vid is known, first asks the combined tab data for the album's or topic's
 * first video. The video info request then fills the playing video, the pay info and the stream
 * levels. A level is picked, its address may be wrapped by the CDE link-shell, and the dispatch
 * request returns the real address, which goes to PlayListener. Every failure on the way goes to
 * fail(). play(), playNext() and retryPlay() restart this chain for another video or the same one.
 */
package com.letv.business.flow.album;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.letv.android.client.LetvSDK;
import com.letv.android.client.constant.LetvSDKConstant;
import com.letv.android.client.episode.parser.TabCombineEpisodeParser;
import com.letv.android.client.episode.parser.TabTopicCombineEpisodeParser;
import com.letv.business.flow.album.listener.AlbumPlayingControllerListener;
import com.letv.business.flow.album.model.AlbumStreamSupporter;
import com.letv.core.api.LetvRequest;
import com.letv.core.api.MediaAssetApi;
import com.letv.core.bean.AlbumNew;
import com.letv.core.bean.AlbumPayInfoBean;
import com.letv.core.bean.DataHull;
import com.letv.core.bean.HomeMetaData;
import com.letv.core.bean.RealPlayUrlInfoBean;
import com.letv.core.bean.TabAllDataBean;
import com.letv.core.bean.TabTopicAllDataBean;
import com.letv.core.bean.TimestampBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.bean.VideoFileBean;
import com.letv.core.bean.VideoPlayerBean;
import com.letv.core.db.PreferencesManager;
import com.letv.core.parser.RealPlayUrlInfoParser;
import com.letv.core.parser.VideoPlayerParser;
import com.letv.core.utils.LetvSDKUtils;
import com.letv.core.utils.LogInfo;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.core.volley.toolbox.SimpleResponse;
import com.letv.core.volley.toolbox.VolleyNoCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The album play flow: finds the video to play (by vid, or the first of an album), asks the
 * media asset server for its streams, takes the address of the chosen level through the CDE
 * link-shell and the dispatch server, and hands the real address to the player. Launch modes:
 * 0 a local file or uri, 1 aid+vid, 2 vid, 3 aid, 11/12 topic (zid).
 */
public class AlbumPlayFlow {

    /** time spent on local work before the flow's first request, added to the whole-flow time */
    protected static long sRequestLocalConsumetime;

    protected Context mContext;
    protected long mAid;
    protected long mVid;
    protected long mCid;
    protected long mZid;
    protected PlayInfo mPlayInfo = new PlayInfo();

    private final int mLaunchMode;
    private long mSeek;
    private String mUri;
    /**
     * mPlayLevel is the level asked for, from preferences or setPlayLevel. mSelectStream is the
     * level pickStream actually chose, which can be lower or higher when the video lacks the asked
     * one.
     */
    private int mPlayLevel;
    private int mSelectStream;
    private boolean mIsDolby;
    /**
     * Set once: on the first video whose stream was found, or at once for a local file. It keeps
     * the combined-tab parameters from being sent again for later videos.
     */
    private boolean mHasInited;
    private VideoBean mPlayingVideo;
    private AlbumPayInfoBean mPayInfo;
    private AlbumNew mAlbum;
    private HomeMetaData mVideoRecommend;
    private final AlbumStreamSupporter mStreamSupporter = new AlbumStreamSupporter();
    private final AlbumPlayFlowObservable mObservable = new AlbumPlayFlowObservable();
    private PlayListener mPlayListener;
    private AlbumPlayingControllerListener mControllerListener;

    /** timings and retries of one play request */
    public static class PlayInfo {
        /**
         * Holds the start time in ms until the response arrives, then the elapsed time: a start at
         * 1000 and a response at 1350 give 350.
         */
        public long videoDispatchConsumeTime;
        public long canPlayConsumeTime;
        public long albumPayConsumeTime;
        public int mRetryNum;
    }

    /** the player side of the flow */
    public interface PlayListener {
        /** plays the address from the given position (ms) */
        void onPlayUrl(String url, long seekMs);

        /** no address could be found */
        void onPlayError(String reason);

        /** where the player is now (ms), to replay from there */
        long getCurrentPosition();
    }

    public AlbumPlayFlow(Context context, int launchMode, Bundle options) {
        mContext = context;
        mLaunchMode = launchMode;
        if (options != null) {
            // the play screen's intent carries the ids as ints, parseRefVidByThirdParty's arguments as longs
            mAid = Math.max(0, options.get("aid") instanceof Long ? options.getLong("aid") : options.getInt("aid"));
            mVid = Math.max(0, options.get("vid") instanceof Long ? options.getLong("vid") : options.getInt("vid"));
            mZid = options.getLong("zid");
            mSeek = options.getLong("seek");
            mUri = options.getString("uri");
            mIsDolby = options.getBoolean("isDolby");
        }
        mPlayLevel = PreferencesManager.getInstance(context).getPlayLevel();
        // Until a stream is picked, the selected level is the preferred one.
        mSelectStream = mPlayLevel;
    }

    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    public void setControllerListener(AlbumPlayingControllerListener listener) {
        mControllerListener = listener;
    }

    public AlbumPlayFlowObservable getObservable() {
        return mObservable;
    }

    public void start() {
        addPlayInfo("启动模式", "" + mLaunchMode);
        // A local file needs no requests. The uri and seek go straight to the player, and the flow
        // counts as inited.
        if (mLaunchMode == 0) {
            mHasInited = true;
            if (mPlayListener != null) {
                mPlayListener.onPlayUrl(mUri, mSeek);
            }
            return;
        }
        startLoadingData();
    }

    protected void startLoadingData() {
        // A known vid skips the tab lookup. Once onFirstVideo has set mVid, a retry skips it as
        // well.
        if (mVid > 0) {
            requestPlayUrl();
        } else {
            requestFirstVideo();
        }
    }

    public void addPlayInfo(String title, String value) {
        LogInfo.log("AlbumPlayFlow", title + ":" + value);
    }

    /** with no vid, the combined tab data of the album (or topic) names the video to play */
    private void requestFirstVideo() {
        String url = MediaAssetApi.getInstance(mContext).getCombineTabDataUrl(mContext, "", "" + mCid, "" + mZid,
                "" + mVid, "" + mAid);
        // A topic (zid > 0) plays the first entry of its video list and brings no album. The album
        // request returns both the video to play and its album.
        if (mZid > 0) {
            new LetvRequest<TabTopicAllDataBean>(mContext.getApplicationContext(), TabTopicAllDataBean.class)
                    .setUrl(url).setCache(new VolleyNoCache()).setParser(new TabTopicCombineEpisodeParser())
                    .setTag("albumFlowTag_tabs").setCallback(new SimpleResponse<TabTopicAllDataBean>() {
                        @Override
                        public void onNetworkResponse(VolleyRequest<TabTopicAllDataBean> request,
                                TabTopicAllDataBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                            TabTopicAllDataBean.TabTopicZtList list = result == null ? null : result.getTabTopicZtList();
                            onFirstVideo(list == null || list.getTabVideoList() == null
                                    || list.getTabVideoList().getVideoInfoList().isEmpty() ? null
                                    : list.getTabVideoList().getVideoInfoList().get(0), null, state);
                        }
                    }).add();
            return;
        }
        new LetvRequest<TabAllDataBean>(mContext.getApplicationContext(), TabAllDataBean.class).setUrl(url)
                .setCache(new VolleyNoCache()).setParser(new TabCombineEpisodeParser()).setTag("albumFlowTag_tabs")
                .setCallback(new SimpleResponse<TabAllDataBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<TabAllDataBean> request, TabAllDataBean result,
                            DataHull hull, VolleyResponse.NetworkResponseState state) {
                        onFirstVideo(result == null ? null : result.getVideoInfo(),
                                result == null ? null : result.getAlbumInfo(), state);
                    }
                }).add();
    }

    private void onFirstVideo(VideoBean video, AlbumNew album, VolleyResponse.NetworkResponseState state) {
        // A failed request, no video, or a vid of 0 or less each end the flow. An album, when one
        // is sent, replaces the stored one; otherwise the old one stays.
        if (state != VolleyResponse.NetworkResponseState.SUCCESS || video == null || video.getVid() <= 0) {
            fail("" + state);
            return;
        }
        mVid = video.getVid();
        if (album != null) {
            mAlbum = album;
        }
        requestPlayUrl();
    }

    /** the video's info and streams */
    private void requestPlayUrl() {
        String uid = PreferencesManager.getInstance(mContext).getUserId();
        String time = String.valueOf(TimestampBean.getTm().getCurServerTime());
        String url = MediaAssetApi.getInstance(mContext).getVideoPlayUrl(mContext, "" + mCid, "" + mAid, "" + mZid,
                "" + mVid, uid, LetvSDK.getInstance().getVideoFormat(), "0", time);
        mPlayInfo.videoDispatchConsumeTime = System.currentTimeMillis();
        new LetvRequest<VideoPlayerBean>(mContext.getApplicationContext()).setUrl(url).setMaxRetries(2)
                .setCache(new VolleyNoCache()).setParser(new VideoPlayerParser()).setTag("albumFlowTag_videoPlayUrl")
                .setCallback(new SimpleResponse<VideoPlayerBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<VideoPlayerBean> request, VideoPlayerBean result,
                            DataHull hull, VolleyResponse.NetworkResponseState state) {
                        mPlayInfo.videoDispatchConsumeTime = System.currentTimeMillis() - mPlayInfo.videoDispatchConsumeTime;
                        // The video and its file list are both required; the pay info may be null.
                        if (state != VolleyResponse.NetworkResponseState.SUCCESS || result == null
                                || result.getVideo() == null || result.getVideoFile() == null) {
                            fail("" + state);
                            return;
                        }
                        // Stored before onVideoInfo so that the pay info is already there when
                        // observers are told the video starts.
                        mPayInfo = result.getPayInfo();
                        onVideoInfo(result.getVideo(), result.getVideoFile());
                    }
                }).add();
    }

    private void onVideoInfo(VideoBean video, VideoFileBean file) {
        mPlayingVideo = video;
        // A video with a pid names its album, so a vid-only launch learns its aid here. The cid
        // always comes from the video.
        if (video.getPid() > 0) {
            mAid = video.getPid();
        }
        mCid = video.getCid();
        // The supporter must know the file's levels before pickStream asks it.
        mStreamSupporter.init(file);
        VideoFileBean.VideoSchedulingAddress address = pickStream(file);
        if (address == null || TextUtils.isEmpty(address.getMainUrl())) {
            fail("no stream");
            return;
        }
        if (mControllerListener != null) {
            mControllerListener.setPlayingVideoBean(video);
        }
        mObservable.notifyObservers(AlbumPlayFlowObservable.ON_STREAM_INIT);
        mObservable.notifyObservers(AlbumPlayFlowObservable.ON_PLAY_VIDEO);
        if (!mHasInited) {
            mHasInited = true;
            // Sent only for the first video; a zid of 0 goes out as an empty string.
            mObservable.notifyObservers(new AlbumPlayFlowObservable.RequestCombineParams("" + mAid, "" + mVid,
                    "" + mCid, mZid > 0 ? "" + mZid : ""));
        }
        String url = address.getMainUrl();
        // The link-shell wrap is used only when a CDE helper exists and the preference switch is
        // on. Otherwise the main address is requested as it is.
        LetvSDKUtils.reStartCde(mContext);
        if (LetvSDKUtils.getCdeHelper(mContext) != null && PreferencesManager.getInstance(mContext).isLinkShellSwitch()) {
            url = LetvSDKUtils.getCdeHelper(mContext).getLinkshellUrl(url);
        }
        requestRealUrl(url);
    }

    /** the chosen level, else the nearest lower one, else any the video has */
    private VideoFileBean.VideoSchedulingAddress pickStream(VideoFileBean file) {
        // Worked cases: asked 3 and the video has 1 and 2, the loop steps from 3 to 2 and picks
        // the 350 file. Asked 2 and the video has only 4, the loop falls to 0, then climbs 1, 2,
        // 3, 4 and picks 4. With none of 1 to 4 the level ends at 5 and null is returned, which
        // onVideoInfo reports as a failure.
        int level = mPlayLevel;
        while (level >= 1 && !mStreamSupporter.has(level)) {
            level--;
        }
        if (level < 1) {
            level = 1;
            while (level <= 4 && !mStreamSupporter.has(level)) {
                level++;
            }
        }
        mSelectStream = level;
        switch (level) {
            case 1:
                return file.getMp4_180();
            case 2:
                return file.getMp4_350();
            case 3:
                return file.getMp4_1000();
            case 4:
                return file.getMp4_1300();
            default:
                return null;
        }
    }

    /** the dispatch server answers where the stream really is */
    private void requestRealUrl(String url) {
        // NETWORK_ONLY with no cache, so the dispatch answer is fetched fresh on every play and
        // retry, with up to two retries.
        new LetvRequest<RealPlayUrlInfoBean>(mContext.getApplicationContext()).setUrl(url)
                .setCache(new VolleyNoCache()).setParser(new RealPlayUrlInfoParser())
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY).setMaxRetries(2).setTag("albumFlowTag_realUrl")
                .setCallback(new SimpleResponse<RealPlayUrlInfoBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<RealPlayUrlInfoBean> request, RealPlayUrlInfoBean result,
                            DataHull hull, VolleyResponse.NetworkResponseState state) {
                        if (state != VolleyResponse.NetworkResponseState.SUCCESS || result == null
                                || TextUtils.isEmpty(result.getRealUrl())) {
                            fail("" + state);
                            return;
                        }
                        addPlayInfo("播放地址", result.getRealUrl());
                        // Observers hear of the address before the player gets it. The seek is the
                        // one set by the launch or by retryPlay; play() and playNext() set it to
                        // 0.
                        mObservable.notifyObservers(AlbumPlayFlowObservable.ON_VIDEO_URL);
                        if (mPlayListener != null) {
                            mPlayListener.onPlayUrl(result.getRealUrl(), mSeek);
                        }
                    }
                }).add();
    }

    private void fail(String reason) {
        addPlayInfo("请求失败", reason);
        // The failure event carries mPlayingVideo, which is null until the first video info
        // arrives. A failure before the next video's info still carries the earlier video.
        if (LetvSDK.getInstance().getCallBack() != null) {
            LetvSDK.getInstance().getCallBack().onEvent(LetvSDKConstant.EVENT_PLAY_FAILURE, "event_play_failure",
                    mPlayingVideo, reason);
        }
        if (mPlayListener != null) {
            mPlayListener.onPlayError(reason);
        }
    }

    public int getLaunchMode() {
        return mLaunchMode;
    }

    public int getPlayLevel() {
        return mPlayLevel;
    }

    public void setPlayLevel(int level) {
        mPlayLevel = level;
    }

    public int getSelectStream() {
        return mSelectStream;
    }

    public void setSelectStream(int stream) {
        mSelectStream = stream;
    }

    /** a file played from local storage (launch mode 0) has no streams to choose */
    public boolean isDownloadFile() {
        return mLaunchMode == 0;
    }

    public int getDownloadStreamLevel() {
        return mSelectStream;
    }

    public AlbumStreamSupporter getStreamSupporter() {
        return mStreamSupporter;
    }

    /**
     * A new list on each call, always levels 1 to 4 whether or not the video has them;
     * getStreamSupporter tells which levels it has.
     */
    public List<Integer> getLevelList() {
        return new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4));
    }

    public boolean isDolby() {
        return mIsDolby;
    }

    /** plays the same video again: from where it is when keepPosition, else from the start */
    public void retryPlay(boolean fromStart, boolean keepPosition) {
        // The current position is kept only when keepPosition is set, fromStart is not, and a
        // player listener exists; every other case restarts at 0. Example: keepPosition true,
        // fromStart false and the player at 42000 ms give a seek of 42000.
        mSeek = keepPosition && !fromStart && mPlayListener != null ? mPlayListener.getCurrentPosition() : 0;
        // A local file replays through start(). Other modes rerun the requests without resetting
        // mHasInited, so the combined-tab parameters are not sent again.
        if (mLaunchMode == 0) {
            start();
        } else {
            startLoadingData();
        }
    }

    public VideoBean getPlayingVideo() {
        return mPlayingVideo;
    }

    /** the playing video's pay information, null when the server sent none */
    public AlbumPayInfoBean getPayInfo() {
        return mPayInfo;
    }

    public AlbumNew getAlbum() {
        return mAlbum;
    }

    public void setAlbum(AlbumNew album) {
        mAlbum = album;
    }

    public long getCid() {
        return mCid;
    }

    public long getAid() {
        return mAid;
    }

    public long getVid() {
        return mVid;
    }

    public void play(VideoBean video) {
        if (video == null) {
            return;
        }
        // Goes straight to the video info request with the video's own ids and skips the tab
        // lookup; a pid of 0 keeps the current aid.
        mVid = video.getVid();
        if (video.getPid() > 0) {
            mAid = video.getPid();
        }
        mSeek = 0;
        requestPlayUrl();
    }

    public void playNext(VideoBean video) {
        // This event carries the video about to play, while playNext(long) sends the one being
        // left.
        fireNext(video);
        play(video);
    }

    public void playNext(long vid) {
        // A vid of 0 or less is ignored and no event is sent. The aid stays as it is until the
        // next video's info gives a pid.
        if (vid <= 0) {
            return;
        }
        fireNext(mPlayingVideo);
        mVid = vid;
        mSeek = 0;
        requestPlayUrl();
    }

    private void fireNext(VideoBean video) {
        if (LetvSDK.getInstance().getCallBack() != null) {
            LetvSDK.getInstance().getCallBack().onEvent(LetvSDKConstant.EVENT_PLAY_NEXT, "event_play_next", video, "");
        }
    }

    /** the recommendation to go on with when the list ends; null clears it */
    public void setVideoRecommend(HomeMetaData video) {
        mVideoRecommend = video;
    }

    public boolean hasInited() {
        // True after a local file starts or after the first video's stream was found. It stays
        // true across later videos and retries.
        return mHasInited;
    }
}
