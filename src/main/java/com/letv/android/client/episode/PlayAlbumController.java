/*
 * Keeps the episode list, the current ids and the next-video logic behind an album play screen,
 * and decides what plays when the current video ends. Tab data arrives through onCacheResponse and
 * onNetworkResponse. It is parsed into either the page map videos or the year and month tree
 * albumNewListByDatePlayerLibs. hasNext then works out whether the current video is at the end and
 * fetches or clears recommendations. playNext picks one of four walks over that data, each ending
 * in play, a flow playNext call, a fetch of the next page or month, a recommendation, or closing
 * the player. The ids vid, aid, cid and videoBean are shared by all of these and rewritten by
 * play, setPlayingVideoBean and the parsers, and most calls into the player are guarded by an
 * instanceof AlbumPlayActivity check.
 */
package com.letv.android.client.episode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.letv.android.client.activity.AlbumPlayActivity;
import com.letv.android.client.episode.callback.ExpandableListUpdateGroupCallBack;
import com.letv.android.client.episode.callback.ExpandableListUpdateGroupNotByDateCallBack;
import com.letv.android.client.episode.callback.PlayAlbumControllerCallBack;
import com.letv.android.client.episode.parser.AlbumNewListByDateParser;
import com.letv.android.client.episode.request.ICommonRequestCallback;
import com.letv.android.client.parser.HomePageBeanParser;
import com.letv.android.client.utils.AlbumLaunchUtils;
import com.letv.business.flow.album.listener.AlbumPlayingControllerListener;
import com.letv.core.api.LetvRequest;
import com.letv.core.api.MediaAssetApi;
import com.letv.core.bean.AlbumNew;
import com.letv.core.bean.AlbumNewListByDateBean;
import com.letv.core.bean.DataHull;
import com.letv.core.bean.DownloadDBListBean;
import com.letv.core.bean.HomeBlock;
import com.letv.core.bean.HomeMetaData;
import com.letv.core.bean.HomePageBean;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.bean.PlayRecord;
import com.letv.core.bean.RecAlbumBean;
import com.letv.core.bean.RecommendBean;
import com.letv.core.bean.RecommendInfoListBean;
import com.letv.core.bean.TabAllDataBean;
import com.letv.core.bean.TabIndicatorDataBean;
import com.letv.core.bean.TabOuterVideoInfoBean;
import com.letv.core.bean.TabTopicAllDataBean;
import com.letv.core.bean.TabTopicVideoListBean;
import com.letv.core.bean.TabVideoListBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.bean.VideoListBean;
import com.letv.core.bean.VideoRelatedListBean;
import com.letv.core.parser.VideoListParser;
import com.letv.core.utils.BaseTypeUtils;
import com.letv.core.utils.LetvUtils;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.NetworkUtils;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyRequest.RequestManner;
import com.letv.core.volley.VolleyResponse.CacheResponseState;
import com.letv.core.volley.VolleyResponse.NetworkResponseState;
import com.letv.core.volley.toolbox.SimpleResponse;
import com.letv.core.volley.toolbox.VolleyDiskCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Acts both as the callback for tab data requests and as the flow listener whose
 * setPlayingVideoBean reports each new playing video. Many fields are public and mutable. The
 * PlayAlbumControllerCallBack fields receive event codes through notify: 7 after next-video steps,
 * 9 after setPlayingVideoBean. The matching public state ints keep the last code even when no
 * callback is set.
 */
public class PlayAlbumController implements ICommonRequestCallback, AlbumPlayingControllerListener {
    /**
     * Bundle key under which notifyToRefreshEpisode sends the next album id to videosCallBack.
     */
    public static final String CURRENT_TOPIC_PID = "current_topic_pid";
    /**
     * Style 1 is the default the parsers use when the style string is empty, and the only style
     * for which preview entries are appended to the stored page and counted into totle.
     */
    private static final int GRIDVIEW_LIST_CONSTANT = 1;
    private static final String GRIDVIEW_LIST_CONSTANT_STR = "1";
    public static final int LAUNCH_MODE_ALBUM = 2;
    /**
     * Style 5 is written by parseTopicEpisodeData into every topic list not parsed as a grid, so
     * parseTopicListData then takes its list branch.
     */
    private static final int VIDEO_ITEM_LIST_CONSTANT = 5;
    /**
     * Style 2 builds one page like style 1 but without previews, and it is the default in
     * parseTopicVideoListItemData when the style string is empty or not numeric.
     */
    private static final int VIDEO_LIST_CONSTANT = 2;
    private static final String VIDEO_LIST_CONSTANT_STR = "2";
    /**
     * Video type key compared with getVideoTypeKey(). judgeVideoByVideoAlbum tests it with equals,
     * while the page walk in hasNext records a next vid only when the next entry's key ends with
     * it.
     */
    public static final String VIDEONORMAL = "180001";
    private AlbumNew album;
    /**
     * Year to month to video list tree used instead of the page map when isRequestAlbumListByDate
     * is set. It is filled by style 3 parses or by the first non-empty by-date answer.
     */
    public AlbumNewListByDateBean albumNewListByDatePlayerLibs;
    public long bTime;
    public PlayAlbumControllerCallBack commentCallBack;
    public int commentCallBackState;
    private String filePath;
    /**
     * Entry value read from the intent in setRedirectArguments. 5 brings a recommendation list, 15
     * is reset to 1 by playNext, and 17 turns off hasNext and makes playNext close the player.
     */
    public int from;
    public PlayAlbumControllerCallBack fullControllerVideosCallBack;
    private FullRefreshData fullRefesh;
    public PlayAlbumControllerCallBack introductionCallBack;
    public int introductionCallBackState;
    private boolean isCacheSuccess;
    public boolean isDolby;
    public boolean isDownloadState;
    public boolean isList;
    public boolean isLocalFile;
    private boolean isNetSuccess;
    private boolean isNextPlay;
    private boolean isPlay;
    private DownloadDBListBean mDownloadDBListBean;
    private ExpandableListUpdateGroupCallBack mExpandableListUpdateGroupCallBack;
    private ExpandableListUpdateGroupNotByDateCallBack mExpandableListUpdateGroupNotByDateCallBack;
    /**
     * Related-video list. When it is non-empty and the content is not normal, playNext walks it
     * through playNextRelate, and hasNext searches it when no pages are stored.
     */
    public RecommendInfoListBean mRecommendInfoListPlayerLibs;
    private VideoListBean mVideoListPlayerLibs;
    /**
     * Id of the entry after the current video, worked out by hasNext. It is 0 when there is no
     * next entry or the walk finds no match.
     */
    private long playRecordNextVid;
    /**
     * Play record whose total duration is refreshed from videoBean after list answers. It is set
     * to null before the next page or month is fetched.
     */
    public PlayRecord playRecordPlayerLibs;
    public PlayAlbumControllerCallBack relatedCallBack;
    public int relatedCallBackState;
    private RequestAlbumListInfo requestAlbumListInfo;
    private RequestAlbumListInfoByDate requestAlbumListInfoByDate;
    private RequestPlayRecommend requestPlayRecommend;
    public PlayAlbumControllerCallBack tabsBaseCallBack;
    public int tabsBaseCallBackState;
    public PlayAlbumControllerCallBack topicVideoListCallBack;
    public int topicVideoListCallBackState;
    /**
     * The play record's total duration multiplied by 1000. For example, a total of 1500 gives
     * 1500000.
     */
    public long totleTime;
    private VideoBean videoBean;
    /**
     * Recommendations to play after the end of the list; non-null means a set is held. hasNext
     * clears it whenever the current video is not one of its entries.
     */
    private ArrayList<HomeMetaData> videoRecommendList;
    public PlayAlbumControllerCallBack videosCallBack;
    public int videosCallBackState;
    /**
     * One-based page number, the key into videos for the page the current video is on.
     */
    public int curPage = 1;
    public int totalNum = 0;
    public int episodeNum = 0;
    /**
     * Used both as the page size in page requests and to turn a page and position into an episode
     * number, pageSize × (page − 1) + position + 1.
     */
    public int pageSize = 100;
    public int merge = 0;
    public String suggest = null;
    public String order = "-1";
    /**
     * Total episode count used by the last-episode checks; 0 means unknown. It is separate from
     * totalNum, which page answers set.
     */
    public int totle = 0;
    /**
     * Maps each page number to that page's list. HashMap keeps no key order, so every loop over
     * keySet visits pages in an unspecified order. The parsers clear the map and store one page,
     * while albumListResponse adds pages.
     */
    public HashMap<Integer, VideoListBean> videos = new HashMap<>();
    public VideoRelatedListBean relatedBeanArray = new VideoRelatedListBean();
    private TabAllDataBean mTabAllDataBean = new TabAllDataBean();
    public long vid = 0;
    public long aid = 0;
    public long cid = 0;
    public long zid = 0;
    private boolean mIsShowPayGuide = false;
    public boolean isVarietyShow = false;
    private boolean isVideoNormal = true;
    /**
     * Result of judgeVideoByVideoAlbum, kept between calls, so branches that set nothing return
     * the previous value.
     */
    public int isShowMode = 0;
    /**
     * Last style parsed from a non-empty style string; it is left as is when the string is empty.
     */
    public int mDisplayStyle = -1;
    private boolean isEpisodeWatched = false;
    /**
     * Both refresh flags are set to true by playNextByDate and playNext respectively, and no
     * method of this class clears them.
     */
    public boolean isRefreshDataAfterRequestPlayUrl = false;
    public boolean isRefreshRelateDataAfterRequestPlayUrl = false;
    private boolean mIsDolby = false;
    /**
     * Position in videoRecommendList that playVideoRecommend reads. 0 starts a new screen, any
     * other value moves in place.
     */
    private int videoRecommendIndex = 0;
    private boolean isFromWorldCupDownload = false;
    /**
     * Makes hasNext and playNext use the tree in albumNewListByDatePlayerLibs instead of the page
     * map. Style 3 parses and requestAlbumListByDate set it. Page requests, page-style parses and
     * requestPlayRecommendTask clear it.
     */
    public boolean isRequestAlbumListByDate = false;
    /**
     * Set by playNextNormal and playNextByDate when the video about to play is the last of the
     * list.
     */
    private boolean isPlayListLastVideo = false;
    private boolean isLaunchPlay = true;
    private TabTopicAllDataBean mTabTopicAllDataBean = new TabTopicAllDataBean();
    private TabTopicVideoListBean mTabTopicVideoListBean = new TabTopicVideoListBean();
    private TabVideoListBean mTabVideoListBean = new TabVideoListBean();
    public int type = 1;
    /**
     * True after a TabAllDataBean answer, false after either topic bean. When the content is not
     * normal, false sends playNext through the non-normal page walk.
     */
    private boolean mPlayFromAlbumFlag = true;
    /**
     * Set by playNextNormal before it fetches the next page. albumListResponse clears it and hands
     * that page's first entry to the flow.
     */
    private boolean isExpandListAndPlayFlag = false;
    private FragmentActivity mActivity;

    /**
     * Fetches the videos of one album month, cache first and then network. The answer handler
     * reads year, month and isPlay from this instance when the answer arrives, so setParams or the
     * constructor must set them before start.
     */
    private class RequestAlbumListInfoByDate {
        private long albumId;
        private String markId;
        private String month;
        private boolean isPlay;
        private boolean isNextPlay;
        private boolean isVideoNotifyed;
        private boolean isRequestVideoPlayCount;
        private long videoId;
        private String year;

        public RequestAlbumListInfoByDate() {
            this.isVideoNotifyed = false;
            this.isRequestVideoPlayCount = false;
        }

        /**
         * playNextByDate uses this constructor with isPlay true, so a month that had no videos
         * plays its first entry once fetched.
         */
        public RequestAlbumListInfoByDate(boolean isPlay, boolean isNextPlay, String year, String month, long albumId, long videoId) {
            this.isVideoNotifyed = false;
            this.isRequestVideoPlayCount = false;
            this.year = year;
            this.month = month;
            this.videoId = videoId;
            this.albumId = albumId;
            this.isPlay = isPlay;
            this.isNextPlay = isNextPlay;
        }

        public void setParams(boolean isPlay, boolean isNextPlay, String year, String month, long albumId, long videoId) {
            this.year = year;
            this.month = month;
            this.videoId = videoId;
            this.albumId = albumId;
            this.isPlay = isPlay;
            this.isNextPlay = isNextPlay;
        }

        /**
         * Each successful cache or network answer updates the expandable list and then merges the
         * data and may play. With a cached copy present, both run for the same month.
         */
        public void start() {
            new LetvRequest<>(PlayAlbumController.this.getActivity().getApplicationContext(), AlbumNewListByDateBean.class).setRequestType(RequestManner.CACHE_THEN_NETROWK).setUrl(MediaAssetApi.getInstance().getCombineDataVListUrl(PlayAlbumController.this.mActivity, "", "", "", "", String.valueOf(this.albumId), "", "", this.year, this.month)).setCache(new VolleyDiskCache(PlayAlbumController.this.getActivity())).setParser(new AlbumNewListByDateParser()).setCallback(new SimpleResponse<AlbumNewListByDateBean>() {
                @Override
                public void onNetworkResponse(VolleyRequest<AlbumNewListByDateBean> request, AlbumNewListByDateBean result, DataHull hull, NetworkResponseState state) {
                    if (state == NetworkResponseState.SUCCESS) {
                        if (PlayAlbumController.this.mExpandableListUpdateGroupCallBack != null) {
                            PlayAlbumController.this.mExpandableListUpdateGroupCallBack.updateExpandList(result);
                        }
                        RequestAlbumListInfoByDate.this.albumListByDateResponse(result);
                    }
                }

                @Override
                public void onCacheResponse(VolleyRequest<AlbumNewListByDateBean> request, AlbumNewListByDateBean result, DataHull hull, CacheResponseState state) {
                    if (state == CacheResponseState.SUCCESS) {
                        if (PlayAlbumController.this.mExpandableListUpdateGroupCallBack != null) {
                            PlayAlbumController.this.mExpandableListUpdateGroupCallBack.updateExpandList(result);
                        }
                        RequestAlbumListInfoByDate.this.albumListByDateResponse(result);
                    }
                }

                @Override
                public void onErrorReport(VolleyRequest<AlbumNewListByDateBean> request, String msg) {
                    super.onErrorReport(request, msg);
                }
            }).add();
        }

        /**
         * Merges a month answer into the stored tree, optionally plays from it, then reruns
         * hasNext.
         */
        private void albumListByDateResponse(AlbumNewListByDateBean result) {
            LogInfo.log("carey", "RequestAlbumListInfoByDate: onPostExecute " + (result == null));
            // Null or year-less answers are ignored entirely, including the play and hasNext
            // steps.
            if (result != null && result.getYearList().size() > 0) {
                // The first non-empty answer is adopted whole. Later answers change the stored
                // tree only by filling the requested month when that month is stored and still
                // empty and the answer holds it. A month that already has videos, or one missing
                // from the stored tree, stays as it is.
                if (PlayAlbumController.this.albumNewListByDatePlayerLibs == null) {
                    PlayAlbumController.this.albumNewListByDatePlayerLibs = result;
                } else if (!(PlayAlbumController.this.albumNewListByDatePlayerLibs.getYearList() == null || PlayAlbumController.this.albumNewListByDatePlayerLibs.getYearList().get(this.year) == null || PlayAlbumController.this.albumNewListByDatePlayerLibs.getYearList().get(this.year).get(this.month) == null || ((ArrayList) PlayAlbumController.this.albumNewListByDatePlayerLibs.getYearList().get(this.year).get(this.month)).size() != 0 || result == null || result.getYearList() == null || result.getYearList().get(this.year) == null || result.getYearList().get(this.year).get(this.month) == null)) {
                    // fill a month that was loaded empty before
                    ((ArrayList) PlayAlbumController.this.albumNewListByDatePlayerLibs.getYearList().get(this.year).get(this.month)).addAll((Collection) result.getYearList().get(this.year).get(this.month));
                }
                if (PlayAlbumController.this.mExpandableListUpdateGroupCallBack != null) {
                    PlayAlbumController.this.mExpandableListUpdateGroupCallBack.updateExpandList(result);
                }
                // Without an expandable-list callback, only the public videos state is set to 1;
                // no notify is sent.
                if (PlayAlbumController.this.mExpandableListUpdateGroupCallBack == null) {
                    LogInfo.log("king", "onPostExecute notifyViewPageData");
                    LogInfo.log("hong", "---downloadCallBack()---");
                    PlayAlbumController.this.videosCallBackState = 1;
                }
                // isPlay is true when the month was asked for without a video id, or by
                // playNextByDate.
                if (this.isPlay) {
                    LinkedHashMap<String, AlbumNewListByDateBean.MonthList> yearList = result.getYearList();
                    if (yearList != null && yearList.size() > 0) {
                        Iterator<String> yearIterator = yearList.keySet().iterator();
                        while (yearIterator.hasNext()) {
                            AlbumNewListByDateBean.MonthList monthKeySet = yearList.get(yearIterator.next());
                            if (monthKeySet != null && monthKeySet.size() > 0) {
                                Iterator<String> monthIterator = monthKeySet.keySet().iterator();
                                while (monthIterator.hasNext()) {
                                    ArrayList<VideoBean> videoListByMonth = (ArrayList) monthKeySet.get(monthIterator.next());
                                    if (videoListByMonth != null && videoListByMonth.size() > 0) {
                                        // vid and cid come from videoBean, the video held before
                                        // this answer, not from the month, so videoBean must be
                                        // set here. The loops do not stop, so each non-empty month
                                        // in the answer runs this block and plays its first entry
                                        // in turn.
                                        PlayAlbumController.this.vid = PlayAlbumController.this.videoBean.getId();
                                        PlayAlbumController.this.cid = PlayAlbumController.this.videoBean.getCid();
                                        PlayAlbumController.this.videosCallBackState = 7;
                                        if (PlayAlbumController.this.videosCallBack != null) {
                                            PlayAlbumController.this.videosCallBack.notify(7);
                                        }
                                        LogInfo.log("Emerson", "-111-播放记录-TMD8--pid = " + (PlayAlbumController.this.playRecordPlayerLibs == null ? "1" : Integer.valueOf(PlayAlbumController.this.playRecordPlayerLibs.getAlbumId())));
                                        if (PlayAlbumController.this.playRecordPlayerLibs != null) {
                                            PlayAlbumController.this.playRecordPlayerLibs.setTotalDuration(PlayAlbumController.this.videoBean.getDuration());
                                            PlayAlbumController.this.totleTime = PlayAlbumController.this.playRecordPlayerLibs.getTotalDuration() * 1000L;
                                        }
                                        // The month's first video plays only when an album is set
                                        // and its canPlay() is true; otherwise only the ids, state
                                        // and record change.
                                        if (PlayAlbumController.this.album != null && PlayAlbumController.this.album.canPlay()) {
                                            PlayAlbumController.this.play(videoListByMonth.get(0));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // hasNext runs after every non-empty answer, so the end check and recommendation
                // state follow the merged tree.
                PlayAlbumController.this.hasNext();
            }
        }
    }

    /**
     * Receives the outcome of each network answer for tab data, true on success and false
     * otherwise; cache answers do not call it.
     */
    public interface FullRefreshData {
        void refreshDataForFull(boolean success);
    }

    /**
     * Fetches one page of pageSize episodes for an album and stores it in videos. One instance is
     * reused, so the page read by the answer handler is the one from the most recent setParams
     * call.
     */
    private class RequestAlbumListInfo {
        private long albumId;
        private boolean isNextPlay;
        private boolean isPlay;
        private int localDataPos;
        private String markId;
        private int page;
        private long videoId;

        private RequestAlbumListInfo() {
        }

        public void setParams(boolean isPlay, boolean isNextPlay, int page, long albumId, long videoId) {
            this.isPlay = isPlay;
            this.page = page;
            this.videoId = videoId;
            this.albumId = albumId;
            this.isNextPlay = isNextPlay;
        }

        public void start() {
            // The album id, page and pageSize go into the URL. After each successful cache or
            // network answer, albumListResponse stores the page and then the list callback gets
            // curPage, curPage − 1 and the whole map.
            new LetvRequest<>(PlayAlbumController.this.getActivity().getApplicationContext(), VideoListBean.class).setRequestType(RequestManner.CACHE_THEN_NETROWK).setUrl(MediaAssetApi.getInstance().getCombineDataVListUrl(PlayAlbumController.this.mActivity, "", "", "", "", String.valueOf(this.albumId), String.valueOf(this.page), String.valueOf(PlayAlbumController.this.pageSize), "", "")).setCache(new VolleyDiskCache(PlayAlbumController.this.getActivity())).setParser(new VideoListParser()).setCallback(new SimpleResponse<VideoListBean>() {
                @Override
                public void onNetworkResponse(VolleyRequest<VideoListBean> request, VideoListBean result, DataHull hull, NetworkResponseState state) {
                    if (state == NetworkResponseState.SUCCESS) {
                        RequestAlbumListInfo.this.albumListResponse(result);
                        if (PlayAlbumController.this.mExpandableListUpdateGroupNotByDateCallBack != null) {
                            PlayAlbumController.this.mExpandableListUpdateGroupNotByDateCallBack.updateExpandList(PlayAlbumController.this.curPage, PlayAlbumController.this.curPage - 1, PlayAlbumController.this.videos);
                        }
                    }
                }

                @Override
                public void onCacheResponse(VolleyRequest<VideoListBean> request, VideoListBean result, DataHull hull, CacheResponseState state) {
                    if (state == CacheResponseState.SUCCESS) {
                        RequestAlbumListInfo.this.albumListResponse(result);
                        if (PlayAlbumController.this.mExpandableListUpdateGroupNotByDateCallBack != null) {
                            PlayAlbumController.this.mExpandableListUpdateGroupNotByDateCallBack.updateExpandList(PlayAlbumController.this.curPage, PlayAlbumController.this.curPage - 1, PlayAlbumController.this.videos);
                        }
                    }
                }

                @Override
                public void onErrorReport(VolleyRequest<VideoListBean> request, String msg) {
                    super.onErrorReport(request, msg);
                }
            }).add();
        }

        private void albumListResponse(VideoListBean videoLis) {
            if (videoLis != null) {
                // totalNum and episodeNum are copied straight from the answer; totle, used by the
                // end checks, is not touched here.
                PlayAlbumController.this.totalNum = videoLis.getTotalNum();
                PlayAlbumController.this.episodeNum = videoLis.getEpisodeNum();
                if (videoLis != null) {
                    int p = videoLis.getPagenum();
                    LogInfo.log("king", "onPostExecute isPlay = " + this.isPlay + " ,p = " + p);
                    // curPage becomes the page this instance was last asked for.
                    PlayAlbumController.this.curPage = this.page;
                    if (videoLis.size() > 0) {
                        // The current video becomes the page's first entry. For an empty page,
                        // videoBean keeps its previous value and that video's id is used below.
                        PlayAlbumController.this.videoBean = videoLis.get(0);
                    }
                    // For content that is not normal, the map holds only the latest page, so
                    // earlier pages are dropped before the put below.
                    if (!PlayAlbumController.this.isVideoNormal) {
                        if (PlayAlbumController.this.videos != null) {
                            PlayAlbumController.this.videos.clear();
                        }
                        if (PlayAlbumController.this.mVideoListPlayerLibs != null) {
                            PlayAlbumController.this.mVideoListPlayerLibs = null;
                        }
                    }
                    if (PlayAlbumController.this.videoBean != null) {
                        PlayAlbumController.this.vid = PlayAlbumController.this.videoBean.getId();
                        LogInfo.log("Emerson", "-111-播放记录-TMD6--pid = " + (PlayAlbumController.this.playRecordPlayerLibs == null ? "1" : Integer.valueOf(PlayAlbumController.this.playRecordPlayerLibs.getAlbumId())));
                        if (PlayAlbumController.this.playRecordPlayerLibs != null) {
                            PlayAlbumController.this.playRecordPlayerLibs.setTotalDuration(PlayAlbumController.this.videoBean.getDuration());
                            PlayAlbumController.this.totleTime = PlayAlbumController.this.playRecordPlayerLibs.getTotalDuration() * 1000L;
                        }
                        // Set by playNextNormal when it moved past the end of a page. The flag is
                        // cleared before the hand-off, so a cache answer and the network answer
                        // that follows do not both start the page's first video.
                        if (PlayAlbumController.this.isExpandListAndPlayFlag()) {
                            PlayAlbumController.this.setExpandListAndPlayFlag(false);
                            PlayAlbumController.this.notifyFlowPlayNext(PlayAlbumController.this.videoBean);
                        }
                        LogInfo.log("onPostExecute curPage =" + PlayAlbumController.this.curPage + "  page =" + this.page);
                        // A page is stored only when videoBean is non-null, so an empty first
                        // answer with no earlier video stores nothing.
                        if (PlayAlbumController.this.videos != null && videoLis != null) {
                            PlayAlbumController.this.videos.put(Integer.valueOf(PlayAlbumController.this.curPage), videoLis);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches play recommendations for the current cid, aid and vid and hands the first one to the
     * flow.
     */
    private class RequestPlayRecommend {
        private RequestPlayRecommend() {
        }

        public void start() {
            // The disk cache key joins cid, aid and vid. For example, cid 2, aid 100 and vid 7
            // give RequestPlayRecommend_2_100_7, so each video has its own cached answer.
            new LetvRequest<>(PlayAlbumController.this.getActivity().getApplicationContext(), HomePageBean.class).setRequestType(RequestManner.CACHE_THEN_NETROWK).setCache(new VolleyDiskCache(PlayAlbumController.this.getActivity(), "RequestPlayRecommend_" + PlayAlbumController.this.cid + "_" + PlayAlbumController.this.aid + "_" + PlayAlbumController.this.vid)).setParser(new HomePageBeanParser()).setCallback(new SimpleResponse<HomePageBean>() {
                @Override
                public void onNetworkResponse(VolleyRequest<HomePageBean> request, HomePageBean result, DataHull hull, NetworkResponseState state) {
                    if (state == NetworkResponseState.SUCCESS) {
                        RequestPlayRecommend.this.playRecommendResponse(result);
                    } else if (state == NetworkResponseState.NETWORK_NOT_AVAILABLE && (PlayAlbumController.this.videoRecommendList == null || PlayAlbumController.this.videoRecommendList.size() == 0)) {
                        PlayAlbumController.this.finishPlayer();
                    }
                }

                @Override
                public void onCacheResponse(VolleyRequest<HomePageBean> request, HomePageBean result, DataHull hull, CacheResponseState state) {
                    if (state == CacheResponseState.SUCCESS) {
                        RequestPlayRecommend.this.playRecommendResponse(result);
                    }
                    // The request URL is set only here, after the cache step and whatever its
                    // state, using the mark id from the cache hull; the network step relies on
                    // this having run.
                    request.setUrl(MediaAssetApi.getInstance().getRequestPlayRecommendurl(PlayAlbumController.this.mActivity, hull.getMarkId(), String.valueOf(PlayAlbumController.this.cid), String.valueOf(PlayAlbumController.this.aid), String.valueOf(PlayAlbumController.this.vid)));
                }

                @Override
                public void onErrorReport(VolleyRequest<HomePageBean> request, String msg) {
                    super.onErrorReport(request, msg);
                }
            }).add();
        }

        /**
         * Only the first block counts. Its list is copied into a fresh list, the first entry goes
         * to the flow and the index is reset to 0, so a following playVideoRecommend opens a new
         * screen at that entry.
         */
        private void playRecommendResponse(HomePageBean result) {
            if (result != null && result.getBlock() != null && result.getBlock().size() > 0) {
                HomeBlock rec = result.getBlock().get(0);
                if (rec != null && !BaseTypeUtils.isListEmpty(rec.getList())) {
                    PlayAlbumController.this.videoRecommendList = new ArrayList<>();
                    PlayAlbumController.this.videoRecommendList.addAll(rec.getList());
                    PlayAlbumController.this.setVideoRecommend(PlayAlbumController.this.videoRecommendList.get(0));
                    PlayAlbumController.this.videoRecommendIndex = 0;
                }
            }
        }
    }

    public interface DBDownlaodInterface {
        void onQueryDownloadVideoComplete();
    }

    public PlayAlbumController(FragmentActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Each id string is taken only when it is non-empty and all digits; otherwise the field keeps
     * its value. For example, "123" sets 123 while "12a" or "-5" leaves the field as it was. A
     * digit string beyond the long range makes Long.valueOf throw.
     */
    public void setInitParams(String cidStr, String zidStr, String vidStr, String aidStr) {
        if (!TextUtils.isEmpty(cidStr) && TextUtils.isDigitsOnly(cidStr)) {
            this.cid = Long.valueOf(cidStr).longValue();
        }
        if (!TextUtils.isEmpty(zidStr) && TextUtils.isDigitsOnly(zidStr)) {
            this.zid = Long.valueOf(zidStr).longValue();
        }
        if (!TextUtils.isEmpty(vidStr) && TextUtils.isDigitsOnly(vidStr)) {
            this.vid = Long.valueOf(vidStr).longValue();
        }
        if (!TextUtils.isEmpty(aidStr) && TextUtils.isDigitsOnly(aidStr)) {
            this.aid = Long.valueOf(aidStr).longValue();
        }
    }

    public void queryDownloadVideo(DBDownlaodInterface dBDownlaodInterface) {
        queryDownloadVideoByPid(this.aid, dBDownlaodInterface);
    }

    private void queryDownloadVideoByPid(long pid, DBDownlaodInterface dBDownlaodInterface) {
    }

    public void setTabAllDataBean(TabAllDataBean tabAllDataBean) {
        this.mTabAllDataBean = tabAllDataBean;
    }

    public TabAllDataBean getTabAllDataBean() {
        return this.mTabAllDataBean == null ? null : this.mTabAllDataBean;
    }

    public boolean isVideoNormal() {
        return this.isVideoNormal;
    }

    public boolean isNetSuccess() {
        return this.isNetSuccess;
    }

    public boolean isCacheSuccess() {
        return this.isCacheSuccess;
    }

    /**
     * Each of these tab getters walks the chain and returns null at the first missing link instead
     * of throwing.
     */
    public TabIndicatorDataBean getTabVideoListData() {
        return (this.mTabAllDataBean == null || this.mTabAllDataBean.getTabVideoList() == null || this.mTabAllDataBean.getTabVideoList().getTabIndicatorData() == null) ? null : this.mTabAllDataBean.getTabVideoList().getTabIndicatorData();
    }

    public TabIndicatorDataBean getTabVideoListDataRelation() {
        return (this.mTabAllDataBean == null || this.mTabAllDataBean.getTabRelate() == null || this.mTabAllDataBean.getTabRelate().getTabIndicatorData() == null) ? null : this.mTabAllDataBean.getTabRelate().getTabIndicatorData();
    }

    public VideoBean getTabVideoInfo() {
        return (this.mTabAllDataBean == null || this.mTabAllDataBean.getVideoInfo() == null) ? null : this.mTabAllDataBean.getVideoInfo();
    }

    public AlbumNew getTabAlbumInfo() {
        return (this.mTabAllDataBean == null || this.mTabAllDataBean.getAlbumInfo() == null) ? null : this.mTabAllDataBean.getAlbumInfo();
    }

    public TabOuterVideoInfoBean getTabOtherVideoInfo() {
        return (this.mTabAllDataBean == null || this.mTabAllDataBean.getOuterVideoInfo() == null) ? null : this.mTabAllDataBean.getOuterVideoInfo();
    }

    public RecAlbumBean getRecAlbumInfo() {
        return (this.mTabAllDataBean == null || this.mTabAllDataBean.getTabRelate() == null || this.mTabAllDataBean.getTabRelate().getTabIndicatorData() == null || this.mTabAllDataBean.getTabRelate().getTabIndicatorData().getVideoList().getRecAlbumInfo() == null) ? null : this.mTabAllDataBean.getTabRelate().getTabIndicatorData().getVideoList().getRecAlbumInfo();
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    /**
     * Fallback order: a positive vid field; else videoBean.getVid(), which is not stored; else the
     * tab video info id, which is stored into vid; else 0.
     */
    public long getVid() {
        if (this.vid <= 0) {
            if (this.videoBean == null) {
                if (this.mTabAllDataBean == null || this.mTabAllDataBean.getVideoInfo() == null) {
                    return 0;
                }
                this.vid = this.mTabAllDataBean.getVideoInfo().getId();
                return this.vid;
            }
            return this.videoBean.getVid();
        }
        return this.vid;
    }

    /**
     * Same fallback order as getVid, for cid. The long is narrowed to int, so values beyond the
     * int range wrap.
     */
    public int getCid() {
        if (this.cid <= 0) {
            if (this.videoBean == null) {
                if (this.mTabAllDataBean == null || this.mTabAllDataBean.getVideoInfo() == null) {
                    return 0;
                }
                this.cid = (long) this.mTabAllDataBean.getVideoInfo().getCid();
                return (int) this.cid;
            }
            return this.videoBean.getCid();
        }
        return (int) this.cid;
    }

    /**
     * Same fallback order for the album id, held in aid, with the tab video info's pid as the
     * stored fallback.
     */
    public long getPid() {
        if (this.aid <= 0) {
            if (this.videoBean == null) {
                if (this.mTabAllDataBean == null || this.mTabAllDataBean.getVideoInfo() == null) {
                    return 0;
                }
                this.aid = this.mTabAllDataBean.getVideoInfo().getPid();
                return this.aid;
            }
            return this.videoBean.getPid();
        }
        return this.aid;
    }

    /**
     * A page of 0 or less is replaced by the tab list's page number and stored; with no tab list,
     * 1 is returned and curPage stays as it was.
     */
    public int getCurPage() {
        if (this.curPage <= 0) {
            if (this.mTabAllDataBean == null || this.mTabAllDataBean.getTabVideoList() == null || this.mTabAllDataBean.getTabVideoList().getTabIndicatorData() == null || this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList() == null) {
                return 1;
            }
            // Integer.valueOf parses the page string, so a non-numeric string throws
            // NumberFormatException. The same holds in getEpisodeNum and getTotalNum.
            this.curPage = Integer.valueOf(this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList().getPagenum());
            return this.curPage;
        }
        return this.curPage;
    }

    public int getEpisodeNum() {
        if (this.episodeNum <= 0) {
            if (this.mTabAllDataBean == null || this.mTabAllDataBean.getTabVideoList() == null || this.mTabAllDataBean.getTabVideoList().getTabIndicatorData() == null || this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList() == null) {
                return 1;
            }
            this.episodeNum = Integer.valueOf(this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList().getEpisodeNum());
            return this.episodeNum;
        }
        return this.episodeNum;
    }

    /**
     * Reads and fills totle, not the totalNum field that page answers set.
     */
    public int getTotalNum() {
        if (this.totle <= 0) {
            if (this.mTabAllDataBean == null || this.mTabAllDataBean.getTabVideoList() == null || this.mTabAllDataBean.getTabVideoList().getTabIndicatorData() == null || this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList() == null) {
                return 1;
            }
            this.totle = Integer.valueOf(this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList().getTotalNum());
            return this.totle;
        }
        return this.totle;
    }

    /**
     * True only when tab video info exists, its pay value is 1 and the content is normal.
     */
    public boolean getIsShowPayGuide() {
        boolean isShow = true;
        if (this.mTabAllDataBean == null || this.mTabAllDataBean.getVideoInfo() == null) {
            return false;
        }
        if (this.mTabAllDataBean.getVideoInfo().getPay() != 1 || !this.isVideoNormal) {
            isShow = false;
        }
        return isShow;
    }

    /**
     * Picks a display mode from the video's cid, its id and type key, and the album's variety and
     * platform counts, then stores it in isShowMode.
     */
    public int judgeVideoByVideoAlbum(VideoBean video, AlbumNew albumNew) {
        // A null video returns 0 and a null album returns 3; neither touches isShowMode.
        if (video == null) {
            return 0;
        }
        if (albumNew == null) {
            return 3;
        }
        int cid = video.getCid();
        long vid = video.getId();
        // Branches that set nothing keep isShowMode from the previous call. For example, cid 3
        // with varietyShow 0 returns whatever the last call stored.
        switch (cid) {
            case 1:
            case 2:
            case 5:
                // For cid 1, 2 and 5, mode 0 is set only when the video has no id and the album's
                // platformVideoInfo is positive.
                if (vid <= 0 && albumNew.getPlatformVideoInfo() > 0) {
                    this.isShowMode = 0;
                }
                break;
            case 3:
            case 14:
            case 20:
            case 23:
            case 30:
            case 34:
            case 1004:
                if (albumNew.getVarietyShow() == 1) {
                    this.isShowMode = 1;
                }
                break;
            // For cid 4, 17 and 22, the mode is always set: 1 only for a variety-show album whose
            // video key equals VIDEONORMAL, 3 in every other case.
            case 4:
            case 17:
            case 22:
                if (albumNew.getVarietyShow() != 1) {
                    this.isShowMode = 3;
                    break;
                }
                if (!VIDEONORMAL.equals(video.getVideoTypeKey())) {
                    this.isShowMode = 3;
                    break;
                }
                this.isShowMode = 1;
                break;
            case 9:
                if (albumNew.getVarietyShow() == 1) {
                    this.isShowMode = 2;
                }
                break;
            // For cid 11, a video with an id gets 1 only when its key equals VIDEONORMAL. A video
            // without one gets 1 only when the album's platformVideoInfo is positive.
            case 11:
                if (vid > 0) {
                    if (video != null && !TextUtils.isEmpty(video.getVideoTypeKey()) && video.getVideoTypeKey().equals(VIDEONORMAL)) {
                        this.isShowMode = 1;
                    }
                    break;
                }
                if (albumNew.getPlatformVideoInfo() > 0) {
                    this.isShowMode = 1;
                }
                break;
            // For cid 16 with an id and a VIDEONORMAL key, the mode is 1 for variety-show albums
            // and 0 otherwise. Without an id, non-variety albums need platformVideoInfo > 0 for 0,
            // and variety albums need platformVideoNum > 0 for 1.
            case 16:
                if (vid > 0 && video != null) {
                    if (VIDEONORMAL.equals(video.getVideoTypeKey())) {
                        if (albumNew.getVarietyShow() != 1) {
                            this.isShowMode = 0;
                            break;
                        }
                        this.isShowMode = 1;
                    }
                    break;
                }
                if (albumNew.getVarietyShow() != 1) {
                    if (albumNew.getPlatformVideoInfo() > 0) {
                        this.isShowMode = 0;
                    }
                    break;
                }
                if (albumNew.getPlatformVideoNum() > 0) {
                    this.isShowMode = 1;
                }
                break;
            default:
                this.isShowMode = 0;
                break;
        }
        return this.isShowMode;
    }

    public void setVideoBean(VideoBean videoBean) {
        this.videoBean = videoBean;
    }

    public VideoBean getVideoBean() {
        return this.videoBean;
    }

    public AlbumNew getAlbum() {
        return this.album;
    }

    public void setAlbum(AlbumNew album) {
        this.album = album;
    }

    /**
     * Stores the album and derives the list settings from it, then passes the album to the flow
     * when the activity has one.
     */
    public void setAlbumAndSysInfo(AlbumNew albumNew) {
        if (albumNew != null) {
            setAlbum(albumNew);
            this.merge = 0;
            this.order = getOrder(albumNew.getCid());
            // merge is reset to 0 just above, so totle ends up as the album's platformVideoInfo;
            // for example, 36 gives totle 36.
            this.totle = albumNew.getPlatformVideoInfo();
            this.totle = this.merge != 0 ? albumNew.getPlatformVideoNum() : this.totle;
            this.isList = getIsList(albumNew.getStyle());
            if ((this.mActivity instanceof AlbumPlayActivity) && ((AlbumPlayActivity) this.mActivity).getFlow() != null) {
                ((AlbumPlayActivity) this.mActivity).getFlow().setAlbum(albumNew);
            }
        }
    }

    /**
     * cid 11, 3 and 4 give order "1"; every other cid gives "-1".
     */
    public String getOrder(int cid) {
        return (cid == 11 || cid == 3 || cid == 4) ? GRIDVIEW_LIST_CONSTANT_STR : "-1";
    }

    /**
     * Only style "1" gives false; null or any other string gives true.
     */
    public boolean getIsList(String style) {
        return !GRIDVIEW_LIST_CONSTANT_STR.equals(style);
    }

    public FragmentManager getChildFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    public FragmentActivity getActivity() {
        return this.mActivity;
    }

    public boolean isEpisodeWatched() {
        return this.isEpisodeWatched;
    }

    public void setEpisodeWatched(boolean isEpisodeWatched) {
        LogInfo.log("hong6", "setEpisodeWatched from GridView");
        this.isEpisodeWatched = isEpisodeWatched;
    }

    /**
     * Requires a non-null video. The ids are synced first so hasNext, run after the flow starts
     * playing, judges the end against the new video. Under another activity or without a flow,
     * only the fields change.
     */
    public void play(VideoBean video) {
        this.videoBean = video;
        this.vid = video.getVid();
        this.aid = video.getPid();
        this.cid = (long) video.getCid();
        if ((this.mActivity instanceof AlbumPlayActivity) && ((AlbumPlayActivity) this.mActivity).getFlow() != null) {
            LogInfo.log("sguotao_pos", "position1 @PlayAlbumController:" + this.videoBean.getVid());
            ((AlbumPlayActivity) this.mActivity).getFlow().play(video);
            LogInfo.log("sguotao_pos", "position2 @PlayAlbumController:" + this.videoBean.getVid());
            hasNext();
            LogInfo.log("sguotao_pos", "position3 @PlayAlbumController:" + this.videoBean.getVid());
        }
    }

    /**
     * Gives the current video's position within the page curPage, or 0 when there is no page or no
     * current video.
     */
    public int getVideoIndex() {
        if (this.videos == null || this.videoBean == null) {
            return 0;
        }
        VideoListBean videoListBean = this.videos.get(Integer.valueOf(this.curPage));
        if (this.videos == null || videoListBean == null) {
            return 0;
        }
        // contains and indexOf use equals. When the held bean is not equal in that sense, the loop
        // matches by id instead. A miss returns 0, the same as the first entry.
        if (getVideoBean() == null || !videoListBean.contains(getVideoBean())) {
            int size = videoListBean.size();
            for (int i = 0; i < size; i++) {
                VideoBean v = videoListBean.get(i);
                if (v != null && this.videoBean != null && v.getId() == this.videoBean.getId()) {
                    return i;
                }
            }
            return 0;
        }
        return videoListBean.indexOf(getVideoBean());
    }

    public boolean isDolby() {
        return this.mIsDolby;
    }

    public void setIsDolby(boolean isDolby) {
        this.mIsDolby = isDolby;
    }

    public boolean isShowToast() {
        return false;
    }

    public int getCurrentPlayStream() {
        return 1;
    }

    /**
     * Page-mode entry point for the episode list. curPage is set before the request so
     * albumListResponse and the list callback see the requested page.
     */
    public void requestAlbumListInfo(int page, ExpandableListUpdateGroupNotByDateCallBack callBack) {
        this.mExpandableListUpdateGroupNotByDateCallBack = callBack;
        LogInfo.log("+-->", "---requestAlbumListInfo---");
        this.isRequestAlbumListByDate = false;
        this.curPage = page;
        requestAlbumListTask();
    }

    /**
     * Reuses one RequestAlbumListInfo. A second call before the first answer arrives changes the
     * page that the first answer's handler reads.
     */
    private void requestAlbumListTask() {
        if (this.requestAlbumListInfo == null) {
            this.requestAlbumListInfo = new RequestAlbumListInfo();
        }
        this.isRequestAlbumListByDate = false;
        this.requestAlbumListInfo.setParams(this.vid > 0, false, this.curPage, this.aid, this.vid);
        this.requestAlbumListInfo.start();
    }

    /**
     * Switches to by-date mode. isPlay is true only when videoId is 0 or less, so a month asked
     * for without a video plays its first entry on arrival.
     */
    public void requestAlbumListByDate(String year, String month, long albumId, long videoId, ExpandableListUpdateGroupCallBack callBack) {
        this.mExpandableListUpdateGroupCallBack = callBack;
        this.isRequestAlbumListByDate = true;
        requestAlbumListInfoByDateTask(videoId > 0 ? false : true, year, month, albumId, videoId);
    }

    /**
     * Reuses one RequestAlbumListInfoByDate, so the year and month read at answer time are those
     * of the most recent call.
     */
    private void requestAlbumListInfoByDateTask(boolean isPlay, String year, String month, long albumId, long videoId) {
        if (this.requestAlbumListInfoByDate == null) {
            this.requestAlbumListInfoByDate = new RequestAlbumListInfoByDate();
        }
        this.requestAlbumListInfoByDate.setParams(isPlay, false, year, month, albumId, videoId);
        this.requestAlbumListInfoByDate.start();
    }

    /**
     * Checks the topic album list. Missing or empty gives true, aid on the last entry gives true,
     * and aid elsewhere or absent gives false. For example, with list [A, B, C], aid C gives true
     * and aid B gives false.
     */
    private boolean isLastInAlbumList() {
        ArrayList<AlbumNew> albumList = getTabAlbumList();
        boolean isLast = false;
        if (albumList != null && albumList.size() > 0) {
            int size = albumList.size();
            for (int i = 0; i < size; i++) {
                if (albumList.get(i) != null && this.aid == albumList.get(i).getAid()) {
                    if (i == size - 1) {
                        isLast = true;
                    }
                    return isLast;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Applies only when the content is not normal and did not come from an album. It is true when
     * the current video is the last item of any stored page.
     */
    private boolean isLastInNonNormalAlbumList() {
        if (this.isVideoNormal || isPlayFromAlbumFlag()) {
            return false;
        }
        boolean isLast = false;
        Iterator<Integer> pageIterator = this.videos.keySet().iterator();
        while (pageIterator.hasNext()) {
            int page = pageIterator.next().intValue();
            LogInfo.log("king", "hasNext page = " + page);
            VideoListBean vList = this.videos.get(Integer.valueOf(page));
            if (!(vList == null || vList.size() <= 0 || this.videoBean == null)) {
                int size = vList.size();
                for (int i = 0; i < size; i++) {
                    if (!(vList.get(i) == null || this.videoBean.getId() != vList.get(i).getId())) {
                        if (i == size - 1) {
                            isLast = true;
                        }
                        break;
                    }
                }
            }
            if (isLast) {
                break;
            }
        }
        return isLast;
    }

    /**
     * Works out whether the current video ends the list, records playRecordNextVid, and fetches
     * recommendations only at the end and when none are held.
     */
    private void hasNext() {
        // When from was 17, nothing is computed.
        if (this.isFromWorldCupDownload) {
            return;
        }
        // The page walk runs unless by-date mode is on and a tree is held.
        if (!this.isRequestAlbumListByDate || this.albumNewListByDatePlayerLibs == null) {
            boolean isLastVideo = false;
            int videoPos = -1;
            int page = -1;
            LogInfo.log("king", "hasNext isVideoNormal = " + this.isVideoNormal);
            if (this.videos != null && this.videos.size() > 0) {
                for (Integer key : this.videos.keySet()) {
                    page = key;
                    LogInfo.log("king", "hasNext page = " + page);
                    VideoListBean vList = this.videos.get(page);
                    int size = vList.size();
                    if (vList != null && size > 0 && this.videoBean != null) {
                        for (int i = 0; i < size; i++) {
                            if (vList.get(i) != null && this.videoBean.getId() == vList.get(i).getId()) {
                                if (i == size - 1) {
                                    isLastVideo = true;
                                }
                                videoPos = i;
                                break;
                            }
                        }
                        // The next entry's id becomes playRecordNextVid only when it exists and
                        // its type key ends with VIDEONORMAL. For example, a match at position 3
                        // of 10 records entry 4's id. Each page visited resets the value, and the
                        // loop breaks at the first page holding the video.
                        if (videoPos < 0 || videoPos >= vList.size() - 1 || vList.get(videoPos + 1) == null || !vList.get(videoPos + 1).getVideoTypeKey().endsWith(VIDEONORMAL)) {
                            this.playRecordNextVid = 0;
                        } else {
                            this.playRecordNextVid = vList.get(videoPos + 1).getId();
                        }
                        if (videoPos != -1 && page != -1) {
                            break;
                        }
                    }
                }
            } else if (this.mRecommendInfoListPlayerLibs != null && this.videoBean != null) {
                RecommendInfoListBean recommendInfo = this.mRecommendInfoListPlayerLibs;
                int size = recommendInfo.size();
                for (int i = 0; i < size; i++) {
                    if (recommendInfo.get(i) != null && recommendInfo.get(i).id == this.videoBean.getId()) {
                        if (i == size - 1) {
                            isLastVideo = true;
                        }
                        videoPos = i;
                        break;
                    }
                }
            }
            // In the formula below, page 2, videoPos 49 and pageSize 100 give 100 × 1 + 49 + 1 =
            // 150, the last episode when totle is 150. A video that was not found (−1) counts as
            // last whenever totle > 0.
            LogInfo.log("king", "====hasNext, pos:" + videoPos + ";==page:" + page + "; total=" + this.totle);
            // Recommendations that do not include the current video are dropped here, both locally
            // and in the flow.
            if (!isVideoInPlayRecommend()) {
                this.videoRecommendList = null;
                setVideoRecommend(null);
            }
            // last episode by page position, or the last found item when the total is unknown
            boolean isLastEpisode = ((videoPos == -1 || this.pageSize * (page - 1) + videoPos + 1 == this.totle) && this.totle > 0) || (isLastVideo && this.totle == 0);
            // With an empty related list and no match, videoPos −1 equals size − 1, so this also
            // counts as last.
            boolean isLastRecommend = this.mRecommendInfoListPlayerLibs != null && videoPos == this.mRecommendInfoListPlayerLibs.size() - 1;
            // lastInAlbumList is true when there is no topic album list, so outside topics the
            // last episode alone is enough.
            boolean lastInAlbumList = isLastInAlbumList();
            boolean lastInNonNormalAlbumList = isLastInNonNormalAlbumList();
            // Recommendations are fetched only when none are held and the video is at an end: the
            // last episode that is also last in the album list, the last related entry, or the
            // last item of a non-normal page. Every other case clears the held list and the flow's
            // recommendation.
            if (this.videoRecommendList != null || ((!isLastEpisode || !lastInAlbumList) && !isLastRecommend && !lastInNonNormalAlbumList)) {
                this.videoRecommendList = null;
                setVideoRecommend(null);
            } else {
                requestPlayRecommendTask();
            }
        } else {
            // By-date walk: years and months in stored order, stopping at the month holding the
            // current video.
            boolean isEndYear = false;
            boolean isEndMonth = false;
            boolean isFindPlayVideo = false;
            boolean isEndVideo = false;
            if (this.albumNewListByDatePlayerLibs != null && this.albumNewListByDatePlayerLibs.getYearList() != null && this.albumNewListByDatePlayerLibs.getYearList().size() != 0) {
                LinkedHashMap<String, AlbumNewListByDateBean.MonthList> yearList = this.albumNewListByDatePlayerLibs.getYearList();
                Iterator<String> yearIterator = yearList.keySet().iterator();
                while (yearIterator.hasNext()) {
                    AlbumNewListByDateBean.MonthList monthListSet = yearList.get(yearIterator.next());
                    if (monthListSet != null && monthListSet.size() > 0) {
                        Iterator<String> monthIterator = monthListSet.keySet().iterator();
                        while (monthIterator.hasNext()) {
                            ArrayList<VideoBean> videoList = (ArrayList) monthListSet.get(monthIterator.next());
                            if (videoList != null && videoList.size() > 0) {
                                int vsize = videoList.size();
                                int videoPos = -1;
                                for (int i = 0; i < vsize; i++) {
                                    if (this.videoBean != null && videoList.get(i) != null && this.videoBean.getId() == videoList.get(i).getId()) {
                                        isFindPlayVideo = true;
                                        videoPos = i;
                                        break;
                                    }
                                }
                                // Unlike the page walk, the next entry's id is recorded without a
                                // type-key check.
                                if (videoPos < 0 || videoPos >= videoList.size() - 1 || videoList.get(videoPos + 1) == null) {
                                    this.playRecordNextVid = 0;
                                } else {
                                    this.playRecordNextVid = videoList.get(videoPos + 1).getId();
                                }
                                if (isFindPlayVideo && videoPos == vsize - 1) {
                                    isEndVideo = true;
                                }
                            }
                            // After each month, isEndMonth tells whether it was the last month of
                            // its year, and isEndYear tells the same for the year.
                            isEndMonth = !monthIterator.hasNext();
                            if (isFindPlayVideo) {
                                break;
                            }
                        }
                    }
                    isEndYear = !yearIterator.hasNext();
                    if (isFindPlayVideo) {
                        break;
                    }
                }
            }
            if (!isVideoInPlayRecommend()) {
                this.videoRecommendList = null;
                setVideoRecommend(null);
            }
            // Recommendations are fetched when the video was not found or sits last in the last
            // month of the last year, and none are held. For example, with the tree 2014{11, 12}
            // and 2015{01}, the last video of 2014-12 does not trigger a fetch, while the last
            // video of 2015-01 does.
            if ((!isFindPlayVideo || (isEndYear && isEndMonth && isEndVideo)) && this.videoRecommendList == null) {
                requestPlayRecommendTask();
            }
        }
    }

    /**
     * Clears by-date mode before the fetch, so later hasNext and playNext calls take the page path
     * even when a tree is held.
     */
    private void requestPlayRecommendTask() {
        if (this.requestPlayRecommend == null) {
            this.requestPlayRecommend = new RequestPlayRecommend();
        }
        this.isRequestAlbumListByDate = false;
        this.requestPlayRecommend.start();
    }

    /**
     * Parses whichever tab bean arrived. A null result matches no instanceof check, so a failed
     * answer leaves the parsed state untouched but still reports false to fullRefesh and runs
     * hasNext.
     */
    @Override
    public void onNetworkResponse(VolleyRequest<? extends LetvBaseBean> request, LetvBaseBean result, DataHull hull, NetworkResponseState state) {
        if (result instanceof TabAllDataBean) {
            this.mPlayFromAlbumFlag = true;
            this.mTabAllDataBean = (TabAllDataBean) result;
            parseEpisodeData(this.mTabAllDataBean);
        } else if (result instanceof TabTopicAllDataBean) {
            this.mPlayFromAlbumFlag = false;
            this.mTabTopicAllDataBean = (TabTopicAllDataBean) result;
            parseTopicEpisodeData(this.mTabTopicAllDataBean);
        } else if (result instanceof TabTopicVideoListBean) {
            this.mPlayFromAlbumFlag = false;
            this.mTabTopicVideoListBean = (TabTopicVideoListBean) result;
            parseTopicVideoListData(this.mTabTopicVideoListBean);
        }
        if (state == NetworkResponseState.SUCCESS) {
            this.isNetSuccess = true;
            if (this.fullRefesh != null) {
                this.fullRefesh.refreshDataForFull(true);
            }
        } else {
            this.isNetSuccess = false;
            if (this.fullRefesh != null) {
                this.fullRefesh.refreshDataForFull(false);
            }
        }
        hasNext();
    }

    /**
     * Parses the cached bean the same way but only records isCacheSuccess; fullRefesh and hasNext
     * wait for the network answer.
     */
    @Override
    public void onCacheResponse(VolleyRequest<? extends LetvBaseBean> request, LetvBaseBean result, DataHull hull, CacheResponseState state) {
        boolean isSuccess = false;
        if (result instanceof TabAllDataBean) {
            this.mPlayFromAlbumFlag = true;
            this.mTabAllDataBean = (TabAllDataBean) result;
            parseEpisodeData(this.mTabAllDataBean);
        } else if (result instanceof TabTopicAllDataBean) {
            this.mPlayFromAlbumFlag = false;
            this.mTabTopicAllDataBean = (TabTopicAllDataBean) result;
            parseTopicEpisodeData(this.mTabTopicAllDataBean);
        } else if (result instanceof TabTopicVideoListBean) {
            this.mPlayFromAlbumFlag = false;
            this.mTabTopicVideoListBean = (TabTopicVideoListBean) result;
            parseTopicVideoListData(this.mTabTopicVideoListBean);
        }
        if (state == CacheResponseState.SUCCESS) {
            isSuccess = true;
        }
        this.isCacheSuccess = isSuccess;
    }

    @Override
    public void onErrorReport(VolleyRequest<? extends LetvBaseBean> request, String msg) {
    }

    /**
     * Reads the start arguments from the activity's intent. The activity must be an
     * AlbumPlayActivity with a flow, because the launch mode is read through a direct cast.
     */
    protected void setRedirectArguments() {
        Intent intent = getActivity().getIntent();
        this.from = intent.getIntExtra("from", 1);
        intent.getBooleanExtra("back", false);
        if (this.from == 5) {
            this.videoRecommendList = (ArrayList) intent.getSerializableExtra("videoList");
            // The index from the intent is advanced by one. For example, recommendIndex 2 gives
            // index 3, which is passed to the flow only when the list holds more than 3 entries.
            this.videoRecommendIndex = intent.getIntExtra("recommendIndex", this.videoRecommendIndex) + 1;
            if (isVideoRecommendIndexValid()) {
                setVideoRecommend(this.videoRecommendList.get(this.videoRecommendIndex));
            }
        } else if (this.from == 15) {
            intent.getLongExtra("htime", 0);
        } else if (this.from == 17) {
            this.isFromWorldCupDownload = true;
        }
        // Launch modes 1 and 3 read both ids and clamp negatives to 0. The ids are read as int
        // extras, so an id put as a long comes back as the default 0.
        int launchMode = ((AlbumPlayActivity) getActivity()).getFlow().getLaunchMode();
        if (launchMode == 1) {
            this.aid = (long) intent.getIntExtra("aid", 0);
            if (this.aid < 0) {
                this.aid = 0;
            }
            this.vid = (long) intent.getIntExtra("vid", 0);
            if (this.vid < 0) {
                this.vid = 0;
            }
            this.isDolby = intent.getBooleanExtra("isDolby", false);
            intent.getLongExtra("seek", 0);
        } else if (launchMode == 2) {
            // Mode 2 always reads vid, but reads aid only for Dolby or when from is 20; otherwise
            // aid keeps its value.
            this.vid = (long) intent.getIntExtra("vid", 0);
            if (this.vid < 0) {
                this.vid = 0;
            }
            this.isDolby = intent.getBooleanExtra("isDolby", false);
            if (this.isDolby || this.from == 20) {
                this.aid = (long) intent.getIntExtra("aid", 0);
            }
            intent.getLongExtra("seek", 0);
        } else if (launchMode == 3) {
            this.aid = (long) intent.getIntExtra("aid", 0);
            if (this.aid < 0) {
                this.aid = 0;
            }
            this.vid = (long) intent.getIntExtra("vid", 0);
            if (this.vid < 0) {
                this.vid = 0;
            }
            this.isDolby = intent.getBooleanExtra("isDolby", false);
            intent.getLongExtra("seek", 0);
        } else {
            intent.getStringExtra("uri");
            intent.getLongExtra("seek", 0);
        }
    }

    /**
     * Compares the current video's getId() with each entry's getVid(); the first match gives true.
     */
    private boolean isVideoInPlayRecommend() {
        if (this.videoRecommendList != null && this.videoRecommendList.size() > 0) {
            for (int i = 0; i < this.videoRecommendList.size(); i++) {
                LogInfo.log("isVideoInPlayRecommend -----video.getId()" + (this.videoBean == null ? null : this.videoBean.getId()) + "----videoRecommendList.getVid:" + this.videoRecommendList.get(i).getVid());
                if (!(this.videoBean == null || this.videoRecommendList.get(i) == null || this.videoBean.getId() != this.videoRecommendList.get(i).getVid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when a non-empty list exists and the index is below its size.
     */
    private boolean isVideoRecommendIndexValid() {
        return this.videoRecommendList != null && this.videoRecommendList.size() > 0 && this.videoRecommendIndex < this.videoRecommendList.size();
    }

    public DownloadDBListBean getmDownloadDBListBean() {
        return this.mDownloadDBListBean;
    }

    public void setmDownloadDBBeanListBean(DownloadDBListBean mDownloadDBBeanList) {
        this.mDownloadDBListBean = mDownloadDBBeanList;
    }

    /**
     * Index 0 starts a new play screen with the list and index. Any other index moves in place:
     * the entry after the current vid becomes vid, or −1 when its id is not a plain number, and
     * the player closes when the current vid is the last entry or the next id is not a number.
     * The list must be non-empty and the index below its size.
     */
    public void playVideoRecommend() {
        // Without recommendations, a fetch is started and nothing plays until it answers.
        if (this.videoRecommendList != null && this.videoRecommendList.size() > 0) {
            HomeMetaData video = this.videoRecommendList.get(this.videoRecommendIndex);
            // A null entry at the current index also starts a fresh fetch instead of playing.
            if (video == null) {
                requestPlayRecommendTask();
            } else if (this.videoRecommendIndex != 0) {
                boolean isLastVideo = false;
                int len = this.videoRecommendList.size();
                for (int indexTem = 0; indexTem < len; indexTem++) {
                    // Entries are matched by comparing their id string with vid in decimal, so vid
                    // 123 matches "123". When no entry matches, vid keeps its value and that same
                    // vid is handed to the flow below.
                    if (this.videoRecommendList.get(indexTem).getId().equals(this.vid + "")) {
                        if (indexTem == len - 1) {
                            isLastVideo = true;
                        } else {
                            String nextId = this.videoRecommendList.get(indexTem + 1).getId();
                            if (TextUtils.isEmpty(nextId) || !TextUtils.isDigitsOnly(nextId)) {
                                this.vid = -1;
                            } else {
                                this.vid = Long.valueOf(nextId);
                            }
                        }
                        break;
                    }
                }
                if (isLastVideo) {
                    finishPlayer();
                } else if (this.vid > 0) {
                    notifyFlowPlayNext(this.vid);
                } else {
                    finishPlayer();
                }
            } else {
                // The value 5 is the same from value for which setRedirectArguments reads a list
                // and index and adds one to the index.
                AlbumLaunchUtils.launch(getActivity(), video.getPid(), video.getVid(), 5, this.videoRecommendList, this.videoRecommendIndex);
            }
        } else {
            requestPlayRecommendTask();
        }
    }

    /**
     * Closes the player through the activity's controller; under any other activity, nothing
     * happens.
     */
    private void finishPlayer() {
        if (this.mActivity instanceof AlbumPlayActivity) {
            ((AlbumPlayActivity) this.mActivity).getController().finishPlayer(false);
        }
    }

    private boolean videoRecommend() {
        if (!this.isPlayListLastVideo && this.from != 5) {
            return false;
        }
        if (this.videoRecommendList == null || this.videoRecommendList.size() == 0) {
            return false;
        }
        if (isVideoInPlayRecommend()) {
            if (isVideoRecommendIndexValid()) {
                playVideoRecommend();
                this.relatedCallBackState = 7;
                if (this.relatedCallBack != null) {
                    this.relatedCallBack.notify(7);
                }
                LogInfo.log("hong", "album video play in videoRecommend....");
                return true;
            }
            finishPlayer();
        }
        return false;
    }

    /**
     * Chooses the walk for the next video, then sends code 7 to the matching callback. The code
     * goes out right after the walk starts, even when the walk only began a fetch or closed the
     * player.
     */
    public void playNext() {
        if (this.isFromWorldCupDownload) {
            LogInfo.log("king", "isFromWorldCupDownload finishPlayer");
            finishPlayer();
            return;
        }
        // from 15 is turned into 1 before the next video.
        if (this.from == 15) {
            this.from = 1;
        }
        this.isRefreshRelateDataAfterRequestPlayUrl = true;
        LogInfo.log("hong", "---videos" + (this.videos != null && this.videos.size() > 0) + this.isRequestAlbumListByDate);
        // Content that is not normal and has a related list always uses the related walk.
        if (this.isVideoNormal || this.mRecommendInfoListPlayerLibs == null || this.mRecommendInfoListPlayerLibs.size() <= 0) {
            // Page order goes through playNextNormal, unless by-date mode is on or no pages exist.
            // In that case a held tree uses playNextByDate, and without one, normal or album
            // content takes the related walk while the rest walks the non-normal pages.
            if (this.isRequestAlbumListByDate || this.videos == null || this.videos.size() <= 0) {
                if (this.albumNewListByDatePlayerLibs == null) {
                    if (this.isVideoNormal || isPlayFromAlbumFlag()) {
                        playNextRelate();
                        if (this.relatedCallBack != null) {
                            this.relatedCallBackState = 7;
                            this.relatedCallBack.notify(7);
                        }
                    } else {
                        playNextNonNormalAlbumList();
                        if (this.videosCallBack != null) {
                            this.videosCallBackState = 7;
                            this.videosCallBack.notify(7);
                        }
                    }
                } else {
                    playNextByDate();
                    if (this.videosCallBack != null) {
                        this.videosCallBackState = 7;
                        this.videosCallBack.notify(7);
                    }
                }
            } else {
                playNextNormal();
                if (this.videosCallBack != null) {
                    this.videosCallBackState = 7;
                    this.videosCallBack.notify(7);
                }
            }
        } else {
            playNextRelate();
            if (this.relatedCallBack != null) {
                this.relatedCallBackState = 7;
                this.relatedCallBack.notify(7);
            }
        }
    }

    /**
     * Moves to the related entry after vid. Being last or not in the list closes the player, and
     * without a related list, recommendations take over.
     */
    private void playNextRelate() {
        if (this.mRecommendInfoListPlayerLibs != null) {
            boolean isFindPlayVideo = false;
            boolean isLastVideo = false;
            int launchIndex = 0;
            RecommendInfoListBean recommendInfo = this.mRecommendInfoListPlayerLibs;
            int size = recommendInfo.size();
            for (int i = 0; i < size; i++) {
                if (!(recommendInfo.get(i) == null || recommendInfo.get(i).id != this.vid)) {
                    isFindPlayVideo = true;
                    if (i == size - 1) {
                        isLastVideo = true;
                    } else {
                        // The next entry's id becomes vid; when it is 0, its position is kept so
                        // the album behind it can be opened instead.
                        this.vid = recommendInfo.get(i + 1).id;
                        if (this.vid == 0) {
                            launchIndex = i;
                        }
                    }
                    break;
                }
            }
            if (isLastVideo || !isFindPlayVideo) {
                finishPlayer();
                return;
            }
            if (this.vid > 0) {
                notifyFlowPlayNext(this.vid);
                return;
            }
            // The next entry's pid is opened with video 0 and mode 4. For example, a match at i =
            // 3 whose next id is 0 opens entry 4's album.
            AlbumLaunchUtils.launch(getActivity(), recommendInfo.get(launchIndex + 1).pid, 0L, 4, true);
            return;
        }
        playVideoRecommend();
    }

    /**
     * Walks every stored page for the current video and moves vid to the entry after it, for
     * content that is not normal and did not come from an album; all other cases go to
     * recommendations.
     */
    private void playNextNonNormalAlbumList() {
        if (!this.isVideoNormal && !isPlayFromAlbumFlag()) {
            boolean isFindPlayVideo = false;
            boolean isLastVideo = false;
            Iterator<Integer> pageIterator = this.videos.keySet().iterator();
            // The inner loop breaks on a match but the page loop continues, so later pages are
            // still searched.
            while (pageIterator.hasNext()) {
                int page = pageIterator.next().intValue();
                LogInfo.log("king", "hasNext page = " + page);
                VideoListBean vList = this.videos.get(Integer.valueOf(page));
                int size = vList.size();
                if (vList != null && size > 0) {
                    for (int i = 0; i < size; i++) {
                        if (!(vList.get(i) == null || this.videoBean.getId() != vList.get(i).getId())) {
                            if (i != size - 1) {
                                this.vid = vList.get(i + 1).getId();
                            } else {
                                isLastVideo = true;
                            }
                            isFindPlayVideo = true;
                            break;
                        }
                    }
                }
            }
            // Being last in its page, or not found, hands over to the recommendations.
            if (isLastVideo || !isFindPlayVideo) {
                playVideoRecommend();
                return;
            } else {
                notifyFlowPlayNext(this.vid);
                return;
            }
        }
        playVideoRecommend();
    }

    /**
     * Both overloads pass straight to the flow when the activity is an AlbumPlayActivity. This one
     * is used when a fetched page supplies the bean, and the other when only an id is known.
     */
    private void notifyFlowPlayNext(VideoBean video) {
        if (this.mActivity instanceof AlbumPlayActivity) {
            ((AlbumPlayActivity) this.mActivity).getFlow().playNext(video);
        }
    }

    private void notifyFlowPlayNext(long vid) {
        if (this.mActivity instanceof AlbumPlayActivity) {
            ((AlbumPlayActivity) this.mActivity).getFlow().playNext(vid);
        }
    }

    /**
     * Plays the entry after videoBean within the stored pages, moving to or fetching the next page
     * at a page end. Without pages, it steps through the topic album list or the recommendations.
     * videoBean must be non-null.
     */
    public void playNextNormal() {
        LogInfo.log("hong12", Log.getStackTraceString(new Throwable()));
        // The local-file flag is saved before it is cleared, because the play checks below depend
        // on whether the current video was local.
        boolean isLocalFileTem = this.isLocalFile;
        VideoBean videoBeanTemp = this.videoBean;
        LogInfo.log("hong", "---playNextNormal() videoBean.getId()---" + this.videoBean.getId() + this.videoBean.getNameCn());
        LogInfo.log("hong", "---videoBean.getSubTitle--" + this.videoBean.getSubTitle());
        if (this.videos != null && this.videos.size() > 0) {
            this.isLocalFile = false;
            this.filePath = null;
            int videoListCurPage = -1;
            int videoPos = -1;
            for (Integer key : this.videos.keySet()) {
                videoListCurPage = key;
                VideoListBean videoListList = this.videos.get(videoListCurPage);
                if (videoListList != null && videoListList.size() > 0) {
                    for (int i = 0; i < videoListList.size(); i++) {
                        if (videoListList.get(i) != null && videoBeanTemp.getId() == videoListList.get(i).getId()) {
                            videoPos = i;
                            break;
                        }
                    }
                    if (videoPos != -1 && videoListCurPage != -1) {
                        break;
                    }
                }
            }
            LogInfo.log("king", "playNext====playNext, pos:" + videoPos + ", page:" + videoListCurPage + ", total:" + this.totle);
            // A video in none of the pages plays recommendations when held, and closes the player
            // otherwise.
            if (videoPos == -1 || videoListCurPage == -1) {
                if (this.videoRecommendList == null || this.videoRecommendList.size() <= 0) {
                    finishPlayer();
                } else {
                    LogInfo.log("king", "albume pos == -1 || page == -1");
                    playVideoRecommend();
                }
                return;
            }
            VideoListBean videoListTemp = this.videos.get(videoListCurPage);
            // At a page end, the episode number decides. For example, page 1, position 99 and
            // pageSize 100 give 100; with totle 100 the player closes, with totle 250 the next
            // page follows.
            if (videoPos >= videoListTemp.size() - 1) {
                if (this.pageSize * (videoListCurPage - 1) + videoPos + 1 >= this.totle) {
                    LogInfo.log("king", "last album video.....");
                    finishPlayer();
                    return;
                }
                // Marks the list's last video. For example, page 2, position 99 and totle 201 give
                // 200 = 201 − 1, so this is true.
                this.isPlayListLastVideo = this.pageSize * (videoListCurPage - 1) + videoPos + 1 == this.totle - 1;
                if (videoPos >= videoListTemp.size()) {
                    finishPlayer();
                    return;
                }
                if (videoPos + 1 != videoListTemp.size()) {
                    VideoBean next = videoListTemp.get(videoPos + 1);
                    if (LetvUtils.isInFinish(next.getId())) {
                        play(next);
                    } else if (!isLocalFileTem || NetworkUtils.isNetworkAvailable(this.mActivity)) {
                        play(next);
                    } else {
                        finishPlayer();
                    }
                    return;
                }
                // A next page that is not stored is fetched with the expand flag set, so
                // albumListResponse hands its first entry to the flow on arrival; vid and the
                // record are reset first.
                if (!this.videos.containsKey(Integer.valueOf(videoListCurPage + 1))) {
                    this.curPage = videoListCurPage + 1;
                    this.playRecordPlayerLibs = null;
                    this.vid = 0;
                    LogInfo.log("king", "play album playNext page....");
                    LogInfo.log("hong", "---playNextNormal222---");
                    setExpandListAndPlayFlag(true);
                    if (this.mExpandableListUpdateGroupNotByDateCallBack == null) {
                        requestAlbumListTask();
                    } else {
                        requestAlbumListInfo(this.curPage, this.mExpandableListUpdateGroupNotByDateCallBack);
                    }
                    return;
                }
                VideoListBean nextPageList = this.videos.get(videoListCurPage + 1);
                // A stored but empty next page is fetched again the same way.
                if (nextPageList == null || nextPageList.size() <= 0) {
                    this.curPage = videoListCurPage + 1;
                    this.playRecordPlayerLibs = null;
                    this.vid = 0;
                    LogInfo.log("hong", "---playNextNormal---");
                    setExpandListAndPlayFlag(true);
                    if (this.mExpandableListUpdateGroupNotByDateCallBack == null) {
                        requestAlbumListTask();
                    } else {
                        requestAlbumListInfo(this.curPage, this.mExpandableListUpdateGroupNotByDateCallBack);
                    }
                    return;
                }
                this.curPage = videoListCurPage + 1;
                VideoBean first = nextPageList.get(0);
                // The next video plays when LetvUtils.isInFinish is true for its id, when the
                // current video was not local, or when the network is up; otherwise the player
                // closes. The same rule is used by each play step below and in playNextByDate.
                if (LetvUtils.isInFinish(first.getId())) {
                    play(first);
                } else if (!isLocalFileTem || NetworkUtils.isNetworkAvailable(this.mActivity)) {
                    play(first);
                } else {
                    finishPlayer();
                }
                return;
            }
            // In the middle of a page, the following entry plays under the same rule.
            VideoBean video = videoListTemp.get(videoPos + 1);
            LogInfo.log("hong", "---playNextNormal()---" + videoPos + ";;;" + video.getId() + video.getSubTitle() + video.getNameCn());
            if (LetvUtils.isInFinish(video.getId())) {
                LogInfo.log("hong", "playNext------0");
                play(video);
            } else if (!isLocalFileTem || NetworkUtils.isNetworkAvailable(this.mActivity)) {
                LogInfo.log("hong", "playNext------2");
                play(video);
            } else {
                LogInfo.log("hong", "playNext------1");
                if (((AlbumPlayActivity) getActivity()).getFlow().getLaunchMode() == 1) {
                    play(video);
                }
            }
            return;
        }
        // Without pages, the topic album list is stepped through: the last album goes to
        // recommendations, any other sends the next album's id to the episode views.
        ArrayList<AlbumNew> albumList = getTabAlbumList();
        if (albumList != null && albumList.size() > 0) {
            int size = albumList.size();
            // An aid that is not in the list leaves nextAid at −1, and that is the value sent.
            long nextAid = -1;
            boolean isLastAlbum = false;
            for (int j = 0; j < size; j++) {
                if (this.aid == albumList.get(j).getAid()) {
                    if (j != size - 1) {
                        nextAid = albumList.get(j + 1).getAid();
                    } else {
                        isLastAlbum = true;
                    }
                    break;
                }
            }
            if (isLastAlbum) {
                playVideoRecommend();
            } else {
                notifyToRefreshEpisode(nextAid);
            }
            return;
        }
        // Without recommendations, hasNext runs, and it may start a recommendation fetch.
        if (this.videoRecommendList == null || this.videoRecommendList.size() <= 0) {
            hasNext();
        } else {
            LogInfo.log("king", "play videoRecommend....");
            playVideoRecommend();
        }
    }

    /**
     * Plays the video after videoBean in the by-date tree. The next video may be later in the same
     * month, the first of the next month, or the first of the next year, and an empty month is
     * fetched and plays on arrival.
     */
    public void playNextByDate() {
        this.isRefreshDataAfterRequestPlayUrl = true;
        LogInfo.log("hong", "---playNextByDate()---");
        LogInfo.log("clf", "playNextByDate");
        boolean isLocalFileTem = this.isLocalFile;
        VideoBean videoBeanTemp = this.videoBean;
        // Without a tree the player closes at once.
        if (this.albumNewListByDatePlayerLibs == null || this.albumNewListByDatePlayerLibs.getYearList() == null || this.albumNewListByDatePlayerLibs.getYearList().size() == 0) {
            finishPlayer();
            return;
        }
        this.isLocalFile = false;
        this.filePath = null;
        // once found, the flag carries into the next year so its first video plays
        boolean isFindPosYear = false;
        LinkedHashMap<String, AlbumNewListByDateBean.MonthList> yearList = this.albumNewListByDatePlayerLibs.getYearList();
        Iterator<String> yearIterator = yearList.keySet().iterator();
        while (yearIterator.hasNext()) {
            String year = yearIterator.next();
            AlbumNewListByDateBean.MonthList monthList = yearList.get(year);
            if (monthList != null) {
                if (monthList == null || monthList.size() <= 0) {
                    continue;
                }
                Iterator<String> monthIterator = monthList.keySet().iterator();
                while (monthIterator.hasNext()) {
                    String monthKey = monthIterator.next();
                    ArrayList<VideoBean> videoList = (ArrayList) monthList.get(monthKey);
                    // A month without videos is skipped while the current video is still sought.
                    // Once it was found at a year end, such a month is fetched and plays on arrival.
                    if (isFindPosYear || (videoList != null && videoList.size() != 0)) {
                        // This month holds no videos, so it is fetched with isPlay true after vid
                        // and the record are reset; its first entry plays when the answer arrives.
                        if (videoList == null || videoList.size() <= 0) {
                            this.playRecordPlayerLibs = null;
                            setVid(0);
                            LogInfo.log("king", "nextYearkey request data year = " + year + " ,monthKey = " + monthKey);
                            new RequestAlbumListInfoByDate(true, true, year, monthKey, this.aid, this.vid).start();
                            return;
                        }
                        int vsize = videoList.size();
                        int videoIndex = -1;
                        for (int i = 0; i < vsize; i++) {
                            // Ids are compared with the saved videoBeanTemp, the video current
                            // when the method started.
                            if (videoBeanTemp.getId() == videoList.get(i).getId()) {
                                isFindPosYear = true;
                                videoIndex = i;
                                break;
                            }
                        }
                        if (isFindPosYear) {
                            // When the flag was carried from the previous year, videoIndex stays
                            // −1, so the entry at index 0, the year's first video, plays.
                            if (videoIndex != vsize - 1) {
                                // Marks the last video of the tree. For example, index 3 of 5 in
                                // the final month of the final year gives 4 = 5 − 1, so this is
                                // true.
                                this.isPlayListLastVideo = videoIndex + 1 == vsize - 1 && !yearIterator.hasNext() && !monthIterator.hasNext();
                                VideoBean next = videoList.get(videoIndex + 1);
                                if (LetvUtils.isInFinish(next.getId())) {
                                    play(next);
                                } else if (!isLocalFileTem || NetworkUtils.isNetworkAvailable(this.mActivity)) {
                                    play(next);
                                } else {
                                    finishPlayer();
                                }
                                return;
                            }
                            // At the end of a month with no next month, more years mean breaking
                            // out with the flag still set. In the last year the flag is cleared,
                            // so the player closes below.
                            if (!monthIterator.hasNext()) {
                                if (yearIterator.hasNext()) {
                                    break;
                                }
                                isFindPosYear = false;
                                break;
                            }
                            // The next month of the same year is fetched when empty, or its first
                            // video plays.
                            String nextMonthkey = monthIterator.next();
                            LogInfo.log("king", "nextMonthkey = " + nextMonthkey);
                            ArrayList<VideoBean> nextMonthVideoList = (ArrayList) monthList.get(nextMonthkey);
                            if (nextMonthVideoList == null || nextMonthVideoList.size() <= 0) {
                                this.playRecordPlayerLibs = null;
                                setVid(0);
                                LogInfo.log("king", "nextMonthkey request data year = " + year + " ,nextMonthKey = " + nextMonthkey);
                                new RequestAlbumListInfoByDate(true, true, year, nextMonthkey, this.aid, this.vid).start();
                            } else {
                                LogInfo.log("king", "nextMonthkey has data ");
                                VideoBean video = nextMonthVideoList.get(0);
                                if (LetvUtils.isInFinish(video.getId())) {
                                    play(video);
                                } else if (!isLocalFileTem || NetworkUtils.isNetworkAvailable(this.mActivity)) {
                                    play(video);
                                } else {
                                    finishPlayer();
                                }
                            }
                            return;
                        }
                    }
                }
            }
        }
        // Reaching this point without the flag means the video was not found, or it was the very
        // last one.
        if (!isFindPosYear) {
            finishPlayer();
        }
    }

    /**
     * Turns the album tab data into ids, album settings and one stored page, or the by-date tree.
     * Callers pass mTabAllDataBean itself, which the body reads directly.
     */
    private void parseEpisodeData(TabAllDataBean tabAllDataBean) {
        if (tabAllDataBean != null) {
            int style;
            // Video info overwrites vid, cid, aid and videoBean.
            if (this.mTabAllDataBean.getVideoInfo() != null) {
                this.vid = this.mTabAllDataBean.getVideoInfo().getId();
                this.cid = (long) this.mTabAllDataBean.getVideoInfo().getCid();
                this.aid = this.mTabAllDataBean.getVideoInfo().getPid();
                this.videoBean = this.mTabAllDataBean.getVideoInfo();
            }
            // Album info fills vid and cid only where they are still 0, then sets the album and
            // its list settings.
            if (this.mTabAllDataBean.getAlbumInfo() != null) {
                if (this.vid == 0) {
                    this.vid = Long.valueOf(this.mTabAllDataBean.getAlbumInfo().getId()).longValue();
                }
                if (this.cid == 0) {
                    this.cid = (long) this.mTabAllDataBean.getAlbumInfo().getCid();
                }
                setAlbumAndSysInfo(this.mTabAllDataBean.getAlbumInfo());
            }
            // An empty style means style 1 and leaves mDisplayStyle unchanged; a non-numeric style
            // makes Integer.valueOf throw.
            String displayStyle = this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getStyle();
            if (TextUtils.isEmpty(displayStyle)) {
                style = GRIDVIEW_LIST_CONSTANT;
            } else {
                style = Integer.valueOf(displayStyle).intValue();
                this.mDisplayStyle = style;
            }
            // The bean's normal-video flag picks between the episode list and the related list
            // below.
            this.isVideoNormal = this.mTabAllDataBean.isNormalVideo();
            if (this.isVideoNormal) {
                String pageNum = this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList().getPagenum();
                if (!TextUtils.isEmpty(pageNum)) {
                    this.curPage = Integer.valueOf(pageNum).intValue();
                }
                String totalStr = this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList().getTotalNum();
                // totle is taken only from an all-digit string. Style 1 adds the preview count, so
                // a total of 40 with 3 previews gives 43.
                if (!(TextUtils.isEmpty(totalStr) || !TextUtils.isDigitsOnly(totalStr) || TextUtils.isEmpty(totalStr))) {
                    this.totle = Integer.valueOf(totalStr).intValue();
                    if (style == GRIDVIEW_LIST_CONSTANT) {
                        TabVideoListBean previewList = this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList();
                        if (!(previewList.getPreviewList() == null || previewList.getPreviewList().size() <= 0 || previewList == null || previewList.getPreviewList().size() <= 0)) {
                            this.totle += previewList.getPreviewList().size();
                        }
                    }
                }
                // Styles 1 and 2 replace the whole map with one page stored under curPage, holding
                // the episodes plus, for style 1, the previews.
                if (style == GRIDVIEW_LIST_CONSTANT || style == VIDEO_LIST_CONSTANT) {
                    this.isRequestAlbumListByDate = false;
                    this.videos.clear();
                    VideoListBean mVideoListPlayerLibs = new VideoListBean();
                    TabVideoListBean videoListInfo = this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList();
                    mVideoListPlayerLibs.addAll(videoListInfo.getVideoInfoList());
                    if (!(style != GRIDVIEW_LIST_CONSTANT || videoListInfo.getPreviewList() == null || videoListInfo.getPreviewList().size() <= 0 || videoListInfo.getPreviewList() == null)) {
                        mVideoListPlayerLibs.addAll(videoListInfo.getPreviewList());
                    }
                    if (!TextUtils.isEmpty(videoListInfo.getPagenum())) {
                        mVideoListPlayerLibs.setPagenum(Integer.valueOf(videoListInfo.getPagenum()).intValue());
                    }
                    if (!TextUtils.isEmpty(videoListInfo.getTotalNum())) {
                        mVideoListPlayerLibs.setTotalNum(Integer.valueOf(videoListInfo.getTotalNum()).intValue());
                    }
                    if (!TextUtils.isEmpty(videoListInfo.getEpisodeNum())) {
                        mVideoListPlayerLibs.setEpisodeNum(Integer.valueOf(videoListInfo.getEpisodeNum()).intValue());
                    }
                    if (!TextUtils.isEmpty(videoListInfo.getShowOuterVideolist())) {
                        mVideoListPlayerLibs.setShowOuterVideolist(Integer.valueOf(videoListInfo.getShowOuterVideolist()).intValue());
                    }
                    if (!TextUtils.isEmpty(videoListInfo.getVarietyShow())) {
                        mVideoListPlayerLibs.setVarietyShow(Integer.valueOf(videoListInfo.getVarietyShow()).intValue());
                    }
                    // When the source carries a page number, curPage is written back to it as a
                    // string.
                    if (!TextUtils.isEmpty(videoListInfo.getPagenum())) {
                        videoListInfo.setPagenum(String.valueOf(this.curPage));
                    }
                    this.videos.put(Integer.valueOf(this.curPage), mVideoListPlayerLibs);
                } else if (style == 3) {
                    this.isRequestAlbumListByDate = true;
                    this.albumNewListByDatePlayerLibs = this.mTabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList().getAlbumNewListByDatePlayerLibs();
                }
            } else {
                // Content that is not normal stores the related list as one page, preferring
                // recommendation data over the video info list.
                this.isRequestAlbumListByDate = false;
                this.videos.clear();
                VideoListBean videoList = new VideoListBean();
                videoList.clear();
                TabVideoListBean mVideoList = this.mTabAllDataBean.getTabRelate().getTabIndicatorData().getVideoList();
                if (mVideoList.getRecDataList() == null || mVideoList.getRecDataList().size() <= 0) {
                    if (!(mVideoList.getVideoInfoList() == null || mVideoList.getVideoInfoList().size() <= 0 || mVideoList == null || mVideoList.getVideoInfoList().size() <= 0)) {
                        videoList.addAll(mVideoList.getVideoInfoList());
                    }
                } else {
                    videoList.addAll(mVideoList.getRecDataList());
                }
                // When the list lacks the bean's own video, it is put first both in the stored
                // page and in the source list it came from.
                if (mVideoList.getSelfVideo() != null) {
                    int cnt = videoList.size();
                    boolean exist = false;
                    for (int i = 0; i < cnt; i++) {
                        if (mVideoList.getSelfVideo().getVid() == videoList.get(i).getVid()) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        videoList.add(0, mVideoList.getSelfVideo());
                        if (mVideoList.getRecDataList() != null) {
                            mVideoList.getRecDataList().add(0, mVideoList.getSelfVideo());
                        } else if (mVideoList.getVideoInfoList() != null) {
                            mVideoList.getVideoInfoList().add(0, mVideoList.getSelfVideo());
                        }
                    }
                }
                // Counted from the stored page, after the own video may have been inserted.
                this.totle = videoList.size();
                if (!TextUtils.isEmpty(mVideoList.getShowOuterVideolist())) {
                    videoList.setShowOuterVideolist(Integer.valueOf(mVideoList.getShowOuterVideolist()).intValue());
                }
                if (!TextUtils.isEmpty(mVideoList.getVarietyShow())) {
                    videoList.setVarietyShow(Integer.valueOf(mVideoList.getVarietyShow()).intValue());
                }
                // The stored page number comes from an all-digit source string, else from curPage;
                // the map key is always curPage.
                if (TextUtils.isEmpty(mVideoList.getPagenum()) || !TextUtils.isDigitsOnly(mVideoList.getPagenum())) {
                    videoList.setPagenum(this.curPage);
                } else {
                    videoList.setPagenum(Integer.valueOf(mVideoList.getPagenum()).intValue());
                }
                this.videos.put(Integer.valueOf(this.curPage), videoList);
            }
            // The display mode is recomputed for the new video and album.
            checkFullControllerFragmentVideoType(getVideoBean(), getAlbum());
        }
    }

    /**
     * Runs judgeVideoByVideoAlbum first, so isShowMode is current when the full controller
     * fragment checks the video type; without that fragment, neither step runs.
     */
    private void checkFullControllerFragmentVideoType(VideoBean videoBean, AlbumNew album) {
        if ((this.mActivity instanceof AlbumPlayActivity) && ((AlbumPlayActivity) this.mActivity).getFullControllerFragment() != null) {
            judgeVideoByVideoAlbum(videoBean, album);
            ((AlbumPlayActivity) this.mActivity).getFullControllerFragment().checkVideoType();
        }
    }

    /**
     * Parses topic tab data. A grid style with videos goes to parseTopicGridData, and every other
     * case rewrites the style to 5 and goes to parseTopicListData.
     */
    private void parseTopicEpisodeData(TabTopicAllDataBean tabSpecialAllDataBean) {
        if (tabSpecialAllDataBean != null) {
            String styleIndex = this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().getStyle();
            // type changes only for an all-digit style, so an empty or non-numeric style keeps the
            // previous type.
            if (!(TextUtils.isEmpty(styleIndex) || !TextUtils.isDigitsOnly(styleIndex) || TextUtils.isEmpty(styleIndex))) {
                this.type = Integer.valueOf(styleIndex).intValue();
            }
            if (this.type == GRIDVIEW_LIST_CONSTANT && !BaseTypeUtils.isListEmpty(this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().getVideoInfoList())) {
                this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().setStyle(GRIDVIEW_LIST_CONSTANT_STR);
                parseTopicGridData();
            } else if (this.type != VIDEO_LIST_CONSTANT || BaseTypeUtils.isListEmpty(this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().getRecDataList())) {
                this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().setStyle(String.valueOf(VIDEO_ITEM_LIST_CONSTANT));
                parseTopicListData();
            } else {
                this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().setStyle(String.valueOf(VIDEO_ITEM_LIST_CONSTANT));
                parseTopicListData();
            }
            // isList follows the style string as received, not the rewritten one.
            if (!(TextUtils.isEmpty(styleIndex) || !TextUtils.isDigitsOnly(styleIndex) || TextUtils.isEmpty(styleIndex))) {
                this.isList = getIsList(styleIndex);
            }
            checkFullControllerFragmentVideoType(getVideoBean(), getAlbum());
        }
    }

    /**
     * Sets the album for the current pid and stores the topic's grid page. Its only caller sets
     * the style to "1" first, so the grid branch runs.
     */
    private void parseTopicGridData() {
        // vid and cid are filled from the album only where they are still 0.
        AlbumNew album = this.mTabTopicAllDataBean.getAlumNewByPid(getPid());
        if (album != null) {
            if (this.vid == 0) {
                this.vid = Long.valueOf(album.getId()).longValue();
            }
            if (this.cid == 0) {
                this.cid = (long) album.getCid();
            }
            setAlbumAndSysInfo(album);
        }
        this.isVideoNormal = this.mTabTopicAllDataBean.isNormalVideo();
        String pagenum = this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().getPagenum();
        if (!TextUtils.isEmpty(pagenum)) {
            this.curPage = Integer.valueOf(pagenum).intValue();
        }
        String totalNum = this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().getTotalNum();
        if (!TextUtils.isEmpty(totalNum)) {
            this.totle = Integer.valueOf(totalNum).intValue();
        }
        String displayStyle = this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().getStyle();
        int style;
        if (TextUtils.isEmpty(displayStyle)) {
            style = GRIDVIEW_LIST_CONSTANT;
        } else {
            style = Integer.valueOf(displayStyle).intValue();
            this.mDisplayStyle = style;
        }
        if (style == GRIDVIEW_LIST_CONSTANT || style == VIDEO_LIST_CONSTANT) {
            this.isRequestAlbumListByDate = false;
            this.videos.clear();
            VideoListBean mVideoListPlayerLibs = new VideoListBean();
            TabVideoListBean videoList = this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList();
            mVideoListPlayerLibs.addAll(videoList.getVideoInfoList());
            if (!(style != GRIDVIEW_LIST_CONSTANT || videoList.getPreviewList() == null || videoList.getPreviewList().size() <= 0 || videoList.getPreviewList() == null)) {
                mVideoListPlayerLibs.addAll(videoList.getPreviewList());
            }
            if (!TextUtils.isEmpty(videoList.getPagenum())) {
                mVideoListPlayerLibs.setPagenum(Integer.valueOf(videoList.getPagenum()).intValue());
            }
            if (!TextUtils.isEmpty(videoList.getTotalNum())) {
                mVideoListPlayerLibs.setTotalNum(Integer.valueOf(videoList.getTotalNum()).intValue());
            }
            if (!TextUtils.isEmpty(videoList.getEpisodeNum())) {
                mVideoListPlayerLibs.setEpisodeNum(Integer.valueOf(videoList.getEpisodeNum()).intValue());
            }
            if (!TextUtils.isEmpty(videoList.getShowOuterVideolist())) {
                mVideoListPlayerLibs.setShowOuterVideolist(Integer.valueOf(videoList.getShowOuterVideolist()).intValue());
            }
            if (!TextUtils.isEmpty(videoList.getVarietyShow())) {
                mVideoListPlayerLibs.setVarietyShow(Integer.valueOf(videoList.getVarietyShow()).intValue());
            }
            // An empty page number on the source is filled with curPage.
            if (TextUtils.isEmpty(videoList.getPagenum())) {
                videoList.setPagenum(String.valueOf(this.curPage));
            } else {
                videoList.setPagenum(videoList.getPagenum());
            }
            this.videos.put(Integer.valueOf(this.curPage), mVideoListPlayerLibs);
        } else if (style == 3) {
            this.isRequestAlbumListByDate = true;
            this.albumNewListByDatePlayerLibs = this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().getAlbumNewListByDatePlayerLibs();
        }
    }

    /**
     * Sets the album for the current pid and stores the topic's list page; its callers set the
     * style to 5 first, so the list branch runs. Unlike the album path, vid and totle are left
     * unchanged.
     */
    private void parseTopicListData() {
        AlbumNew album = this.mTabTopicAllDataBean.getAlumNewByPid(getPid());
        if (album != null) {
            if (this.cid == 0) {
                this.cid = (long) album.getCid();
            }
            setAlbumAndSysInfo(album);
        }
        this.isVideoNormal = this.mTabTopicAllDataBean.isNormalVideo();
        String displayStyle = this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().getStyle();
        int style;
        if (TextUtils.isEmpty(displayStyle)) {
            style = GRIDVIEW_LIST_CONSTANT;
        } else {
            style = Integer.valueOf(displayStyle).intValue();
            this.mDisplayStyle = style;
        }
        if (style == GRIDVIEW_LIST_CONSTANT || style == VIDEO_ITEM_LIST_CONSTANT) {
            this.isRequestAlbumListByDate = false;
            this.videos.clear();
            VideoListBean mVideoListPlayerLibs = new VideoListBean();
            mVideoListPlayerLibs.clear();
            TabVideoListBean videoList = this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList();
            if (videoList.getRecDataList() == null || videoList.getRecDataList().size() <= 0) {
                if (!(videoList.getVideoInfoList() == null || videoList.getVideoInfoList().size() <= 0 || videoList == null || videoList.getVideoInfoList().size() <= 0)) {
                    mVideoListPlayerLibs.addAll(videoList.getVideoInfoList());
                }
            } else {
                mVideoListPlayerLibs.addAll(videoList.getRecDataList());
            }
            // The topic's own video is put first when missing, in both the stored page and its
            // source list.
            if (videoList.getSelfVideo() != null) {
                int cnt = mVideoListPlayerLibs.size();
                boolean exist = false;
                for (int i = 0; i < cnt; i++) {
                    if (videoList.getSelfVideo().getVid() == mVideoListPlayerLibs.get(i).getVid()) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    mVideoListPlayerLibs.add(0, videoList.getSelfVideo());
                    if (videoList.getRecDataList() != null) {
                        videoList.getRecDataList().add(0, videoList.getSelfVideo());
                    } else if (videoList.getVideoInfoList() != null) {
                        videoList.getVideoInfoList().add(0, videoList.getSelfVideo());
                    }
                }
            }
            if (!TextUtils.isEmpty(videoList.getShowOuterVideolist())) {
                mVideoListPlayerLibs.setShowOuterVideolist(Integer.valueOf(videoList.getShowOuterVideolist()).intValue());
            }
            if (!TextUtils.isEmpty(videoList.getVarietyShow())) {
                mVideoListPlayerLibs.setVarietyShow(Integer.valueOf(videoList.getVarietyShow()).intValue());
            }
            if (TextUtils.isEmpty(videoList.getPagenum()) || !TextUtils.isDigitsOnly(videoList.getPagenum())) {
                mVideoListPlayerLibs.setPagenum(this.curPage);
            } else {
                mVideoListPlayerLibs.setPagenum(Integer.valueOf(videoList.getPagenum()).intValue());
            }
            this.videos.put(Integer.valueOf(this.curPage), mVideoListPlayerLibs);
        } else if (style == 3) {
            this.isRequestAlbumListByDate = true;
            this.albumNewListByDatePlayerLibs = this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().getAlbumNewListByDatePlayerLibs();
        }
    }

    /**
     * Parses a topic video list answer and plays its first video. Style "1" goes through the grid
     * parser and "2" through the item parser, and the style string must be non-null.
     */
    private void parseTopicVideoListData(TabTopicVideoListBean tabSpecialVideoListBean) {
        VideoBean video = null;
        if (tabSpecialVideoListBean != null) {
            String displayStyle = tabSpecialVideoListBean.getStyle();
            if (displayStyle.equals(GRIDVIEW_LIST_CONSTANT_STR)) {
                this.mTabTopicVideoListBean.getTabVideoListBean().setStyle(GRIDVIEW_LIST_CONSTANT_STR);
                parseTopicVideoListGridData(tabSpecialVideoListBean);
                if (tabSpecialVideoListBean.getTabVideoListBean() != null) {
                    if (!(tabSpecialVideoListBean.getTabVideoListBean().getVideoInfoList() == null || tabSpecialVideoListBean.getTabVideoListBean().getVideoInfoList().size() <= 0)) {
                        video = tabSpecialVideoListBean.getTabVideoListBean().getVideoInfoList().get(0);
                    }
                    if (video != null) {
                        play(video);
                    }
                }
            } else if (displayStyle.equals(VIDEO_LIST_CONSTANT_STR)) {
                this.mTabTopicVideoListBean.getTabVideoListBean().setStyle(VIDEO_LIST_CONSTANT_STR);
                parseTopicVideoListItemData(tabSpecialVideoListBean);
                if (tabSpecialVideoListBean.getTabVideoListBean() != null) {
                    if (!(tabSpecialVideoListBean.getTabVideoListBean().getVideoInfoList() == null || tabSpecialVideoListBean.getTabVideoListBean().getVideoInfoList().size() <= 0)) {
                        video = tabSpecialVideoListBean.getTabVideoListBean().getVideoInfoList().get(0);
                    }
                    if (video != null) {
                        play(video);
                    }
                }
            }
            // isList is updated only for an all-digit style.
            if (!(TextUtils.isEmpty(displayStyle) || !TextUtils.isDigitsOnly(displayStyle) || TextUtils.isEmpty(displayStyle))) {
                this.isList = getIsList(displayStyle);
            }
            // The display mode is judged for the video just played, or for the current one when
            // none was found.
            checkFullControllerFragmentVideoType(video == null ? getVideoBean() : video, getAlbum());
        }
    }

    /**
     * Stores a topic grid page as normal content and mirrors it into mTabVideoListBean. The caller
     * sets the inner style to "1" first, so the grid branch runs.
     */
    private void parseTopicVideoListGridData(TabTopicVideoListBean tabSpecialVideoListBean) {
        String totalNum = tabSpecialVideoListBean.getTabVideoListBean().getTotalNum();
        if (!(TextUtils.isEmpty(totalNum) || !TextUtils.isDigitsOnly(totalNum) || TextUtils.isEmpty(totalNum))) {
            this.totle = Integer.valueOf(totalNum).intValue();
        }
        this.isVideoNormal = true;
        // An empty or non-numeric style falls back to style 1.
        String displayStyle = tabSpecialVideoListBean.getTabVideoListBean().getStyle();
        int style;
        if (TextUtils.isEmpty(displayStyle) || !TextUtils.isDigitsOnly(displayStyle)) {
            style = GRIDVIEW_LIST_CONSTANT;
        } else {
            style = Integer.valueOf(displayStyle).intValue();
            this.mDisplayStyle = style;
        }
        if (style == GRIDVIEW_LIST_CONSTANT) {
            this.isRequestAlbumListByDate = false;
            String pagenum = tabSpecialVideoListBean.getTabVideoListBean().getPagenum();
            if (!TextUtils.isEmpty(pagenum)) {
                this.curPage = Integer.valueOf(pagenum).intValue();
            }
            String str = tabSpecialVideoListBean.getTabVideoListBean().getTotalNum();
            if (!TextUtils.isEmpty(str)) {
                this.totle = Integer.valueOf(str).intValue();
            }
            this.videos.clear();
            VideoListBean mVideoListPlayerLibs = new VideoListBean();
            TabVideoListBean videoList = tabSpecialVideoListBean.getTabVideoListBean();
            mVideoListPlayerLibs.addAll(videoList.getVideoInfoList());
            if (!TextUtils.isEmpty(videoList.getPagenum())) {
                mVideoListPlayerLibs.setPagenum(Integer.valueOf(videoList.getPagenum()).intValue());
            }
            if (!TextUtils.isEmpty(videoList.getTotalNum())) {
                mVideoListPlayerLibs.setTotalNum(Integer.valueOf(videoList.getTotalNum()).intValue());
            }
            if (!TextUtils.isEmpty(videoList.getEpisodeNum())) {
                mVideoListPlayerLibs.setEpisodeNum(Integer.valueOf(videoList.getEpisodeNum()).intValue());
            }
            if (!TextUtils.isEmpty(videoList.getShowOuterVideolist())) {
                mVideoListPlayerLibs.setShowOuterVideolist(Integer.valueOf(videoList.getShowOuterVideolist()).intValue());
            }
            if (!TextUtils.isEmpty(videoList.getVarietyShow())) {
                mVideoListPlayerLibs.setVarietyShow(Integer.valueOf(videoList.getVarietyShow()).intValue());
            }
            if (TextUtils.isEmpty(videoList.getPagenum()) || !TextUtils.isDigitsOnly(videoList.getPagenum())) {
                mVideoListPlayerLibs.setPagenum(this.curPage);
            } else {
                mVideoListPlayerLibs.setPagenum(Integer.valueOf(videoList.getPagenum()).intValue());
            }
            this.videos.put(Integer.valueOf(this.curPage), mVideoListPlayerLibs);
            convertVideoListToTabBean(tabSpecialVideoListBean);
        }
    }

    /**
     * Copies the list fields into the controller's own TabVideoListBean, which getTabVideoListBean
     * then prefers; the style comes from the outer bean.
     */
    private void convertVideoListToTabBean(TabTopicVideoListBean tabSpecialVideoListBean) {
        if (tabSpecialVideoListBean != null && tabSpecialVideoListBean.getTabVideoListBean() != null) {
            TabVideoListBean videoList = tabSpecialVideoListBean.getTabVideoListBean();
            this.mTabVideoListBean.setVideoInfoList(videoList.getVideoInfoList());
            this.mTabVideoListBean.setPagenum(videoList.getPagenum());
            this.mTabVideoListBean.setTotalNum(videoList.getTotalNum());
            this.mTabVideoListBean.setEpisodeNum(videoList.getEpisodeNum());
            this.mTabVideoListBean.setShowOuterVideolist(videoList.getShowOuterVideolist());
            this.mTabVideoListBean.setVarietyShow(videoList.getVarietyShow());
            this.mTabVideoListBean.setStyle(tabSpecialVideoListBean.getStyle());
        }
    }

    /**
     * Stores a topic item list as normal content, with the topic's own video first when missing,
     * and mirrors it into mTabVideoListBean.
     */
    private void parseTopicVideoListItemData(TabTopicVideoListBean tabSpecialVideoListBean) {
        this.isVideoNormal = true;
        String str = tabSpecialVideoListBean.getTabVideoListBean().getTotalNum();
        if (!(TextUtils.isEmpty(str) || !TextUtils.isDigitsOnly(str) || TextUtils.isEmpty(str))) {
            this.totle = Integer.valueOf(str).intValue();
        }
        // The style is read from the outer bean, which its caller matched as "2".
        String displayStyle = tabSpecialVideoListBean.getStyle();
        int style;
        if (TextUtils.isEmpty(displayStyle) || !TextUtils.isDigitsOnly(displayStyle)) {
            style = VIDEO_LIST_CONSTANT;
        } else {
            style = Integer.valueOf(displayStyle).intValue();
            this.mDisplayStyle = style;
        }
        if (style == VIDEO_LIST_CONSTANT) {
            this.isRequestAlbumListByDate = false;
            this.videos.clear();
            VideoListBean mVideoListPlayerLibs = new VideoListBean();
            mVideoListPlayerLibs.clear();
            TabVideoListBean videoList = tabSpecialVideoListBean.getTabVideoListBean();
            if (videoList.getVideoInfoList() != null && videoList.getVideoInfoList().size() > 0) {
                mVideoListPlayerLibs.addAll(videoList.getVideoInfoList());
            }
            if (videoList.getSelfVideo() != null) {
                int cnt = mVideoListPlayerLibs.size();
                boolean exist = false;
                for (int i = 0; i < cnt; i++) {
                    if (videoList.getSelfVideo().getVid() == mVideoListPlayerLibs.get(i).getVid()) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    mVideoListPlayerLibs.add(0, videoList.getSelfVideo());
                    if (videoList.getVideoInfoList() != null) {
                        videoList.getVideoInfoList().add(0, videoList.getSelfVideo());
                    }
                }
            }
            if (!TextUtils.isEmpty(videoList.getShowOuterVideolist())) {
                mVideoListPlayerLibs.setShowOuterVideolist(Integer.valueOf(videoList.getShowOuterVideolist()).intValue());
            }
            if (!TextUtils.isEmpty(videoList.getVarietyShow())) {
                mVideoListPlayerLibs.setVarietyShow(Integer.valueOf(videoList.getVarietyShow()).intValue());
            }
            if (TextUtils.isEmpty(videoList.getPagenum()) || !TextUtils.isDigitsOnly(videoList.getPagenum())) {
                mVideoListPlayerLibs.setPagenum(this.curPage);
            } else {
                mVideoListPlayerLibs.setPagenum(Integer.valueOf(videoList.getPagenum()).intValue());
            }
            this.videos.put(Integer.valueOf(this.curPage), mVideoListPlayerLibs);
            convertVideoListToTabBean(tabSpecialVideoListBean);
        }
    }

    /**
     * mTabTopicAllDataBean starts non-null and is only replaced by a bean that passed instanceof,
     * so only the nested links need null checks.
     */
    public TabTopicAllDataBean.TabSubject getTabSubject() {
        return (this.mTabTopicAllDataBean.getTabTopicZtList() == null || this.mTabTopicAllDataBean.getTabTopicZtList().getSubject() == null) ? null : this.mTabTopicAllDataBean.getTabTopicZtList().getSubject();
    }

    public ArrayList<AlbumNew> getTabAlbumList() {
        return (this.mTabTopicAllDataBean.getTabTopicZtList() == null || this.mTabTopicAllDataBean.getTabTopicZtList().getTabAlbumList() == null) ? null : this.mTabTopicAllDataBean.getTabTopicZtList().getTabAlbumList();
    }

    public void setTabVideoListBean(TabVideoListBean tabVideoListBean) {
        this.mTabVideoListBean = tabVideoListBean;
    }

    /**
     * Prefers the mirrored list when it has videos. Next comes the topic's list whenever its video
     * info list is non-null, even if empty. Otherwise the result is null.
     */
    public TabVideoListBean getTabVideoListBean() {
        if (this.mTabVideoListBean.getVideoInfoList() != null && this.mTabVideoListBean.getVideoInfoList().size() > 0) {
            return this.mTabVideoListBean;
        }
        if (this.mTabTopicAllDataBean.getTabTopicZtList() == null || this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList() == null || this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList().getVideoInfoList() == null) {
            return null;
        }
        return this.mTabTopicAllDataBean.getTabTopicZtList().getTabVideoList();
    }

    /**
     * Non-null only when the topic video list carries recommendation data.
     */
    public TabVideoListBean getTabVideoItemListBean() {
        return (this.mTabTopicVideoListBean.getTabVideoListBean() == null || this.mTabTopicVideoListBean.getTabVideoListBean().getRecDataList() == null) ? null : this.mTabTopicVideoListBean.getTabVideoListBean();
    }

    /**
     * Sends the next album's id in a Bundle under CURRENT_TOPIC_PID to videosCallBack, then code 7
     * to the topic list callback.
     */
    private void notifyToRefreshEpisode(long aid) {
        Bundle bundle = new Bundle();
        bundle.putLong(CURRENT_TOPIC_PID, aid);
        if (this.videosCallBack != null) {
            this.videosCallBack.notify(bundle);
        }
        if (this.topicVideoListCallBack != null) {
            this.topicVideoListCallBackState = 7;
            this.topicVideoListCallBack.notify(this.topicVideoListCallBackState);
        }
    }

    /**
     * Forwards the recommendation to the flow when the activity has one; a null argument is passed
     * through as is.
     */
    public void setVideoRecommend(HomeMetaData video) {
        if ((this.mActivity instanceof AlbumPlayActivity) && ((AlbumPlayActivity) this.mActivity).getFlow() != null) {
            ((AlbumPlayActivity) this.mActivity).getFlow().setVideoRecommend(video);
        }
    }

    /**
     * Copies the playing video and its vid, pid and cid into the shared fields; the video must be
     * non-null.
     */
    private void sysPlayingViedo(VideoBean videoBean) {
        this.videoBean = videoBean;
        this.vid = videoBean.getVid();
        this.aid = videoBean.getPid();
        this.cid = (long) videoBean.getCid();
    }

    /**
     * Called when the player reports a new playing video. It syncs the ids, sends code 9 to the
     * comment, videos, tabs and topic callbacks, and then reruns hasNext for the new video.
     */
    @Override
    public void setPlayingVideoBean(VideoBean videoBean) {
        sysPlayingViedo(videoBean);
        this.commentCallBackState = 9;
        if (this.commentCallBack != null) {
            this.commentCallBack.notify(this.commentCallBackState);
        }
        this.videosCallBackState = 9;
        if (this.videosCallBack != null) {
            this.videosCallBack.notify(this.videosCallBackState);
        }
        this.tabsBaseCallBackState = 9;
        if (this.tabsBaseCallBack != null) {
            this.tabsBaseCallBack.notify(this.tabsBaseCallBackState);
        }
        this.topicVideoListCallBackState = 9;
        if (this.topicVideoListCallBack != null) {
            this.topicVideoListCallBack.notify(this.topicVideoListCallBackState);
        }
        hasNext();
    }

    public long getPlayRecordNextVid() {
        return this.playRecordNextVid;
    }

    public void setPlayRecordNextVid(long playRecordNextVid) {
        this.playRecordNextVid = playRecordNextVid;
    }

    public boolean isPlayFromAlbumFlag() {
        return this.mPlayFromAlbumFlag;
    }

    public void setPlayFromAlbumFlag(boolean playFromAlbumFlag) {
        this.mPlayFromAlbumFlag = playFromAlbumFlag;
    }

    public void setFullRefreshData(FullRefreshData fullRefesh) {
        this.fullRefesh = fullRefesh;
    }

    public boolean isExpandListAndPlayFlag() {
        return this.isExpandListAndPlayFlag;
    }

    public void setExpandListAndPlayFlag(boolean isFlag) {
        this.isExpandListAndPlayFlag = isFlag;
    }
}
