/*
 * Builds the episode picker for the album playback screen, either as a portrait half panel or,
 * through the two-argument constructor, as a landscape overlay. It uses one of four layouts: a
 * grid, a flat list mixed with surround videos, a paged expandable list, or an expandable list
 * grouped by year and month. All data lives in the activity's PlayAlbumController; the portrait
 * instance registers as its videosCallBack, and notify() posts handlerData() to the main thread so
 * the highlight follows the playing video. Setup runs from onActivityCreated or refreshDataForFull
 * through createVideos(), which resolves mCurrentStyle, inflates the matching ViewStub with
 * initViewStub() and only then fills it with loadEpisodeData(). Clicks either play through the
 * controller or, in download mode, check download rights, and most paths also post statistics;
 * missing pages and months are fetched on demand and written back through the update callbacks.
 */
package com.letv.android.client.episode.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.activity.AlbumPlayActivity;
import com.letv.android.client.controller.UIControllerUtils;
import com.letv.android.client.episode.PlayAlbumController;
import com.letv.android.client.episode.adapter.DetailHalfPlayExpandableListAdapterPlayerLibs;
import com.letv.android.client.episode.adapter.DetailHalfPlayExpandableListByDateAdapterPlayerLibs;
import com.letv.android.client.episode.adapter.DetailVideosGridAdapterPlayerLibs;
import com.letv.android.client.episode.adapter.NewDetailHalfVideosListAdapter;
import com.letv.android.client.episode.callback.ExpandableListUpdateGroupCallBack;
import com.letv.android.client.episode.callback.ExpandableListUpdateGroupNotByDateCallBack;
import com.letv.android.client.episode.callback.PlayAlbumControllerCallBack;
import com.letv.android.client.episode.callback.WatchFocusSeekToCallBack;
import com.letv.android.client.episode.request.ICommonRequestCallback;
import com.letv.android.client.episode.request.RequestCombineDataTask;
import com.letv.android.client.episode.widget.HalfMaxHeightListViewPlayerLibs;
import com.letv.android.client.episode.widget.PinnedHeaderExpListView;
import com.letv.android.client.fragment.LetvBaseFragment;
import com.letv.android.client.utils.AlbumLaunchUtils;
import com.letv.android.client.utils.ToastUtils;
import com.letv.android.client.utils.UIs;
import com.letv.android.client.view.LoadingDialog;
import com.letv.android.client.view.PublicLoadLayout;
import com.letv.android.client.webview.LetvWebViewActivity;
import com.letv.business.flow.album.AlbumPlayFlow;
import com.letv.business.flow.album.AlbumPlayFlowObservable;
import com.letv.core.api.LetvRequest;
import com.letv.core.api.MediaAssetApi;
import com.letv.core.bean.AlbumNew;
import com.letv.core.bean.AlbumNewListByDateBean;
import com.letv.core.bean.DataHull;
import com.letv.core.bean.HomeMetaData;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.bean.SiftKVP;
import com.letv.core.bean.SiftKVPBean;
import com.letv.core.bean.TabTextLinkBean;
import com.letv.core.bean.TabTopicVideoListBean;
import com.letv.core.bean.TopicDetailInfoListBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.bean.VideoListBean;
import com.letv.core.parser.TopicInfoListParser;
import com.letv.core.utils.BaseTypeUtils;
import com.letv.core.utils.LetvTools;
import com.letv.core.utils.LetvUtils;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.NetworkUtils;
import com.letv.core.utils.StatisticsUtils;
import com.letv.core.utils.UIsUtils;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.core.volley.toolbox.SimpleResponse;
import com.letv.core.volley.toolbox.VolleyDiskCache;
import com.letv.datastatistics.util.PageIdConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

/**
 * The interfaces carry different events: PlayAlbumControllerCallBack delivers state changes,
 * ICommonRequestCallback delivers topic list responses, FullRefreshData reports the end of a
 * landscape reload, and DBDownlaodInterface reports a finished download query. The loader
 * callbacks create no loader: onCreateLoader returns null and the other two do nothing.
 */
public class HalfPlayVideosFragment extends LetvBaseFragment implements
		PlayAlbumControllerCallBack, ICommonRequestCallback,
		LoaderManager.LoaderCallbacks<Cursor>, PlayAlbumController.FullRefreshData,
		PlayAlbumController.DBDownlaodInterface {

	private static final String TAG = HalfPlayVideosFragment.class
			.getSimpleName();
	/** 样式 4 */
	public static final int TOPIC_VIDEO_LIST_CONSTANT = 4;
	/** 样式 5 */
	private static final int TOPIC_VIDEO_ITEM_LIST_CONSTANT = 5;
	/**
	 * String forms of the numeric style codes, compared against the style string carried by the
	 * server beans in dispVideosNum and showTopicAlbumView; the numeric forms are matched in the
	 * switch statements after that string has been parsed into mCurrentStyle.
	 */
	private static final String TOPIC_VIDEO_ITEM_LIST_CONSTANT_STR ="5";
	/** 样式 2：列表 */
	private static final int VIDEO_LIST_CONSTANT = 2;
	private static final String VIDEO_LIST_CONSTANT_STR ="2";
	/** 样式 3：按日期分组的展开列表 */
	private static final int EXPAND_LIST_CONSTANT = 3;
	/** 样式 1：网格 */
	private static final int GRIDVIEW_LIST_CONSTANT = 1;
	private static final String GRIDVIEW_LIST_CONSTANT_STR ="1";
	/** 参数中指定的展示样式 */
	public static final String CURRENT_SHOW_STYLE = "current_show_style";
	/**
	 * Argument key for download mode. When set, isDownload selects the download click listeners
	 * everywhere, and the grid leaves preview items out.
	 */
	public static final String EPISODE_FULL_SCREEN_DOWNLOAD_KEY = "episode_full_screen_download_key";
	/**
	 * Static, so it is shared by every instance: set true when a surround video is clicked, and
	 * reset to false each time a fragment becomes visible to the user.
	 */
	public static boolean issurroundItemClick = false;

	//===========================列表Item类型==========================
	public static final int VIDEO_EPISODE_ITEM_TOTAL = 4;
	
	// 剧集item
	public static final int VIDEO_EPISODE_ITEM = 1;
	
	// 周边视频标题
	public static final int VIDEO_EPISODE_SURROUND_TITLE = 2;
	
	// 周边视频item
	public static final int VIDEO_EPISODE_SURROUND_ITEM = 3; 

	public static final int VIDEO_NUMBER_IN_ONE_ROW = 5;

	/**选集/期列表数 */
	private TextView videosNumTView;
	private TextView jumpArrowView;
	/**
	 * Count row of the current header. dispTopicVListVideosNum hides its jump label and arrow and
	 * forces the row visible, while dispVideosNum decides the row's visibility from style,
	 * orientation and playback source.
	 */
	private RelativeLayout detailplayHalfVideoLayout;
	
	//   Expand列表
	private PinnedHeaderExpListView halfEpisodeExpandListView;
	/**
	 * Adapter for the paged expandable list, where each group is one page of pageSize episodes and
	 * pages are numbered from 1. It is created on the first createExpandList call and reused by
	 * later calls.
	 */
	private DetailHalfPlayExpandableListAdapterPlayerLibs halfEpisodeExpandListViewAdapter;
	/**
	 * Adapter for the date-grouped expandable list: groups are year/month titles and children are
	 * that month's videos, loaded month by month.
	 */
	private DetailHalfPlayExpandableListByDateAdapterPlayerLibs halfEpisodeExpandListViewByDateAdapter;
	
	/**
	 * Group whose month is being fetched by getdetailHalfExpandVideoListByDate. The by-date update
	 * callback reads this field when the response arrives, not when the request was sent, and
	 * writes the month into that group.
	 */
	private int updateGroupPosition = -1;
	
	/**滚动任务，新的滚动到来时取消上一个*/
	private Runnable mScrollRunnable = null;
	private Runnable mScrollRunnable1 = null;
	private Runnable mScrollRunnable2 = null;
	private Runnable mScrollRunnable3 = null;
	/**
	 * Main-looper handler used to post controller notifications and delayed list scrolls, so they
	 * run on the UI thread whichever thread calls notify().
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once per onCreateView from a server-provided text setting; the footer logo is added
     * below the lists only when that value equals "1".
     */
    private boolean hasAttendance;
	
	/**
	 * Title above the landscape list that copies videosNumTView's text. createVideosList shows it
	 * only in landscape, when the count header succeeded and related videos are not shown.
	 */
	private TextView fullEpisodeNumView;
	
	//  ListView列表 混合周边列表
	private ListView surroundListView;
	
	//  周边视频独立适配器
	private NewDetailHalfVideosListAdapter surroundListAdapter;

	/**
	 * Header inflated by either inflateGridViewHeader or inflateListViewHeader. Both write this
	 * one field, and findRedirectionView binds the count views from whichever was inflated last.
	 */
	private View mListViewHeaderView;
	/**
	 * Footer logo for the flat list. It is created lazily once and then detached and re-attached,
	 * not re-created, on later calls.
	 */
	private ImageView fiveScreenLogoImageView;
	/**
	 * Separate logo instance for the expandable list, because one view can be the footer of only
	 * one list.
	 */
	private ImageView fiveScreenLogoImageViewExp;
	/**
	 * Heading inside the expandable list's footer that labels the surround list;
	 * initSurroundExpListView hides it when there are no surround rows.
	 */
	private TextView surroundVideosHeaderBeforeExpListView;
	
	/**
	 * Bound either from the grid stub or from the grid header inside the list header; whichever
	 * inflate ran last decides which grid is filled.
	 */
	private GridView videosGridView;
	/**
	 * Set only by initGridView. smoothToSpecifyPostion scrolls this view when surroundListView is
	 * null, and scrolls the list otherwise.
	 */
	private ScrollView scrollView;

	// 网格列表适配器
	private DetailVideosGridAdapterPlayerLibs gridAdapter;
	
	// ListView 列表适配器
	private NewDetailHalfVideosListAdapter allListAdapter;
	/**
	 * Rows shown by the grid adapter. createVideosGrid clears and refills it, and the grid play
	 * listener indexes into it directly by the tapped position.
	 */
	private ArrayList<VideoBean> mVideoGridBean = new ArrayList<VideoBean>();
	
	/**
	 * Shared controller taken from the activity in onCreate. Nearly every method dereferences it
	 * without a check, so the fill methods depend on onCreate having run first.
	 */
	private PlayAlbumController playAlbumController;
	
	/**
	 * Set in onAttach. The cast there means this fragment can only be attached to
	 * AlbumPlayActivity; getFlow and getPlayVideoBean return null while it is unset.
	 */
	private AlbumPlayActivity mActivity;

	private boolean isDownload = false;
	
	/**
	 * Created on the first requestCombineData call and reused afterwards; its parameters and
	 * callbacks are set again before every start.
	 */
	private RequestCombineDataTask mRequestCombineDataTask;

	private int type = 1;
	
	/**
	 * Page wrapper that switches between loading, error and content states; closeLoading ends the
	 * loading state by calling its finish().
	 */
	private PublicLoadLayout root;
	
	/**
	 * Index of the page group last expanded, written by onGroupNotByDateExpandListener.
	 * changeItemSelectState reads that group's episode range to decide whether the playing episode
	 * is still inside it.
	 */
	private int curGroupExpandPosition;
	/**
	 * Roots of the three lazily inflated ViewStubs, null until each stub is inflated. The topic
	 * builders toggle their visibility so that only one layout shows at a time.
	 */
	private View mExpandableListLayoutView = null;
	private View mListLayoutView = null;
	private View mGridLayoutView = null;
	/**
	 * Ids passed to the landscape constructor. Only refreshToRequestCombineData(int) and its
	 * request read aid; the other paths take ids from the controller.
	 */
	private int vid;
	private int aid;
	
	/**
	 * Display style code, -1 until it is resolved from the arguments or from the server bean.
	 * Values 1 to 5 pick both the layout in initViewStub and the filler in loadEpisodeData; any
	 * other value leaves the fragment without a list.
	 */
	private int mCurrentStyle = -1;
	/**
	 * Text link cached by dispVideosNum from the tab data. wordchainData posts its exposure only
	 * once this is set and has a name.
	 */
	private TabTextLinkBean surroundVideo;
	
	/**
	 * True only for the two-argument constructor. It picks colors, column counts, scroll offsets
	 * and footers, and keeps the landscape instance from registering for controller callbacks.
	 */
	public boolean isLandscape = false;
	
	public int pageSize=100;
	/**
	 * True while a date group that holds the playing video with watch points is expanded.
	 * setUserVisibleHint repeats the watch exposure only while it is true.
	 */
	private boolean isShowingWatch = false;
	
	/**
	 * No-argument constructor used when the system re-creates the fragment; it leaves isLandscape
	 * false, so the portrait panel is built.
	 */
	public HalfPlayVideosFragment() {

	}
	
	/**
	 * The lint suppression is needed because a fragment re-created by the system goes through the
	 * no-argument constructor, so the vid, aid and isLandscape set here are not restored.
	 */
	@SuppressLint("ValidFragment")
	public HalfPlayVideosFragment(int vid, int aid) {
        this.vid = vid;
        this.aid = aid;
        isLandscape = true;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = ((AlbumPlayActivity)activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments may be absent. In that case isDownload stays false and mCurrentStyle stays -1,
		// so the style is later taken from server data.
		if(getArguments() != null) {
		    isDownload = getArguments().getBoolean(EPISODE_FULL_SCREEN_DOWNLOAD_KEY, false);
		    mCurrentStyle = getArguments().getInt(CURRENT_SHOW_STYLE, -1);
		}
		// Registration as videosCallBack is repeated in onActivityCreated. Both calls only
		// overwrite the controller's single callback slot, so re-registering is harmless.
		playAlbumController = ((AlbumPlayActivity) this.getActivity())
				.getPlayAlbumController();
		if(!isLandscape) {//横屏界面不需要监听数据回调
		    playAlbumController.videosCallBack = this;
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// Only the shell page is built here. The list layouts are ViewStubs inflated later in
		// createVideos, once the style is known, and the two background settings distinguish the
		// landscape overlay from the portrait panel.
		root = PublicLoadLayout.createPage(getActivity(),
				R.layout.letv_detail_half_surround_list_playerlibs);
		LinearLayout videoRootLayout = (LinearLayout)root.findViewById(R.id.video_root_layout);
		if(isLandscape) {
		    videoRootLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.letv_color_cd161616));
		    root.setBackgroundResource(R.color.letv_color_33000000);
		} else {
		    videoRootLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.letv_color_fffafafa));
		    root.setBackgroundDrawable(null);
		}
		
		// The lookup uses a default of "0", so the footer logo stays off when the server value is
		// absent.
		hasAttendance = LetvTools.getTextTitleFromServer(mContext, "80000", "0").equals("1");
        // Created here and reused. fillDataToSurroundList clears and refills it, so every list
        // builder depends on onCreateView having run first.
        surroundVideoList = new ArrayList<VideoBean>();
	    
	    surroundListAdapter = new NewDetailHalfVideosListAdapter(this.getActivity());
	    surroundListAdapter.setIsLandscape(isLandscape);
	    
	    mContentView = root;
		LogInfo.log("dev_a", "HalfPlayVideosFragment onCreateView");
		return mContentView;
	}
	
	private TextView surroundVideosCounts, jumpDescView;
	/**展开列表底部的周边视频列表 */
	private HalfMaxHeightListViewPlayerLibs halfMaxHightListView;
	private View mPinnedFooterView;
	/**
	 * Inflates a new footer on every call and rebinds the surround heading and the max-height
	 * surround list to it. The previously inflated footer is no longer referenced by these fields.
	 */
	private void inflateExpListViewFooter() {
		mPinnedFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.letv_detail_half_pinned_footer_text_view, null);

		surroundVideosHeaderBeforeExpListView = (TextView) mPinnedFooterView
				.findViewById(R.id.detail_half_videos_count);
		halfMaxHightListView = (HalfMaxHeightListViewPlayerLibs) mPinnedFooterView
				.findViewById(R.id.detailplay_half_video_surround_maxheight_listview);

	}
	
	private void inflateGridViewHeader() {
		// In this header layout the grid itself sits above the surround heading. For portrait
		// album playback the grid therefore lives inside the list header rather than in the grid
		// stub, and videosGridView is rebound to it here.
		mListViewHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.letv_detail_half_surround_list_header_playerlibs, null);
		surroundVideosCounts = (TextView) mListViewHeaderView.findViewById(R.id.detail_half_videos_count_for_grid_list);
		videosGridView = (GridView)mListViewHeaderView.findViewById(R.id.detailplay_half_video_expandable_gridview);
		findRedirectionView();
	}
	
	
	private void inflateListViewHeader() {
		// Plain header holding only the count row, used by the flat list and the topic item list.
		mListViewHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.letv_detailplay_half_videos_redirection, null);
		findRedirectionView();
	}
	
	private void findRedirectionView() {
		// Reads the count views from mListViewHeaderView, so one of the inflate methods must have
		// run just before it.
		detailplayHalfVideoLayout = (RelativeLayout) mListViewHeaderView.findViewById(R.id.detailplay_half_video_layout);
		videosNumTView = (TextView) mListViewHeaderView.findViewById(R.id.detailplay_half_videos_count_txt);
		jumpDescView = (TextView) mListViewHeaderView.findViewById(R.id.detailplay_half_videos_jump_txt);
		jumpArrowView = (TextView) mListViewHeaderView.findViewById(R.id.detailplay_half_video_arrow_right);
	}

	/** 专辑播放时显示集数信息 */
	private void showVideoEpisodeNum(String nowEpisodes, String episodeNum) {
		// Chooses the count text for album playback from cid, the variety flag and the album's end
		// flag. For cid 5, 2 or 16 with flag "0", a finished album shows the total; otherwise it
		// shows "updated to" when there is no total, or "updated X of Y". For example, "12" and
		// "40" with isEnd 0 give the update-over string with 12 and 40. Cid 16 with flag "1" uses
		// the week strings instead.
		int cid = playAlbumController.getCid();
		if ((cid == 5 || cid == 2 || cid == 16) && !(cid == 16 && "1".equals(playAlbumController.getTabVideoListData().getVideoList().getVarietyShow()))) {
			if(playAlbumController.getTabVideoListData().getVideoList().getVarietyShow() != null) {
			    if (playAlbumController.getTabVideoListData().getVideoList().getVarietyShow().equals("0")) {
	                if(playAlbumController.getAlbum() != null && playAlbumController.getAlbum().getIsEnd() == 1) {
	                    if (isAdded()) {
	                        videosNumTView.setText(getString(R.string.detailplay_half_episode_over, episodeNum));
	                    }
	                } else {
	                    if(episodeNum == null || episodeNum.equals("0")) {
	                        videosNumTView.setText(getString(R.string.detailplay_half_episode_update_to, nowEpisodes));
	                    } else {
	                        videosNumTView.setText(getString(R.string.detailplay_half_episode_update_over, nowEpisodes, episodeNum));
	                    }
	                }
	            } 
			}
		} else if (cid == 16 && playAlbumController.getTabVideoListData().getVideoList().getVarietyShow().equals("1")) {
			if(playAlbumController.getAlbum() != null && playAlbumController.getAlbum().getIsEnd() == 1) {
				videosNumTView.setText(getString(R.string.detailplay_half_week_update_over, episodeNum));
			} else {
				videosNumTView.setText(getString(R.string.detailplay_half_week_update_to, nowEpisodes));
			}
		} else {
			// Fallback for every other cid: ids 9, 1, 1000, 2001 and 1001 use the video-count
			// string, and all others use the episode-count string, both filled with episodeNum.
			if(cid == 9 || cid == 1 || cid == 1000 || cid == 2001 || cid == 1001){
				videosNumTView.setText(getString(R.string.detailplay_half_videos_count, episodeNum));
				LogInfo.log("+-->", "----HalfVideo---共多少个视频 else "+nowEpisodes);
			}else{
				videosNumTView.setText(getString(R.string.detailplay_half_episode_count, episodeNum));
				LogInfo.log("+-->", "----HalfVideo---共多少集"+episodeNum);
			}
		}
	}

	/** 专题视频列表显示集数信息 */
	private void showTopicEpisodeNum(String nowEpisodes, String episodeNum) {
		// Topic variant of the count text. For cid 5, 2 or 16 the text changes only when the
		// variety flag is "0": the video count when the controller marks the video non-normal, the
		// episode count otherwise. Every other cid gets the video-count string.
		int cid = playAlbumController.getCid();
		if ((cid == 5 || cid == 2 || cid == 16)) {
			if (playAlbumController.getTabVideoListData().getVideoList() != null
					&& playAlbumController.getTabVideoListData().getVideoList()
							.getVarietyShow().equals("0")) {
				if (!playAlbumController.isVideoNormal()) {
					videosNumTView.setText(getString(
							R.string.detailplay_half_videos_count, episodeNum));
				} else {
					videosNumTView.setText(getString(
							R.string.detailplay_half_episode_count, episodeNum));
				}
			}
		} else if (cid == 9 || cid == 1 || cid == 1000 || cid == 2001 || cid == 1001) {
			videosNumTView.setText(getString(
					R.string.detailplay_half_videos_count, episodeNum));
		} else {
			videosNumTView.setText(getString(
					R.string.detailplay_half_videos_count, episodeNum));
		}
	}

	private boolean dispTopicVListVideosNum() {
		// Non-numeric strings count as 0, and a missing or "0" total is replaced by the updated
		// count. For example, "8" and "20" give "updated 8 of 20". With "8" and "0", epNum was
		// parsed as 0 before the total was replaced, so the video-count string shows 8. The method
		// returns false only when both strings are null.
		if(playAlbumController.getTabVideoListBean() != null) {
			String nowEpisodes = playAlbumController
					.getTabVideoListBean().getEpisodeNum();
			String episodeNum = playAlbumController
					.getTabVideoListBean().getTotalNum();
	
			if (nowEpisodes == null && episodeNum == null) {
				return false;
			}
			int nowEps = 0;
			int epNum = 0;
			if (nowEpisodes != null && !TextUtils.isEmpty(nowEpisodes) && TextUtils.isDigitsOnly(nowEpisodes)) {
				nowEps = Integer.valueOf(nowEpisodes);
			}
			if (episodeNum != null && !TextUtils.isEmpty(episodeNum) && TextUtils.isDigitsOnly(episodeNum)) {
				epNum = Integer.valueOf(episodeNum);
			}
			// 没有总集数时用已更新集数代替
			if ((episodeNum == null || episodeNum.equals("0")) && nowEps > 0) {
				episodeNum = nowEpisodes;
			}
			
			if(isLandscape){
				videosNumTView.setTextColor(getResources().getColor(R.color.letv_color_ffffffff));
			} else {
				videosNumTView.setTextColor(getResources().getColor(R.color.letv_color_444444));
			}
			
			if(epNum > 0 && nowEps > 0 && epNum > nowEps) {
				videosNumTView.setText(getString(
						R.string.detailplay_half_episode_update_over,
						nowEpisodes, episodeNum));
			} else {
				if(epNum <= 0) {
					videosNumTView.setText(getString(
							R.string.detailplay_half_videos_count, nowEpisodes));
				} else {
					videosNumTView.setText(getString(
							R.string.detailplay_half_episode_over, episodeNum));
				}
			}
		}
		// The jump label and arrow are hidden and the row is forced visible even when there was no
		// tab bean, and the method then returns true.
		if(jumpDescView != null) {
			jumpDescView.setVisibility(View.GONE);
		}
		if(jumpArrowView != null) {
			jumpArrowView.setVisibility(View.GONE);
		}
		if(detailplayHalfVideoLayout != null){
			detailplayHalfVideoLayout.setVisibility(View.VISIBLE);
		}
		return true;
	}
	
	/**
	 * 显示“剧集”或者“视频”数量文字
	 * @return 是否需要显示集数头部
	 */
	private boolean dispVideosNum() {
		// Fills the count row and returns whether the caller should attach the count header. The
		// date-grouped style hides the row and returns false, and so does a video the controller
		// marks non-normal. Otherwise the text comes from the album, from the topic bean (styles
		// 1, 2, 5) or from the album during album playback. The visibility block at the end
		// decides the result and caches the text link for wordchainData.
		boolean dispSuccess = false;
		
		if(mCurrentStyle == EXPAND_LIST_CONSTANT){
			detailplayHalfVideoLayout.setVisibility(View.GONE);
			dispSuccess = false;
		}else{
			
			if(!playAlbumController.isVideoNormal()) {
				dispSuccess = false;
				return dispSuccess;
			}
			String nowEpisodes = "";
			String episodeNum = "";
			if(!playAlbumController.isPlayFromAlbumFlag()) {
				if(playAlbumController.getTabAlbumList() != null && playAlbumController.getAlbum() != null) {
					int cid = -1, isEnd = 0;
					AlbumNew album = playAlbumController.getAlbum();
					if (album == null) {
						nowEpisodes = "";
						episodeNum = "";
					} else {
						nowEpisodes = album.getNowEpisodes();
						episodeNum = album.getEpisode();
						isEnd = album.getIsEnd();
						cid = album.getCid();
					}

					// A count parses to a number only when its string is non-empty and all digits,
					// so "" or "12a" behave like no count (0).
					int nowEps = 0;
					int epNum = 0;
					if(!TextUtils.isEmpty(nowEpisodes) && TextUtils.isDigitsOnly(nowEpisodes)) {
						nowEps = Integer.valueOf(nowEpisodes);
					}
					if(!TextUtils.isEmpty(episodeNum) && TextUtils.isDigitsOnly(episodeNum)) {
						epNum = Integer.valueOf(episodeNum);
					}

					// For cid 5, 2 or 16 and an unfinished album, both album-type branches apply
					// the same rule. When the total exceeds the updated count the text reads
					// "updated X of Y"; otherwise "updated to" shows the total, or the updated
					// count when there is no total. For example, now "10" and total "10" give
					// "updated to 10".
					if (cid == 5 || cid == 2 || cid == 16) {
						 if (isEnd != 1) {
						 	if(album != null && album.getAlbumTypeKey()!= null && album.getAlbumTypeKey().equals("180001")) {
						 		if(epNum > 0 && nowEps > 0 && epNum > nowEps) {
	                                videosNumTView.setText(getString(R.string.detailplay_half_episode_update_over, nowEpisodes, episodeNum));
								} else {
									if (epNum <= 0) {
										videosNumTView.setText(getString(R.string.detailplay_half_episode_update_to, nowEpisodes));
									} else {
										videosNumTView.setText(getString(R.string.detailplay_half_episode_update_to, episodeNum));
									}
								}
						 	} else {
                                if (epNum > 0 && nowEps > 0 && epNum > nowEps) {
									videosNumTView.setText(getString(R.string.detailplay_half_episode_update_over, nowEpisodes, episodeNum));
                                } else {
                                	if (epNum <= 0) {
										videosNumTView.setText(getString(R.string.detailplay_half_episode_update_to, nowEpisodes));
                                	} else {
                                		videosNumTView.setText(getString(R.string.detailplay_half_episode_update_to, episodeNum));
                                	}
                                }
						 	}
						 	
						 } else {
						 	// For a finished album, type "180001" always shows the total. Other
						 	// types show it as complete only when both counts are positive and
						 	// equal, and otherwise show a plain video count of the total.
						 	if(album != null && album.getAlbumTypeKey()!= null && album.getAlbumTypeKey().equals("180001")) {
	                            videosNumTView.setText(getString(R.string.detailplay_half_episode_over, episodeNum));
						 	} else {
                                if (epNum > 0 && nowEps > 0 && epNum == nowEps) {
	    							videosNumTView.setText(getString(R.string.detailplay_half_episode_over, episodeNum));
								} else {
									videosNumTView.setText(getString(R.string.detailplay_half_videos_count, episodeNum));
								}
						 	}
							 
						 }
					} 
					else if (cid == 9 || cid == 1 || cid == 1000 || cid == 2001 || cid == 1001) {
						// Remaining cid values show a video count, using the updated count when
						// there is no positive total.
						if(epNum <= 0 ) {
							videosNumTView.setText(getString(R.string.detailplay_half_videos_count, nowEpisodes));
						} else{
							videosNumTView.setText(getString(R.string.detailplay_half_videos_count, episodeNum));
						}
					}
					else {
						if(epNum <= 0 ) {
							videosNumTView.setText(getString(R.string.detailplay_half_videos_count, nowEpisodes));
						} else {
							videosNumTView.setText(getString(R.string.detailplay_half_videos_count, episodeNum));
						}
					}
				} else if (playAlbumController.getTabVideoListBean() != null
						&& playAlbumController.getTabVideoListBean().getStyle() != null
						&& (playAlbumController.getTabVideoListBean().getStyle().equals(GRIDVIEW_LIST_CONSTANT_STR)
						|| playAlbumController.getTabVideoListBean().getStyle().equals(VIDEO_LIST_CONSTANT_STR)
						|| playAlbumController.getTabVideoListBean().getStyle().equals(TOPIC_VIDEO_ITEM_LIST_CONSTANT_STR))) {
					// For the topic tab bean, a missing or "0" total is replaced by the updated
					// count before showTopicEpisodeNum formats the text.
					nowEpisodes = playAlbumController.getTabVideoListBean().getEpisodeNum();
					episodeNum = playAlbumController.getTabVideoListBean().getTotalNum();
					int nowEps = 0;
					if(!TextUtils.isEmpty(nowEpisodes) && TextUtils.isDigitsOnly(nowEpisodes)) {
						nowEps = Integer.valueOf(nowEpisodes);
					}
					// 没有总集数时用已更新集数代替
					if ((episodeNum == null || episodeNum.equals("0")) && (nowEps > 0)) {
						episodeNum = nowEpisodes;
					}
					showTopicEpisodeNum(nowEpisodes, episodeNum);
				}
			} else {
				if (playAlbumController != null && playAlbumController.getAlbum() != null) {
					AlbumNew album = playAlbumController.getAlbum();
					nowEpisodes = album.getNowEpisodes();
					episodeNum = album.getEpisode();
					int nowEps = 0;
					if(!TextUtils.isEmpty(nowEpisodes) && TextUtils.isDigitsOnly(nowEpisodes)) {
						nowEps = Integer.valueOf(nowEpisodes);
					}
					// 没有总集数时用已更新集数代替
					if ((episodeNum == null || episodeNum.equals("0"))
							&& (nowEps > 0)) {
						episodeNum = nowEpisodes;
					}
					// Album playback applies the same total fallback and then uses the
					// album-specific formatter.
					showVideoEpisodeNum(nowEpisodes, episodeNum);
				}
			}
			// Outside album playback, landscape or style 4 hide the row, and the result is true
			// only when no row exists. Portrait otherwise gets 15sp dark text and always returns
			// true; the row is shown when either count is numeric. During album playback the row
			// shows for numeric counts, the root gets the semi-transparent background, and the
			// result is true.
			if(!playAlbumController.isPlayFromAlbumFlag() || mCurrentStyle == EXPAND_LIST_CONSTANT) {
				if(playAlbumController.isPlayFromAlbumFlag() || isLandscape || mCurrentStyle == TOPIC_VIDEO_LIST_CONSTANT) {
					if(detailplayHalfVideoLayout == null){
						dispSuccess = true;
					} else {
						detailplayHalfVideoLayout.setVisibility(View.GONE);
					}
				} else {
					videosNumTView.setTextColor(getResources().getColor(R.color.letv_color_444444));
					videosNumTView.setTextSize(15);
					if(TextUtils.isEmpty(nowEpisodes)) {
						dispSuccess = true;
					} else if(TextUtils.isDigitsOnly(nowEpisodes) || TextUtils.isDigitsOnly(episodeNum)) {
						if(detailplayHalfVideoLayout == null){
							dispSuccess = true;
						} else {
							detailplayHalfVideoLayout.setVisibility(View.VISIBLE);
							dispSuccess = true;
						}
					} else {
						dispSuccess = true;
					}
				}
			} else {
				if(!TextUtils.isEmpty(nowEpisodes)) {	
					if(TextUtils.isDigitsOnly(nowEpisodes) || TextUtils.isDigitsOnly(episodeNum)) {
						if(detailplayHalfVideoLayout != null){
							detailplayHalfVideoLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				root.setBackgroundResource(R.color.letv_color_33000000);
				dispSuccess = true;
			}
			// Returns before caching the text link when the tab data or its link is missing, so an
			// earlier surroundVideo is kept.
			if(playAlbumController.getTabVideoListData() == null || playAlbumController.getTabVideoListData().getTextLink() == null){
				return dispSuccess;
			}
			surroundVideo=playAlbumController.getTabVideoListData().getTextLink();
		}
		
		
		return dispSuccess;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogInfo.log("dev_a", "HalfPlayVideosFragmentPlayerLibs onActivityCreated");
		if(!isLandscape) {//横屏界面不需要监听数据回调
		    playAlbumController.videosCallBack = this;
		}

		// Installs the retry action for the page. It reloads through requestCombineData when the
		// network is up, or in landscape regardless of network.
		if (root != null) {
			root.loading(false);
			LogInfo.log("dev_a", "onActivityCreated root.loading(true);");
			root.setRefreshData(new PublicLoadLayout.RefreshData() {
				@Override
				public void refreshData() {
					// 判断网络
					if (NetworkUtils.isNetworkAvailable(mContext) || isLandscape) {
						root.loading(false);
						refreshToRequestCombineData();
					}
				}
			});
		}
		// Builds the lists at once when the controller already holds cached or network data, and
		// always in portrait. A landscape overlay without data first requests it through the tabs
		// fragment and waits for refreshDataForFull, or shows the full-page net error when
		// offline.
		if(playAlbumController.isCacheSuccess()||playAlbumController.isNetSuccess()||!UIs.isLandscape(getActivity())){
			createVideos();
			handlerData();
		}else{
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				closeLoading();
				root.fullNetError(true);
			} else {
				refreshToRequestCombineData(vid);
			}
			playAlbumController.setFullRefreshData(this);
		}
	}

	/**
	 * Re-notifies every adapter that exists, so rows redraw from the adapters' current data when
	 * the fragment starts again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		notifyAllAdapter();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// On becoming visible, clears the static surround-click flag, repeats the watch exposure
		// while a watch group is open, and posts the text-link exposure.
		if(isVisibleToUser){
			issurroundItemClick = false;
			if (isShowingWatch) {
				reportWatch();
			}
			wordchainData();
		}
	}

	/** 文字链曝光统计 */
	private void wordchainData() {
			// Posts the text-link exposure only when dispVideosNum cached a named link and the
			// current video's cid is 2. Any exception from building or posting the event is caught
			// and printed.
			try{
				if(surroundVideo!=null&&surroundVideo.getNameCn()!=null){
					if(playAlbumController!=null&&playAlbumController.getVideoBean()!=null&&playAlbumController.getVideoBean().getCid()==2){
						LogInfo.LogStatistics("点播-文字链的曝光");
						StatisticsUtils.staticticsInfoPost(getActivity(),
							"19", "96",
							null, 1,
							null, PageIdConstant.halpPlayPage,
								""+playAlbumController.getVideoBean().getCid(),
							""+playAlbumController.getVideoBean().getPid(),
								""+playAlbumController.vid,null,
								null);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	private void reportSurround() {
		// Decides from surroundListAdapter's row count alone; callers invoke it after binding
		// whichever list they built.
		if(surroundListAdapter.getCount() != 0) {
			LogInfo.LogStatistics("周边视频曝光");
			StatisticsUtils.staticticsInfoPost(getActivity(),
					"19", "h26",
					null, -1,
					null, PageIdConstant.halpPlayPage,
						""+playAlbumController.getVideoBean().getCid(),
					""+playAlbumController.getVideoBean().getPid(),
						""+playAlbumController.vid,"-",
						"-");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the registration only while the controller still points at this instance, so a
		// fragment that registered later stays attached.
		if(playAlbumController != null && playAlbumController.videosCallBack == this) {
			playAlbumController.videosCallBack = null;
		}
	}
	
	/** 展开列表布局 **/
	private void initExpandableListView() {
		// ViewStub.inflate() replaces the stub in the hierarchy, so a second call finds no stub
		// and does nothing. Callers that may repeat the call check mExpandableListLayoutView
		// instead.
		ViewStub expandableListViewStub = (ViewStub)root.findViewById(R.id.expandable_listview_viewstub);
		if(expandableListViewStub != null) {
			mExpandableListLayoutView = expandableListViewStub.inflate();
			halfEpisodeExpandListView = (PinnedHeaderExpListView) root.findViewById(R.id.detailplay_half_episode_expandable_listview);
			if(!isLandscape){
			    root.setBackgroundDrawable(null);
			} else {
				//全屏，其余区域背景为半透明
				root.setBackgroundResource(R.color.letv_color_33000000);
				halfEpisodeExpandListView.setDividerHeight(10);
			}
		}
	}
	
	/** 列表布局 **/
	private void initListView() {
		// Same one-time stub rule as the expandable layout. Landscape removes the row dividers,
		// and the landscape title view is bound from this layout.
		ViewStub listViewStub = (ViewStub)root.findViewById(R.id.listview_viewstub);
		if(listViewStub != null) {
			mListLayoutView = listViewStub.inflate();
			surroundListView = (ListView) root.findViewById(R.id.detailplay_half_video_surround_listview);
			fullEpisodeNumView = (TextView) root.findViewById(R.id.detailplay_list_top_episode_num_title);
			//全屏时去掉分割线
			if(isLandscape){
				surroundListView.setDividerHeight(0);
			}
		}
	}
	
	/** 网格布局 **/
	private void initGridView() {
		// The grid stub has its own title view, so videosNumTView is rebound to it and the count
		// text lands in the grid layout. The grid sits in a ScrollView that smoothToSpecifyPostion
		// scrolls.
		ViewStub gridViewStub = (ViewStub)root.findViewById(R.id.full_gridview_viewstub);
		if(gridViewStub != null) {
			mGridLayoutView = gridViewStub.inflate();
			videosNumTView = (TextView) root.findViewById(R.id.episode_title);
			scrollView = (ScrollView) root.findViewById(R.id.gridview_in_scrollview);
			videosGridView = (GridView)root.findViewById(R.id.episode_gridview);
		}
	}
	
	/** 根据样式加载对应的布局 **/
	private void initViewStub() {
		// Maps the style to a layout. Styles 1 and 2 switch to the paged expandable list when the
		// total exceeds a page, e.g. totle 150 with pageSize 100. Below that, style 1 uses the
		// grid stub in landscape or topic playback, and the list stub, with the grid in its
		// header, for portrait album playback. loadEpisodeData must make the same choices.
		if(mCurrentStyle > 0) {
			switch(mCurrentStyle) {
				case GRIDVIEW_LIST_CONSTANT:
					// 总数超过一页时用展开列表
					if(playAlbumController != null && (playAlbumController.totle > playAlbumController.pageSize)) {
						initExpandableListView();
					} else {
					    if(isLandscape || !playAlbumController.isPlayFromAlbumFlag()) {
                            initGridView();
						} else {
							initListView();
						}
					}
		    		break;
				case VIDEO_LIST_CONSTANT:
					if(playAlbumController != null && (playAlbumController.totle > playAlbumController.pageSize)) {
						initExpandableListView();
					} else {
						initListView();
					}
					break;
					
				case EXPAND_LIST_CONSTANT:
					initExpandableListView();
					break;
				case TOPIC_VIDEO_LIST_CONSTANT:
					initListView();
					break;
					
				case TOPIC_VIDEO_ITEM_LIST_CONSTANT:
					initListView();
					break;
					
				default:
					break;
				}
		}
	}
	
	/** 根据样式填充剧集数据 **/
	private void loadEpisodeData() {
		// Fills the layout that initViewStub chose, using the same style and totle/pageSize tests.
		// If the two disagreed, a create method would reach views that were never bound.
		if(mCurrentStyle > 0) {
			switch(mCurrentStyle) {
				case GRIDVIEW_LIST_CONSTANT:
					if(playAlbumController != null && (playAlbumController.totle > playAlbumController.pageSize)) {
						createExpandList();
					} else {
			    		createVideosGrid();
					}
		    		break;
				case VIDEO_LIST_CONSTANT:
					if(playAlbumController != null &&  (playAlbumController.totle > playAlbumController.pageSize)) {
						createExpandList();
					} else {
						createVideosList();
					}
					
					break;
					
				case EXPAND_LIST_CONSTANT:
					createExpandListByDate();
					break;
				case TOPIC_VIDEO_LIST_CONSTANT:
					createVideosList();
					break;
					
				case TOPIC_VIDEO_ITEM_LIST_CONSTANT:
					createVideosTopicItemList();
					break;
					
				default:
					break;
				}
		}
	}
	/** 列表底部Logo **/
	private void addFiveScreenLogoImageViewBelowListView() {
	    // Creates the logo once with 10-unit zoomed padding. When the server flag is on, the logo
	    // is removed whenever the list has any footer and then added again, so it ends up the last
	    // footer and appears only once.
	    if(fiveScreenLogoImageView == null) {
			fiveScreenLogoImageView = new ImageView(getActivity());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			fiveScreenLogoImageView.setLayoutParams(params);
			fiveScreenLogoImageView.setPadding(0,
					UIsUtils.zoomWidth(mContext, 10), 0,
					UIsUtils.zoomWidth(mContext, 10));
			fiveScreenLogoImageView
					.setImageResource(R.drawable.letv_home_foot_image);
			fiveScreenLogoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    }
	    if(hasAttendance) {
		    if(surroundListView != null) {
		        if(fiveScreenLogoImageView != null && surroundListView.getFooterViewsCount() > 0) {
		            surroundListView.removeFooterView(fiveScreenLogoImageView);
		        }
		        surroundListView.addFooterView(fiveScreenLogoImageView, null, false);
		    }
	    }

	}

	/**
	 * Same attach rule as the flat-list logo, applied to the expandable list with its own
	 * ImageView.
	 */
	private void addFiveScreenLogoImageView() {
		if(fiveScreenLogoImageViewExp == null) {
			fiveScreenLogoImageViewExp = new ImageView(getActivity());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			fiveScreenLogoImageViewExp.setLayoutParams(params);
			fiveScreenLogoImageViewExp.setPadding(0,
					UIsUtils.zoomWidth(mContext, 10), 0,
					UIsUtils.zoomWidth(mContext, 10));
			fiveScreenLogoImageViewExp
					.setImageResource(R.drawable.letv_home_foot_image);
			fiveScreenLogoImageViewExp.setScaleType(ImageView.ScaleType.FIT_CENTER);

		}
		if(hasAttendance) {
		    if(halfEpisodeExpandListView != null) {
		        if(fiveScreenLogoImageViewExp != null && halfEpisodeExpandListView.getFooterViewsCount() > 0) {
		            halfEpisodeExpandListView.removeFooterView(fiveScreenLogoImageViewExp);
		        }
		        halfEpisodeExpandListView.addFooterView(fiveScreenLogoImageViewExp, null, false);
		    }
		}
	}

	/**
	 * The order matters: the loading state ends first, then the style is resolved only if the
	 * arguments did not set it (from the topic bean in topic playback, from the tab data in album
	 * playback), then the stub is inflated, and only after that is data bound.
	 */
	private void createVideos() {
		root.finish();
		if(!playAlbumController.isPlayFromAlbumFlag()) {
			initTopicCurrentType();
		}else{
			initCurrentType();
		}
		//根据样式加载布局
		initViewStub();
		//填充数据
		loadEpisodeData();
	}
	
	/**
	 * Parses the topic bean's style only while mCurrentStyle is still negative and the style
	 * string is all digits.
	 */
	private void initTopicCurrentType() {
		if(mCurrentStyle < 0 && playAlbumController != null && playAlbumController.getTabVideoListBean() != null && playAlbumController.getTabVideoListBean().getStyle() != null && TextUtils.isDigitsOnly(playAlbumController.getTabVideoListBean().getStyle())) {
			mCurrentStyle = Integer.valueOf(playAlbumController.getTabVideoListBean().getStyle());
		}
	}
	private void initCurrentType() {
		if(mCurrentStyle < 0 && playAlbumController != null && playAlbumController.getTabVideoListData() != null && playAlbumController.getTabVideoListData().getStyle() != null && TextUtils.isDigitsOnly(playAlbumController.getTabVideoListData().getStyle())){
			mCurrentStyle= Integer.valueOf(playAlbumController.getTabVideoListData().getStyle());
		}
	}
	/**
	 * Looks the tabs fragment up by its class simple name used as tag, and returns null when the
	 * manager holds no such fragment.
	 */
	private TabsFragment getTabsFragment() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		if (fm == null) {
			return null;
		}
		TabsFragment fragment = (TabsFragment) fm
				.findFragmentByTag(TabsFragment.class.getSimpleName());
		if (fragment != null) {
			return fragment;
		}
		return null;
	}

	/**
	 * Retry path: uses the controller's current aid and vid, passes the other two parameters
	 * empty, and runs on this fragment's own task.
	 */
	private void refreshToRequestCombineData() {
		AlbumPlayFlowObservable.RequestCombineParams params = new AlbumPlayFlowObservable.RequestCombineParams(playAlbumController.aid+"", playAlbumController.vid+"", "", "");
		requestCombineData(params);
	}
	/**
	 * Initial landscape load: uses the constructor's aid and the given vid and delegates to the
	 * tabs fragment. Nothing is requested when that fragment is absent.
	 */
	private void refreshToRequestCombineData(int vid) {
		if(getTabsFragment()!=null){
			AlbumPlayFlowObservable.RequestCombineParams params = new AlbumPlayFlowObservable.RequestCombineParams(aid+"", vid+"", "", "");
			getTabsFragment().requestCombineData(params);
		}
		
	}
	
	/**
	 * Sets launch mode 2 on the shared task and gives both the task and the controller the same
	 * ids, so the two agree. It then routes responses to this fragment and parsed data to the
	 * controller, and starts the task; topic results come back through onNetworkResponse and
	 * onCacheResponse.
	 */
	public void requestCombineData(final AlbumPlayFlowObservable.RequestCombineParams params) {
		if (mRequestCombineDataTask == null) {
			mRequestCombineDataTask = new RequestCombineDataTask(getActivity().getApplicationContext());
		}
		mRequestCombineDataTask.setLaunchMode(2);
		mRequestCombineDataTask.setParams(params.cid, params.zid, params.vid, params.pid);
		playAlbumController.setInitParams(params.cid, params.zid, params.vid, params.pid);
		mRequestCombineDataTask.setCallBack(this);
		mRequestCombineDataTask.setControllerCallback(((AlbumPlayActivity)getActivity()).getPlayAlbumController());
		mRequestCombineDataTask.start();
	}
	
	/** 周边视频列表数据填充 **/
	private void fillDataToSurroundList() {
		// Rebuilds the surround rows from the controller's other-video info. The first CMS entry,
		// when present, becomes a VideoBean flagged as a surround link, followed by every
		// other-video item. For example, one CMS entry plus three videos give four rows, with row
		// 0 the link. Duration is parsed as a long only when non-empty.
		surroundVideoList.clear();
		if(playAlbumController.getTabOtherVideoInfo() != null && playAlbumController.getTabOtherVideoInfo().getCmsdata() != null && playAlbumController.getTabOtherVideoInfo().getCmsdata().size() > 0) {
			TabTextLinkBean tt = playAlbumController.getTabOtherVideoInfo().getCmsdata().get(0);
			if(tt != null) {
				VideoBean vb = new VideoBean();
				vb.setHaveSurrVideo(true);
				vb.setNameCn(tt.getNameCn());
				vb.setSubTitle(tt.getSubTitle());
				vb.setPic320(tt.getMobilePic());
				vb.setAt(tt.getAt());
				if(!TextUtils.isEmpty(tt.getDuration())) {
					vb.setDuration(Long.valueOf(tt.getDuration()));
				}
				surroundVideoList.add(vb);
			}
			
		}
		if(playAlbumController.getTabOtherVideoInfo() != null && playAlbumController.getTabOtherVideoInfo().getOtherVideos() != null && playAlbumController.getTabOtherVideoInfo().getOtherVideos().getVideoInfoList() != null && playAlbumController.getTabOtherVideoInfo().getOtherVideos().getVideoInfoList().size() > 0) {
			surroundVideoList.addAll(playAlbumController.getTabOtherVideoInfo().getOtherVideos().getVideoInfoList());
		}
	}
	
	/**
	 * Fills the expandable list's footer and needs inflateExpListViewFooter to have run first.
	 * With no surround rows both the heading and the list are hidden; otherwise the list is bound,
	 * the exposure is posted and taps go to surroundItemClickListenerForPlay.
	 */
	private void initSurroundExpListView() {
		fillDataToSurroundList();
		if (surroundVideoList.size() <= 0 ) {
			surroundVideosHeaderBeforeExpListView.setVisibility(View.GONE);
			halfMaxHightListView.setVisibility(View.GONE);
		} else {
			surroundVideosHeaderBeforeExpListView.setText(getString(R.string.detail_half_player_surround_videos));
			surroundListAdapter.setList(surroundVideoList);
			halfMaxHightListView.setAdapter(surroundListAdapter);
			reportSurround();
			halfMaxHightListView.setOnItemClickListener(surroundItemClickListenerForPlay);
		}
		closeLoading();
	}
	
	/** 周边视频列表 **/
	private ArrayList<VideoBean> surroundVideoList;
	/**
	 * Portrait album grid case: the grid header, which holds the grid, becomes the list header,
	 * replacing an earlier one, and the surround rows fill the list below it. Because the header
	 * takes list position 0, surroundItemClickListenerForPlay subtracts the header count for style
	 * 1.
	 */
	private void initSurroundGridView() {
		fillDataToSurroundList();
		if (surroundVideoList.size() <= 0 ) {
			surroundVideosCounts.setVisibility(View.GONE);
		} else {
			surroundVideosCounts.setText(getString(R.string.detail_half_player_surround_videos));
		}
		if(surroundListView.getHeaderViewsCount() > 0 && mListViewHeaderView != null) {
			surroundListView.removeHeaderView(mListViewHeaderView);
		}
		surroundListView.addHeaderView(mListViewHeaderView,null,true);
		addFiveScreenLogoImageViewBelowListView();
		
		surroundListAdapter.setList(surroundVideoList);
		surroundListView.setAdapter(surroundListAdapter);
		reportSurround();
		surroundListView.setOnItemClickListener(surroundItemClickListenerForPlay);
		closeLoading();
	}

	/** 分页展开列表 */
	private void createExpandList() {
		// The adapter and pinned header are created on the first call only; later calls just
		// update the total. Child clicks are wired only when the controller reports list mode. A
		// group tap loads page group+1, since pages start at 1. After binding, the current vid,
		// page, video and page map are pushed and the list scrolls to the playing episode.
		LogInfo.log("dev_a", "-----------createExpandList------------");
		if (halfEpisodeExpandListViewAdapter != null) {
			halfEpisodeExpandListViewAdapter.setTotal(playAlbumController.totle);
		} else {
			halfEpisodeExpandListViewAdapter = new DetailHalfPlayExpandableListAdapterPlayerLibs(getActivity(), playAlbumController.totle, playAlbumController.curPage, playAlbumController.pageSize, playAlbumController.vid, playAlbumController.getVideoBean(), playAlbumController.videos);
			halfEpisodeExpandListViewAdapter.setAlbumNewPlayerLibs(playAlbumController.getTabAlbumInfo());
			
			View pinHeader = LayoutInflater.from(getActivity()).inflate(R.layout.letv_detail_half_expand_header_view, (ViewGroup) root.findViewById(R.id.detailplay_half_episode_expandable_listview), false);
			halfEpisodeExpandListView.setPinnedHeaderExpListViewCallBack(halfEpisodeExpandListViewAdapter);
			if(pinHeader.getLayoutParams() == null) {
				pinHeader.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pinHeader.getMeasuredHeight()));
			}
			halfEpisodeExpandListView.setPinnedHeaderView(pinHeader);
		}
		halfEpisodeExpandListViewAdapter.setIsDownload(isDownload);
		
		if(playAlbumController.isList) {
			if(!isDownload) {
				halfEpisodeExpandListView
						.setOnChildClickListener(mExpListViewChildClickPlayListener);
			}else {
				halfEpisodeExpandListView
						.setOnChildClickListener(mExpListViewChildClickDownloadListener);
			}
		}
		
		halfEpisodeExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returns false in both branches, so the list still toggles the group; offline
				// only a toast is shown.
				boolean networkAvailable = NetworkUtils.isNetworkAvailable(mContext);
				if(networkAvailable){
				    LogInfo.log("dev_a6", "getdetailHalfExpandVideoList(groupPosition + 1);");
					getdetailHalfExpandVideoList(groupPosition+1);
				}else{
					ToastUtils.showToast(mActivity,
							LetvTools.getTextFromServer(mContext, "100008",
									getString(R.string.load_data_no_net_playerlibs)));
				}
				return false;
			}
			
		});
		
		// Landscape gets 4 columns and no footer. Portrait topic playback gets 5 columns and the
		// logo. Portrait album playback gets 5 columns, the surround footer and then the logo; the
		// old logo is removed first so that it ends up last.
		if(isLandscape || !(playAlbumController.isPlayFromAlbumFlag())){
			if (isLandscape || playAlbumController.isPlayFromAlbumFlag()) {//没有周边视频
				halfEpisodeExpandListViewAdapter.setNumColumn(4);
			} else {
				halfEpisodeExpandListViewAdapter.setNumColumn(5);
				addFiveScreenLogoImageView();
			}
		} else {//专辑，底部加周边视频
                halfEpisodeExpandListViewAdapter.setNumColumn(5);
                inflateExpListViewFooter();
                initSurroundExpListView();

                if(halfEpisodeExpandListView.getFooterViewsCount() > 0) {
                    if(fiveScreenLogoImageViewExp != null) {
                    	halfEpisodeExpandListView.removeFooterView(fiveScreenLogoImageViewExp);
                    }
                }
    			halfEpisodeExpandListView
                        .addFooterView(mPinnedFooterView, null,true);
                addFiveScreenLogoImageView();
		}
		halfEpisodeExpandListViewAdapter.setIsLandscape(isLandscape);
		halfEpisodeExpandListViewAdapter.setBoolList(playAlbumController.isList);
		halfEpisodeExpandListView.setAdapter(halfEpisodeExpandListViewAdapter);
		
		//grid item click
		if(!isDownload) {
			// Each group draws its page as a grid, so taps on episodes arrive through the
			// adapter's item listener rather than the list's child listener.
			halfEpisodeExpandListViewAdapter.setOnItemClickListener(expandGridItemClickListenerForPlay);
		}else {
			halfEpisodeExpandListViewAdapter.setOnItemClickListener(expandGridItemClickListenerForDownload);
		}
		halfEpisodeExpandListView.setOnScrollListener(expandListOnScrollListener);
		halfEpisodeExpandListView.setOnGroupExpandListener(onGroupNotByDateExpandListener);
		
		// These setters run on every call, so a reused adapter picks up the controller's latest
		// page and page map even though its constructor saw older values.
		halfEpisodeExpandListViewAdapter.setCurVid(playAlbumController.getVid());
		halfEpisodeExpandListViewAdapter.setCurPage(playAlbumController.getCurPage());
		halfEpisodeExpandListViewAdapter.setCurrVideoPlayerLibs(playAlbumController.getVideoBean());
		halfEpisodeExpandListViewAdapter.setVideosMap(playAlbumController.videos);
		halfEpisodeExpandListViewAdapter.setEpisodes(playAlbumController.getTabVideoListData().getVideoList().getTotalNum());
		halfEpisodeExpandListViewAdapter.setAid(playAlbumController.getPid());
		halfEpisodeExpandListViewAdapter.notifyDataSetChanged();
		playAlbumController.setEpisodeWatched(true);
		scrollToExpListviewSpecifyPosition();
	}
	
	/** 自动定位到当前剧集列表页面相应视频的位置 **/
	private void scrollToExpListviewSpecifyPosition() {
		// Groups are pages, so the playing episode's group is curPage-1 (page 3 is group 2).
		// Outside list mode the group is expanded if needed and a smooth scroll to the episode
		// follows 500 ms later; in list mode the child at getVideoIndex() is selected directly.
		if (!playAlbumController.isList) {
			if (!halfEpisodeExpandListView.isGroupExpanded(playAlbumController.curPage-1)) {
				halfEpisodeExpandListView.expandGroup(playAlbumController.curPage-1);
				// 展开后将该组滚到列表最上方
				halfEpisodeExpandListView.setSelection(playAlbumController.curPage-1);
				halfEpisodeExpandListView.setSelectedGroup(playAlbumController.curPage-1);
			}
			smoothToSpecifyPostionForPinned(playAlbumController.curPage-1,playAlbumController.getVideoIndex(), 500);
		} else {
			expandListViewGroup();
			int nCount = playAlbumController.getVideoIndex();
			halfEpisodeExpandListView.setSelectedChild(
					playAlbumController.curPage - 1, nCount,
					true);
		}
	}
	
	private void expandListViewGroup() {
		// Requires curPage above 0, because page 0 would map to group -1.
		if (halfEpisodeExpandListView != null && playAlbumController != null &&  playAlbumController.curPage > 0) {
			if(!halfEpisodeExpandListView.isGroupExpanded(playAlbumController.curPage - 1)) {
				halfEpisodeExpandListView.expandGroup(playAlbumController.curPage - 1);
				// 展开后将该组滚到列表最上方
				halfEpisodeExpandListView.setSelection(playAlbumController.curPage - 1);
				halfEpisodeExpandListView.setSelectedGroup(playAlbumController.curPage - 1);
			}
		}
	}
	
	/** 按日期分组的展开列表 */
	private void createExpandListByDate() {
		// Group taps fetch a month that has no rows yet and report the watch exposure; offline
		// they return true, which stops the group from expanding. After wiring, the adapter
		// receives the controller's date data with the playing video's group and that video's
		// watch-focus state, and setSelectGroupByDate expands and scrolls to the group after a
		// delay.
		LogInfo.log("dev_a", "-----------createExpandListByDate------------");
		if (halfEpisodeExpandListViewByDateAdapter == null) {
			halfEpisodeExpandListViewByDateAdapter = new DetailHalfPlayExpandableListByDateAdapterPlayerLibs(getActivity());
			
			View pinHeader = LayoutInflater.from(getActivity()).inflate(R.layout.letv_detail_half_expand_header_view, (ViewGroup) root.findViewById(R.id.detailplay_half_episode_expandable_listview), false);
			halfEpisodeExpandListView.setPinnedHeaderExpListViewCallBack(halfEpisodeExpandListViewByDateAdapter);
			if(pinHeader.getLayoutParams() == null) {
				pinHeader.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pinHeader.getMeasuredHeight()));
			}
			halfEpisodeExpandListView.setPinnedHeaderView(pinHeader);
		}
		halfEpisodeExpandListViewByDateAdapter.setIsDownLoad(isDownload);
		
		if(!isDownload) {
			halfEpisodeExpandListView
					.setOnChildClickListener(mExpListViewChildClickPlayByDateListener);
		}else {
			halfEpisodeExpandListView
					.setOnChildClickListener(mExpListViewChildClickDownloadByDateListener);
		}
		
		halfEpisodeExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				LogInfo.log("dev_a", "onGroupClick groupPosition: "+groupPosition);
				boolean networkAvailable = NetworkUtils.isNetworkAvailable(mContext);
				if(networkAvailable){
					// The fetch and the exposure check run before the list toggles the group, so
					// the check sees the group still collapsed; the expansion happens after this
					// listener returns false.
					getdetailHalfExpandVideoListByDate(groupPosition); 
					onExpandGroupReportWatch(groupPosition);
					return false;
				}else{
					ToastUtils.showToast(mActivity,
							LetvTools.getTextFromServer(mContext, "100008",
									getString(R.string.load_data_no_net_playerlibs)));
					return true;
				}
			}

		});
		
		// Landscape uses the semi-transparent root background. Portrait topic playback adds only
		// the logo. Portrait album playback adds the surround footer and then the logo, with the
		// root background cleared.
		if(isLandscape || !playAlbumController.isPlayFromAlbumFlag()) {
			if (isLandscape || playAlbumController.isPlayFromAlbumFlag()) {
				if(isLandscape && playAlbumController.isPlayFromAlbumFlag()) {
					root.setBackgroundResource(R.color.letv_color_33000000);
				} else {
					root.setBackgroundResource(R.color.letv_color_33000000);
				}
			} else {
				addFiveScreenLogoImageView();
			    root.setBackgroundDrawable(null);
			}
		} else {
			inflateExpListViewFooter();
			initSurroundExpListView();
			
			if(halfEpisodeExpandListView.getFooterViewsCount() > 0) {
				halfEpisodeExpandListView.removeFooterView(mPinnedFooterView);
				if(fiveScreenLogoImageViewExp != null) {
					halfEpisodeExpandListView.removeFooterView(fiveScreenLogoImageViewExp);
				}
			}
			halfEpisodeExpandListView.addFooterView(mPinnedFooterView, null,true);
			addFiveScreenLogoImageView();
		    root.setBackgroundDrawable(null);
		}
		
		halfEpisodeExpandListViewByDateAdapter.setIsLandscape(isLandscape);
		halfEpisodeExpandListView.setAdapter(halfEpisodeExpandListViewByDateAdapter);
		halfEpisodeExpandListView.setOnGroupExpandListener(onGroupExpandByDateListener);
		halfEpisodeExpandListView.setOnGroupCollapseListener(onGroupClickByDateListener);
		LogInfo.log("dev_a", "halfEpisodeExpandListViewByDateAdapter.setCurId");
		halfEpisodeExpandListViewByDateAdapter.setCurId(playAlbumController.getVid());
		halfEpisodeExpandListViewByDateAdapter.setListView(halfEpisodeExpandListView);
		// The first lookup runs before setList, when the adapter may still hold no groups;
		// setSelectGroupByDate repeats it after the data is set.
		int currGroup = isVideoInGroupPosition(playAlbumController.getVid());
		halfEpisodeExpandListViewByDateAdapter.setList(
				playAlbumController.albumNewListByDatePlayerLibs,
				currGroup);
		halfEpisodeExpandListViewByDateAdapter.notifyWatchFocusView(getPlayVideoBean(), watchFocusSeekToCallBack);
		halfEpisodeExpandListViewByDateAdapter.notifyDataSetChanged();
		setSelectGroupByDate();
	}
	
	/**
	 * 点击组时统计看点曝光
	 *
	 * @param groupIndex
	 */
	private void onExpandGroupReportWatch(int groupIndex) {
		// 组从关闭到打开，并且当前播放视频有看点时上报
		if (!halfEpisodeExpandListView.isGroupExpanded(groupIndex) && hasWatchItemInGroup(groupIndex)) {
			// Called from the group-click listener before the list toggles, so a collapsed group
			// here means the tap is about to open it. The exposure is posted only then, and only
			// when that group holds the playing video with watch points.
			isShowingWatch = true;
			LogInfo.log("dev_b", "click group 看点展示中"); 
			reportWatch();
		}
	}
	
	/** 定位到当前视频所在的分组 **/
	private void setSelectGroupByDate() {
		// Uses the controller's vid, falling back to the video bean's id when vid is 0; it stays 0
		// when there is no video bean. The group lookup also sets videoInListPosition, which the
		// runnable reads 500 ms later, and a newer call cancels any pending runnable first.
		long vid = 0;
		if(playAlbumController != null && playAlbumController.getVideoBean() != null){
			if(playAlbumController.vid != 0){
				vid = playAlbumController.vid;
			}else{
				vid = playAlbumController.getVideoBean().getId();
			}
		}
		if(halfEpisodeExpandListViewByDateAdapter != null) {
			final int groupPosition = isVideoInGroupPosition(vid);
			halfEpisodeExpandListViewByDateAdapter.setList(
					playAlbumController.albumNewListByDatePlayerLibs,
					groupPosition);
			LogInfo.log("dev_a", "before mScrollRunnable3");
			if (mScrollRunnable3 != null) {
				mHandler.removeCallbacks(mScrollRunnable3);
				mScrollRunnable3 = null;
			}
			mScrollRunnable3 = new Runnable() {
				@Override
				public void run() {
					LogInfo.log("dev_a", "In mScrollRunnable3");
					if(halfEpisodeExpandListView != null
							&& groupPosition < halfEpisodeExpandListViewByDateAdapter.getGroupCount()) {
						try {
							halfEpisodeExpandListView.expandGroup(groupPosition);
							halfEpisodeExpandListView.setSelection(groupPosition);
							halfEpisodeExpandListView.setSelectedGroup(groupPosition);
							
							// Portrait selects the playing child itself (1-based position minus
							// 1). Landscape selects one child earlier when the position exceeds 1:
							// position 5 selects child 3 in landscape and child 4 in portrait.
							if(!isLandscape){
								halfEpisodeExpandListView.setSelectedChild(
										groupPosition,
										videoInListPosition - 1, true);
							}else{
								int n = videoInListPosition > 1 ? videoInListPosition - 2 : videoInListPosition - 1;
								halfEpisodeExpandListView.setSelectedChild(groupPosition, n, true);
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}

			};
			mHandler.postDelayed(mScrollRunnable3, 500);
		}
		
	}
	/**
	 * 1-based index of the video within the group found by isVideoInGroupPosition; 0 before any
	 * lookup, and 1 for the fallback group.
	 */
	private int videoInListPosition = 0;

	/** 当前播放视频的看点是否在该组中 **/
	private boolean hasWatchItemInGroup(int groupIndex) {
		// True only when the playing video has watch-focus entries and a video with the same vid
		// sits in the given group of the by-date adapter; an out-of-range group gives false.
		VideoBean playingVideo = getPlayVideoBean();
		if (playingVideo != null && !BaseTypeUtils.isListEmpty(playingVideo.getWatchingFocusList())) {
			ArrayList<ArrayList<VideoBean>> list = halfEpisodeExpandListViewByDateAdapter.getGroupData();
			if (list != null && list.size() > groupIndex) {
				for (VideoBean video : list.get(groupIndex)) {
					if (playingVideo.getVid() == video.getVid()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 按照日期分组时，判断当前视频属于哪一个分组
	 * @param videoId
	 * @return
	 */
	public int isVideoInGroupPosition(long videoId) {
		// Scans groups in order and returns the first whose list holds videoId, leaving
		// videoInListPosition at its 1-based index there. With no match it returns the group after
		// the last non-empty one with position 1, or 0 when that would pass the end. For example,
		// groups [A,B], [], [] without a match return group 1.
		videoInListPosition = 0;
		int nCount = 0;
		int lastGroup = 0;
		if(halfEpisodeExpandListViewByDateAdapter != null) {
			nCount = halfEpisodeExpandListViewByDateAdapter.getGroupCount();
			LogInfo.log("dev_a", "isVideoInGroupPosition nCount: "+nCount);
			if ( halfEpisodeExpandListViewByDateAdapter.getGroupItems() != null ) {
				for ( int i = 0;i<nCount;i++ ) {
					ArrayList<VideoBean> videoList = halfEpisodeExpandListViewByDateAdapter.getGroupItems().get(i);
					LogInfo.log("dev_a", "isVideoInGroupPosition index: "+i);
					videoInListPosition = 0;
					if ( videoList != null && videoList.size() > 0 ) {
						LogInfo.log("dev_a", "videoList!=null && videoList.size()>0"+i);
						for ( VideoBean video : videoList ) {
							videoInListPosition++;
							LogInfo.log("dev_a", "###################################################");
							LogInfo.log("dev_a", "isVideoInGroupPosition video.getId(): "+video.getId());
							if ( video != null && video.getId() == videoId) {
								LogInfo.log("dev_a", "isVideoInGroupPosition video.getId() == curId curId: "+videoId);
								return i;
							}
						}
						lastGroup = i;
					}
				}
			}
		}
		
		LogInfo.log("dev_a", "isVideoInGroupPosition not found !!!");
		if(lastGroup + 1 >= nCount) {
			return 0;
		}
		videoInListPosition = 1;
		return lastGroup + 1;
	}
	
	/**
	 * Handed to the by-date adapter. A tapped watch point seeks the activity's playback fragment,
	 * and hasInited asks the activity's play flow.
	 */
	private WatchFocusSeekToCallBack watchFocusSeekToCallBack = new WatchFocusSeekToCallBack() {
		
		@Override
		public void seekTo(long position) {

			((AlbumPlayActivity) getActivity()).getAlbumPlayFragment().seekTo(position);
		}
		
		@Override
		public boolean hasInited() {
			return getFlow().hasInited();
		}
	};

	
	private AlbumPlayFlow getFlow() {
		return mActivity != null ? mActivity.getFlow() : null;
	}
	
	private VideoBean getPlayVideoBean() {
		return mActivity != null ? mActivity.getPlayingVideoBean() : null;
	}
	
	/**
	 * Combined rows for the flat list: episodes tagged as episode items, then, in portrait album
	 * playback, a surround title row and the surround rows. The row type drives the click handling
	 * in onItemClickNormalVideo.
	 */
	private ArrayList<VideoBean> mAllDataList = null;
	/** 数组中添加不同类型的Item,传给AllList适配器 **/
	private void fillAllDataToList() {
		// Topic playback uses the bean's video list, or its recommendations when that list is
		// empty; album playback puts preview items before the video list. Rows are retagged as
		// episode items before the surround rows are appended, so the tags reflect only the latest
		// build.
		if(mAllDataList == null) {
			mAllDataList = new ArrayList<VideoBean>();
		}
		mAllDataList.clear();
        if(!playAlbumController.isPlayFromAlbumFlag()) {
            if(BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoListBean().getVideoInfoList())) {
                if(!BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoListBean().getRecDataList())) {
                    mAllDataList.addAll(playAlbumController.getTabVideoListBean().getRecDataList());
                }
            } else {
                mAllDataList.addAll(playAlbumController.getTabVideoListBean().getVideoInfoList());
            }
        
        } else {
        	mAllDataList.addAll(playAlbumController.getTabVideoListData().getVideoList().getPreviewList());
            mAllDataList.addAll(playAlbumController.getTabVideoListData().getVideoList().getVideoInfoList());
        }
        for(VideoBean bean : mAllDataList) {
        	bean.setItemType(VIDEO_EPISODE_ITEM);
        }
        // 非全屏的专辑播放，追加周边视频标题和周边视频
        if(!isLandscape ) {
        	if(playAlbumController.isPlayFromAlbumFlag()) {
	            fillDataToSurroundList();
	            if(surroundVideoList.size() > 0) {
	                VideoBean vb = new VideoBean();
	                vb.setTitle(getString(R.string.detail_half_player_surround_videos));
	                vb.setItemType(VIDEO_EPISODE_SURROUND_TITLE);
	                mAllDataList.add(vb);
	                for(VideoBean surroundBean : surroundVideoList) {
	                	surroundBean.setItemType(VIDEO_EPISODE_SURROUND_ITEM);
	                }
	                mAllDataList.addAll(surroundVideoList);
	            }
        	}
        }
	}
	
	/** 列表数据集 **/
	private ArrayList<VideoBean> mVideoListBean = new ArrayList<VideoBean>();
	/**
	 * Puts the bean at the head of the list unless a row with the same vid is already there, and
	 * ignores null. This way a topic's own video appears first and only once.
	 */
	private void addToVideoListBean(VideoBean tt) {
		if (tt != null) {
			int size = mVideoListBean.size();
			boolean isContain = false;
			for(int i = 0; i < size; i++) {
				if(tt.getVid() == mVideoListBean.get(i).getVid()) {
					isContain = true;
					break;
				}
			}
			if(!isContain) {
				mVideoListBean.add(0, tt);
			}
		}
	}

	/** ListView样式列表 */
	private void createVideosList() {
		// A count header is built and filled first, and its result decides both the landscape
		// title and whether the header is attached. Episodes come from the topic bean in topic
		// playback, or from the related data's recommendations in album playback. Unless related
		// videos are shown, the adapter receives fillAllDataToList's rows followed by
		// mVideoListBean.
		closeLoading();
		inflateListViewHeader();
		boolean dispSuual = dispVideosNum();
		if (!isLandscape || isShowRelate() || !dispSuual) {
			fullEpisodeNumView.setVisibility(View.GONE);
		} else {
			fullEpisodeNumView.setVisibility(View.VISIBLE);
			fullEpisodeNumView.setText(videosNumTView.getText());
		}
		
		mVideoListBean.clear();
		boolean isDownloadState = isDownload;
		long vid = playAlbumController.getVid();
		if (!playAlbumController.isPlayFromAlbumFlag()) {
			if(playAlbumController.getTabVideoListBean() != null){
				if(BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoListBean().getVideoInfoList())){
					if(!BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoListBean().getRecDataList())){
						mVideoListBean.addAll(playAlbumController.getTabVideoListBean().getRecDataList());
					}
				}else{
					mVideoListBean.addAll(playAlbumController.getTabVideoListBean().getVideoInfoList());
				}
			}
			
		} else {
			mVideoListBean.addAll(playAlbumController.getTabVideoListDataRelation().getVideoList().getRecDataList());
		}
		if (mVideoListBean != null) {
			if (allListAdapter == null) {
				allListAdapter = new NewDetailHalfVideosListAdapter(this.getActivity());
				allListAdapter.setIsLandscape(isLandscape);
			}
			if(!isShowRelate()) {
				fillAllDataToList();
				mAllDataList.addAll(mVideoListBean);
				allListAdapter.setList(mAllDataList);
			} else {
				allListAdapter.setList(playAlbumController.mRecommendInfoListPlayerLibs);
			}
			// vid 0 means nothing is selected yet, so the first row becomes current and is written
			// back to the controller; a list starting with id 42 sets controller.vid to 42.
			if(vid == 0 && mVideoListBean.size() > 0) {
				vid = mVideoListBean.get(0).getId();
				playAlbumController.vid = vid;
			}
			
			allListAdapter.setCurId(vid);
			allListAdapter.setAid(playAlbumController.aid);
			allListAdapter.setDownload(isDownloadState);
			
			// In portrait the header is attached whenever dispVideosNum succeeded, and the logo
			// footer follows. In landscape it is attached only for topic playback. Headers are
			// added before setAdapter, which older ListView versions require.
			if(isLandscape) {
				if(isLandscape && !playAlbumController.isPlayFromAlbumFlag() && dispSuual) {
					surroundListView.addHeaderView(mListViewHeaderView);
				}
			} else {
				if(dispSuual) {
					surroundListView.addHeaderView(mListViewHeaderView);
                }
				addFiveScreenLogoImageViewBelowListView();
			}
			surroundListView.setAdapter(allListAdapter);
			reportSurround();
			if(!isDownload) {
				surroundListView.setOnItemClickListener(listViewItemClickListenerAllForPlay);
			}else {
				surroundListView.setOnItemClickListener(listViewItemClickListenerAllForDownload);
			}
			scrollToListItem();
		}
	}
	
	/**
	 * Related videos replace the episode rows only in landscape album playback of a video the
	 * controller marks non-normal, and only once the recommendation list exists.
	 */
	private boolean isShowRelate() {
		boolean ret = false;
		boolean b1 = !playAlbumController.isVideoNormal() && playAlbumController.isPlayFromAlbumFlag();
		boolean b2 = playAlbumController.mRecommendInfoListPlayerLibs != null;
		ret = isLandscape && b1 && b2;
		return ret;
	}

	/**
	 * Linear search by id that returns the first matching index, skipping null rows; a null or
	 * empty list gives -1.
	 */
	private int getCurrentVidIndex(Long vid, ArrayList<VideoBean> videos) {
		int index = -1;
		if (videos != null && videos.size() > 0) {
			int s = videos.size();
			for (int i = 0; i < s; i++) {
				VideoBean video = videos.get(i);
				if (video != null) {
					if (video.getId() == vid.longValue()) {
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * The count text comes from the topic formatter once after creteVideosTopicItemGridList sets
	 * mIsTopicVlistFlag, which is then cleared; otherwise it comes from dispVideosNum. Rows are
	 * the video list plus previews, and previews are left out in download mode. A new adapter is
	 * made on each call, with 5 columns in portrait and 4 in landscape; nothing is bound when
	 * there are no rows.
	 */
	private void createVideosGrid() {
		if(!isLandscape && playAlbumController.isPlayFromAlbumFlag()){
			inflateGridViewHeader();
		}
		if (!mIsTopicVlistFlag) {
			dispVideosNum();
		} else {
			mIsTopicVlistFlag = false;
			dispTopicVListVideosNum();
		}
		
		long vid = playAlbumController.getVid();
		mVideoGridBean.clear();
		if (!playAlbumController.isPlayFromAlbumFlag()) {
			mVideoGridBean.addAll(playAlbumController.getTabVideoListBean().getVideoInfoList());
			if(!isDownload){
				mVideoGridBean.addAll(playAlbumController.getTabVideoListBean().getPreviewList());
			}
		} else {
			mVideoGridBean.addAll(playAlbumController.getTabVideoListData().getVideoList().getVideoInfoList());
			if(!isDownload){
				mVideoGridBean.addAll(playAlbumController.getTabVideoListData().getVideoList().getPreviewList());
			}
		}
		if(mVideoGridBean != null && mVideoGridBean.size() > 0) {
			gridAdapter = new DetailVideosGridAdapterPlayerLibs(this.getActivity());
			gridAdapter.setList(mVideoGridBean);
			gridAdapter.setIsLandscape(isLandscape);
			if(!isLandscape){//非横屏
			    videosGridView.setNumColumns(5);
			    root.setBackgroundDrawable(null);
			} else {//横屏时
			    videosGridView.setNumColumns(4);
			    root.setBackgroundResource(R.color.letv_color_33000000);
			}
			// vid 0 highlights the first cell; unlike createVideosList, the controller's vid is
			// left unchanged.
			if(vid == 0) {
				vid = mVideoGridBean.get(0).getId();
			}
			gridAdapter.setCurId(vid);
			gridAdapter.setDownload(isDownload);
			videosGridView.setAdapter(gridAdapter);
			if(!isDownload) {
				videosGridView.setOnItemClickListener(gridItemClickListenerForPlay);
			} else {
				videosGridView.setOnItemClickListener(gridItemClickListenerForDownload);
			}
			// Portrait album playback also fills the surround list below the header that holds the
			// grid.
			if(!isLandscape && playAlbumController.isPlayFromAlbumFlag()) {//非横屏下，并且是专辑下
				initSurroundGridView();
			}
			scrollToGridItem();
			playAlbumController.setEpisodeWatched(true);
		}
	}

	/**
	 * Indexes up to 7 in landscape (4 columns) or 9 in portrait (5 columns) scroll to the top.
	 * Beyond that the target is (n / columns - 1) rows of 46 or 53 dp, plus 36 dp when the list
	 * exists. For example, portrait n = 17 gives 2 rows, 2*53 + 36 dp. A list is scrolled by
	 * giving item 0 a negative top offset, which needs SDK above 10.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void smoothToSpecifyPostion(int n, int delay) {
		int rowHeight = 0;
		int itemHeight = UIsUtils.dipToPx(mActivity, 53);
		int specialPosition = 0;
		int yHeight = 0;
		int videoItemRow = 0;
		if(isLandscape) {
			specialPosition = 7;
			rowHeight = UIsUtils.dipToPx(mActivity, 46);
			videoItemRow = n / 4 - 1;
		}else{
			specialPosition = 9;
			rowHeight = UIsUtils.dipToPx(mActivity, 53);
			videoItemRow = n / 5 - 1;
		}
		yHeight = (surroundListView != null) ? UIsUtils.dipToPx(mActivity, 36) : 0;
		if (n <= specialPosition) {
			if(mScrollRunnable2 != null){
				if(surroundListView == null){
					if(scrollView != null){
						scrollView.removeCallbacks(mScrollRunnable2);
					}
				}else{
					surroundListView.removeCallbacks(mScrollRunnable2);
				}
				mScrollRunnable2 = null;
			}
			mScrollRunnable2 = new Runnable() {
				@Override
				public void run() {
					if(surroundListView == null){
						if(scrollView != null){
							scrollView.scrollTo(0, 0);
						}
					}else{
						surroundListView.scrollTo(0, 0);
					}
				}
			};
			if(surroundListView == null){
				if(scrollView != null){
					scrollView.post(mScrollRunnable2);
				}
			}else{
				surroundListView.post(mScrollRunnable2);
			}
			
			
		} else {
			final int yHeight1 = videoItemRow * rowHeight + yHeight;
			if(mScrollRunnable1 != null){
				if(surroundListView == null){
					if(scrollView != null){
						scrollView.removeCallbacks(mScrollRunnable1);
					}
				}else{
					surroundListView.removeCallbacks(mScrollRunnable1);
				}
				mScrollRunnable1 = null;
			}
			mScrollRunnable1 = new Runnable() {
				@Override
				public void run() {
					if(surroundListView == null){
						if(scrollView != null){
							scrollView.smoothScrollTo(0, yHeight1);
						}
					}else{
						if(android.os.Build.VERSION.SDK_INT > 10) {
							surroundListView.smoothScrollToPositionFromTop(0, -yHeight1, 500);
						}
					}
				}
			};
			if(surroundListView == null){
				if(scrollView != null){
					scrollView.postDelayed(mScrollRunnable1, delay);
				}
			}else{
				surroundListView.postDelayed(mScrollRunnable1, delay);
			}
		}
	}
	
	/**
	 * For children past index 9, the offset is 44 dp per group up to this one plus (child / 5 - 1)
	 * rows of 53 dp; for example, group 1 and child 12 give 2*44 + 53 dp. Earlier children bring
	 * the group itself to the top. The scroll is posted 500 ms later on the main handler and
	 * replaces any pending one.
	 */
	@SuppressLint("NewApi")
	private void smoothToSpecifyPostionForPinned(final int groupPosition,int child,final int delay) {
		final int offset;
		if (child>9) {
			int rowHeight = groupPosition + 1;
		    rowHeight = rowHeight * UIsUtils.dipToPx(mContext, 44);
			int itemHeight = UIsUtils.dipToPx(mContext, 53);
			int videoItemRow = (child / 5 - 1);
			videoItemRow = videoItemRow * itemHeight;
			offset = rowHeight + videoItemRow;
		} else {
			offset = 0;
		}
		LogInfo.log("dev_a", "groupPosition: "+groupPosition+"childPosition: "+child+"offset:"+offset);
		
		if (mScrollRunnable != null) {
			mHandler.removeCallbacks(mScrollRunnable);
			mScrollRunnable = null;
		}
		mScrollRunnable = new Runnable() {
			@Override
			public void run() {
				if(android.os.Build.VERSION.SDK_INT > 10) {
					halfEpisodeExpandListView.smoothScrollToPositionFromTop(groupPosition, -offset, 500);
				}
			}
		};
		mHandler.postDelayed(mScrollRunnable, 500);
	}
	
	private void refreshIntroduceText() {
	}
	
	private void handlerVideoDownload(VideoBean bean) {
		if (bean != null) {
			if (!LetvTools.checkIp(bean.getControlAreas(),
					bean.getDisableType())) {
				// 提示版权
				ToastUtils.notifyDBShortNormal(
						playAlbumController.getActivity(),"100016",
						playAlbumController.getActivity().getResources()
								.getString(R.string.download_copy_right));
			} else if (!bean.canDownload()) {
				// 提示版权
				ToastUtils.notifyDBShortNormal(
						playAlbumController.getActivity(),"100016",
						playAlbumController.getActivity().getResources()
								.getString(R.string.download_copy_right));
			}
		}
		statisticsItemClick(bean);
	}
	
	/**
	 * Reports the tapped surround row with a 1-based position (row 0 reports 1); any exception is
	 * caught.
	 */
	private void surroundStatistics(int position,VideoBean video) {
		try {
			if (playAlbumController != null) {
				StatisticsUtils.staticticsInfoPost(getActivity(), "0", "h26",
						null, position +1, null, PageIdConstant.halpPlayPage,
						playAlbumController.getCid()+"",
						playAlbumController.getPid()+"",
						playAlbumController.getVid() + "",null,null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 剧集的点击统计
	 */
	private void statisticsItemClick(VideoBean bean) {
		// Portrait and landscape post different action ids, random keys and page ids; with a null
		// bean the cid, pid and vid are sent as null.
		try {
			LogInfo.LogStatistics("剧集的点击--GridItem");
			String actionId = "h212";
			int randomKey = 2;
			String page = PageIdConstant.halpPlayPage;
			if (isLandscape) {
				actionId = "c656";
				randomKey = -1;
				page = PageIdConstant.fullPlayPage;
			}
			String cid = null ,pid = null ,vid = null;
			if (bean != null) {
				cid = ""+bean.getCid();
				pid = ""+bean.getPid();
				vid = ""+bean.getId();
			}
			StatisticsUtils.staticticsInfoPost(getActivity(), "0",actionId,
					null, randomKey, null, page,cid,pid,vid,null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Dispatches on the controller's last state. State 7 (next episode) marks episodes watched,
	 * except in the date style, and moves the highlight. State 8 (first playing) moves the
	 * highlight and refreshes the date adapter's watch focus. State 9 refreshes the watch focus
	 * and, in portrait, the highlight. Other states are ignored.
	 */
	private void handlerData() {
		LogInfo.log("dev_a", "HalfPlayVideosFragmentPlayerLibs handlerData state = "+playAlbumController.videosCallBackState);
		switch (playAlbumController.videosCallBackState) {
		// 下集
		case 7:
			LogInfo.log("dev_a", "PlayAlbumControllerCallBack.STATE_NEXT");
			if(mCurrentStyle != EXPAND_LIST_CONSTANT){
				playAlbumController.setEpisodeWatched(true);
			}
			changeItemSelectState();
			break;
			// 正在播放
		case 8:
			LogInfo.log("dev_a", "PlayAlbumControllerCallBack.STATE_FIRST_PLAYING");
			changeItemSelectState();
			if(mCurrentStyle == EXPAND_LIST_CONSTANT) {
				if (halfEpisodeExpandListViewByDateAdapter != null 
						&& playAlbumController != null) {
					halfEpisodeExpandListViewByDateAdapter.notifyWatchFocusView(getPlayVideoBean(), watchFocusSeekToCallBack);
					halfEpisodeExpandListViewByDateAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 9:
		    if(mActivity != null) {
		        showPlayingVideoWatchFocus();
				if(!isLandscape) {
					changeItemSelectState();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applies only to the date style: the adapter re-checks the playing video's watch points, and
	 * the group holding the video is expanded again. Nothing happens while there is no playing
	 * video bean.
	 */
	private void showPlayingVideoWatchFocus() {
        if(mCurrentStyle == EXPAND_LIST_CONSTANT) {
            if (halfEpisodeExpandListViewByDateAdapter != null 
                    && playAlbumController != null) {
                VideoBean video = getPlayVideoBean();
                if(video != null) {
                    //通知adapter检查是否有看点可以展示
                    halfEpisodeExpandListViewByDateAdapter.notifyWatchFocusView(video, watchFocusSeekToCallBack);
                    halfEpisodeExpandListViewByDateAdapter.notifyDataSetChanged();
                    setSelectGroupByDate();
                }
            }
        }
	}

	/**
	 * Posts the watch exposure only when the playing video has watch-focus entries; before attach
	 * getPlayVideoBean is null and nothing is sent.
	 */
	private void reportWatch() {
		VideoBean video = getPlayVideoBean();
		if(video != null) {
			if(!BaseTypeUtils.isListEmpty(video.getWatchingFocusList())) {
				StatisticsUtils.staticticsInfoPost(mContext, "19", "h25", null, -1, null, "031", video.getCid()+"", video.getPid()+"", video.getId()+"", "-", "-");
				LogInfo.LogStatistics("看点统计上报 用户触发");
			}

		}
		
	}
	
	/**
	 * Moves the highlight to the controller's vid in every adapter that exists. In the paged list,
	 * an episode outside the expanded group's inclusive range loads and expands the next group;
	 * for example, range [1,100] and episode 101 open group 1 and request page 2. An empty or
	 * non-numeric episode counts as 0.
	 */
	private void changeItemSelectState() {
		if (halfEpisodeExpandListViewAdapter != null && playAlbumController != null && playAlbumController.getVideoBean() != null
				&& playAlbumController.getVid() > 0) {
			halfEpisodeExpandListViewAdapter.setCurVid(playAlbumController.getVid());
			int[] ranges = null;//当前展开组的集数范围
			int curEpisode = 0;//当前视频的集数
			ranges = halfEpisodeExpandListViewAdapter.getGroupRangceMap().get(curGroupExpandPosition);
			if(TextUtils.isEmpty(playAlbumController.getVideoBean().getEpisode())){
			}else{
				if(TextUtils.isDigitsOnly(playAlbumController.getVideoBean().getEpisode())){
					curEpisode = Integer.valueOf(playAlbumController.getVideoBean().getEpisode());
				}
			}
			if (ranges == null || (curEpisode >= ranges[0] && curEpisode <= ranges[1])) {
				halfEpisodeExpandListViewAdapter.notifyDataSetChanged();
			} else {
				int nextGroupPosition = curGroupExpandPosition + 1;
				if (nextGroupPosition < halfEpisodeExpandListViewAdapter.getGroupCount()) {
					getdetailHalfExpandVideoList(nextGroupPosition + 1);
					halfEpisodeExpandListView.expandGroup(nextGroupPosition);
					smoothToSpecifyPostionForPinned(nextGroupPosition, 0,500);
				}
			}
			LogInfo.log("dev_a", "PlayAlbumControllerCallBack.STATE_NEXT 1");
		}
		if (halfEpisodeExpandListViewByDateAdapter != null && playAlbumController != null && playAlbumController.getVideoBean() != null
				&& playAlbumController.getVid() > 0) {
			halfEpisodeExpandListViewByDateAdapter.setCurId(playAlbumController.getVid());
			halfEpisodeExpandListViewByDateAdapter.notifyWatchFocusView(getPlayVideoBean(), watchFocusSeekToCallBack);
			halfEpisodeExpandListViewByDateAdapter.notifyDataSetChanged();
			setSelectGroupByDate();

			LogInfo.log("dev_a", "PlayAlbumControllerCallBack.STATE_NEXT 2");
		}
		if(gridAdapter != null && playAlbumController != null && playAlbumController.getVideoBean() != null
				&& playAlbumController.getVid() > 0) {
			gridAdapter.setCurId(playAlbumController.getVid());
			gridAdapter.notifyDataSetChanged();
			LogInfo.log("dev_a", "PlayAlbumControllerCallBack.STATE_NEXT 3");
			scrollToGridItem();
		}
		
		if(allListAdapter != null && playAlbumController != null && playAlbumController.getVideoBean() != null) {
			allListAdapter.setCurId(playAlbumController.getVid());
			allListAdapter.notifyDataSetChanged();
			scrollToListItem();
		}
		
		
	}

	/**
	 * Finds the playing video in the grid's source list by object equality first, then by the
	 * controller's vid, and scrolls there with a 500 ms delay. The step runs only when the tab
	 * data's video list exists, even in topic playback, which reads the topic bean.
	 */
	private void scrollToGridItem() {
		if(playAlbumController == null)
			return;
		ArrayList<VideoBean> videos = null;
		long vid = playAlbumController.vid;
		if(playAlbumController.getTabVideoListData() != null && playAlbumController.getTabVideoListData().getVideoList() != null && playAlbumController.getTabVideoListData().getVideoList().getVideoInfoList() != null) {
			if (!playAlbumController.isPlayFromAlbumFlag()) {
				if(BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoListBean().getVideoInfoList())){
					if(!BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoListBean().getRecDataList())){
						videos = playAlbumController.getTabVideoListBean().getRecDataList();
					}
				}else{
					videos = playAlbumController.getTabVideoListBean().getVideoInfoList();
				}
			} else {
				videos = playAlbumController.getTabVideoListData().getVideoList().getVideoInfoList();
			}
			if(playAlbumController.getVideoBean() != null) {
				int position = videos.indexOf(playAlbumController.getVideoBean());
				videosGridView.setSelection(position != -1 ? position : 0);
				if(position == -1) {
					int n = getCurrentVidIndex(vid, videos);
					if(n>-1){
						smoothToSpecifyPostion(n, 500);
					}
				}else{
					smoothToSpecifyPostion(position, 500);
				}
			}
		}
	}
	
	private void clickScrollToItem(int position) {
		surroundListView.setSelection(position);
	}
	
	/**
	 * Selects the controller's video index, or the top for 0 or less; setSelection counts list
	 * headers as positions.
	 */
	private void scrollToListItem() {
		if(playAlbumController == null || surroundListView == null) return;
		int n = playAlbumController.getVideoIndex();
		if(n <= 0) {
			surroundListView.setSelection(0);
		}else {
			try {
				surroundListView.setSelection(n);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The state argument is not read; handlerData takes videosCallBackState from the controller on
	 * the main thread.
	 */
	@Override
	public void notify(int state) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				handlerData();
			}
		});

	}

	@Override
	public void notify(Bundle bundle) {
		long startPlayerId = bundle.getLong("current_topic_pid");
		if(startPlayerId <= 0) {
		}
	}
	
	/**
	 * Shows the in-page net error when the relevant data is empty: the page map for paged
	 * requests, or the year list for by-date requests.
	 */
	public void dataIsNull() {
		LogInfo.log("dev_a", "data is null");
		if (root != null&& !playAlbumController.isRequestAlbumListByDate&&(playAlbumController.videos == null|| playAlbumController.videos.size() == 0)
				|| (root != null&&playAlbumController.isRequestAlbumListByDate&&(playAlbumController.albumNewListByDatePlayerLibs == null
						||playAlbumController.albumNewListByDatePlayerLibs.getYearList() == null || playAlbumController.albumNewListByDatePlayerLibs.getYearList().size() == 0))) {
			LogInfo.log("dev_a", "data is null  1122");
			root.netError(false);
		}
	}

	/** 分页展开列表加载某一页剧集，没有缓存时去请求 **/
	private boolean getdetailHalfExpandVideoList(int nPage)  {
		// Pages start at 1. A missing page shows the progress row of group nPage-1 and asks the
		// controller to fetch it, and expandableListUpdateGroupNotByDateCallBack receives the
		// result. A cached page only becomes curPage and makes the list re-measure. Both paths
		// return false.
		if (playAlbumController.videos.get(nPage) == null) {
			LogInfo.log("dev_a6","无数据  去请求 ");
			halfEpisodeExpandListViewAdapter.setProgressingParam(nPage-1, true);
			playAlbumController.requestAlbumListInfo(nPage,expandableListUpdateGroupNotByDateCallBack);
			return false;
		} else {
			playAlbumController.curPage = nPage;
			halfEpisodeExpandListView.setMeasureFlag(true);
			return false;
		}
	}
	
	/** 按日期分组加载剧集，该组没有数据时按年月去请求 **/
	private boolean getdetailHalfExpandVideoListByDate(int position) {
		// Only an index past the loaded groups or an empty group triggers a request. The title is
		// split at 年 for the year and between 年 and 月 for the month, and the group index is kept
		// in updateGroupPosition for the callback.
		LogInfo.log("dev_a", "getdetailHalfExpandVideoListByDate position ="+position);
		ArrayList<ArrayList<VideoBean>> videoList = halfEpisodeExpandListViewByDateAdapter.getGroupData();
		if (position >= videoList.size()|| videoList.get(position) == null ||  videoList.get(position).size() <= 0) {//里面没数据
			LinkedList<String> groupTitle = halfEpisodeExpandListViewByDateAdapter.getGroupTitle();
			String newYear = groupTitle.get(position).split("年")[0];
			String newMonthTmp = groupTitle.get(position).split("年")[1];
			String newMonth = newMonthTmp.split("月")[0];
			updateGroupPosition = position;
			halfEpisodeExpandListViewByDateAdapter.setProgressingParam(updateGroupPosition, true);
			playAlbumController.requestAlbumListByDate(newYear, newMonth,
					playAlbumController.aid, playAlbumController.vid,
					expandableListUpdateGroupCallBack);
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Counts the non-empty months across all years and returns that count minus one, so -1 means
	 * none.
	 */
	private int currentVideoInGroupPosition(AlbumNewListByDateBean albumNewListByDate) {
		HashMap yearMap = albumNewListByDate.getYearList();
		int n = -1;
		for (String year : (Set<String>) yearMap.keySet()) {
			AlbumNewListByDateBean.MonthList monthList = (AlbumNewListByDateBean.MonthList) yearMap.get(year);
			if(monthList.size() != 0){
				if(monthList == null || monthList.size() <= 0){
					continue;
				}
				for (String month : monthList.keySet()) {
					n = monthList.get(month).size() <= 0 ? n : n + 1;
				}
			}
		}
		return n;
	}

	/**
	 * Stores the page map for curGroup, clears the progress row of curPage and selects that group;
	 * it does nothing until the paged list exists.
	 */
	public void updateExpandList(int curGroup,int curPage,HashMap<Integer, VideoListBean> videos) {
		LogInfo.log("dev_a6", "HashMap<Integer, VideoListPlayerLibs> videos.size: "+videos.size());
		if (halfEpisodeExpandListViewAdapter != null &&  halfEpisodeExpandListView != null) {
			halfEpisodeExpandListViewAdapter.setList(curGroup,videos);
			halfEpisodeExpandListView.setMeasureFlag(true);
			halfEpisodeExpandListViewAdapter.setProgressingParam(curPage, false);//请求结束
			halfEpisodeExpandListViewAdapter.notifyDataSetChanged();
			halfEpisodeExpandListView.setSelectedGroup(curPage);
			LogInfo.log("dev_a6", "playAlbumController.isList before");
		}
		
	}
	
	/**
	 * Writes the month data into updateGroupPosition, clears its progress row and selects it;
	 * unlike the callback field below, it does not expand the group.
	 */
	public void updateExpandList(AlbumNewListByDateBean albumList) {
		if (halfEpisodeExpandListViewByDateAdapter != null &&  halfEpisodeExpandListView != null) {
			LogInfo.log("dev_a", "expandableListUpdateGroupCallBack updateExpandList");
			halfEpisodeExpandListViewByDateAdapter.setList(albumList, updateGroupPosition);
			halfEpisodeExpandListViewByDateAdapter.setProgressingParam(updateGroupPosition, false);//请求结束
			halfEpisodeExpandListViewByDateAdapter.notifyDataSetChanged();
			halfEpisodeExpandListView.setSelectedGroup(updateGroupPosition);
		}
		
	}
	
	private void closeLoading() {
		if(root != null) {
			root.finish();
		}
	}
	
	/**
	 * Loads the topic's album list, cache first. The request URL, including the cache's mark id,
	 * is set only inside the cache callback, so any network stage depends on that callback having
	 * run. Success in either stage launches the topic; network failures show a toast per state,
	 * and an empty topic id shows the topic toast without a request.
	 */
	private void requestTopicPlay(final String topicId,final boolean fromTopicPage) {
	        if(!TextUtils.isEmpty(topicId)) {
	            showDialog();
	            new LetvRequest<TopicDetailInfoListBean>(mContext)
				.setCache(new VolleyDiskCache(mContext,TopicDetailInfoListBean.CACHE_KEY_TOPIC_ALBUM_LIST+topicId))
                .setRequestType(VolleyRequest.RequestManner.CACHE_FAIL_THEN_NETWORK)
                .setParser(new TopicInfoListParser())
                .setCallback(new SimpleResponse<TopicDetailInfoListBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<TopicDetailInfoListBean> request,TopicDetailInfoListBean result, DataHull dataHull,VolleyResponse.NetworkResponseState state) {
                    	cancelDialog();
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                            onFetchTopicPlayResoinseSuccess(result,topicId,fromTopicPage);
                        } else if (state == VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE) {
                            UIsUtils.showToast(mContext, R.string.net_no);
                        } else if (state == VolleyResponse.NetworkResponseState.NETWORK_ERROR) {
                            UIsUtils.showToast(mContext, R.string.net_error);
                        } else if (state == VolleyResponse.NetworkResponseState.RESULT_ERROR || state == VolleyResponse.NetworkResponseState.RESULT_NOT_UPDATE) {
                            UIsUtils.showToast(mContext, R.string.topic_player_info);
                        }
                    }
                    
                    @Override
                    public void onCacheResponse(VolleyRequest<TopicDetailInfoListBean> request,TopicDetailInfoListBean result, DataHull dataHull,VolleyResponse.CacheResponseState state) {
                        request.setUrl(MediaAssetApi.getInstance().getTopicDeatil(mContext, topicId, dataHull.getMarkId()));
                        if (state == VolleyResponse.CacheResponseState.SUCCESS) {
                            onFetchTopicPlayResoinseSuccess(result,topicId,fromTopicPage);
                        }
                    }
                    
                    @Override
                    public void onErrorReport(VolleyRequest<TopicDetailInfoListBean> request,String errorInfo) {
                        super.onErrorReport(request, errorInfo);
                    }
                }).add();
        } else {
            UIsUtils.showToast(mContext, R.string.topic_player_info);
        }
	 }
	
	/**
	 * Needs a non-empty list and a subject, otherwise it shows the topic toast. The topic id must
	 * parse as a long, and the launch code is 15 when opened from a topic page and 1 otherwise.
	 */
	private void onFetchTopicPlayResoinseSuccess(TopicDetailInfoListBean albumListBean, String topicId,
                                                 boolean fromTopicPage) {
        if (BaseTypeUtils.isListEmpty(albumListBean.getList()) || albumListBean.getSubject() == null) {
            UIsUtils.showToast(mContext, R.string.topic_player_info);
        } else {
			cancelDialog();
            if(fromTopicPage){
            	AlbumLaunchUtils.launchTopic(mContext, Long.parseLong(topicId), albumListBean.getSubject().getType(), 15);
            }else{
            	AlbumLaunchUtils.launchTopic(mContext, Long.parseLong(topicId), albumListBean.getSubject().getType(), 1);
            }
            
        }
    }
	
	
	private LoadingDialog mLoadingDialog;
    /**
     * Makes a new dialog only when none is showing and the context is a live, unrestricted
     * activity; errors while creating it are caught so the request still proceeds.
     */
    private void showDialog() {
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && !mContext.isRestricted()) {
                try {
                    mLoadingDialog = new LoadingDialog(mContext, R.string.dialog_loading);
                    mLoadingDialog.setCancelable(true);
                    mLoadingDialog.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
	/**
	 * Copies a TabTextLinkBean field by field into a HomeMetaData. Tag beans are converted one by
	 * one into SiftKVP, and an empty tag list leaves the target's list unset.
	 */
	private HomeMetaData replaceObjectModel(TabTextLinkBean obj) {
		HomeMetaData data = new HomeMetaData();
		data.setAlbumType(obj.getAlbumType());
		data.setAt(obj.getAt());
		data.setCid(obj.getCid());
		data.setCmsid(obj.getCmsid());
		data.setDuration(obj.getDuration());
		data.setEpisode(obj.getEpisode());
		data.setIs_rec(obj.getIs_rec());
		data.setIsEnd(obj.getIsEnd());
		data.setJump(obj.getJump());
		data.setMobilePic(obj.getMobilePic());
		data.setNameCn(obj.getNameCn());
		data.setNowEpisodes(obj.getNowEpisodes());
		data.setPay(obj.getPay());
		data.setPid(obj.getPid());
		data.setPlay(obj.getPlay());
		if (obj.getShowTagList() != null && obj.getShowTagList().size() > 0) {
            ArrayList<SiftKVP> tagList = new ArrayList<SiftKVP>();
            for (SiftKVPBean kp : obj.getShowTagList()) {
                SiftKVP kvp = new SiftKVP();
                kvp.setFilterKey(kp.getFilterKey());
                kvp.setId(kp.getId());
                kvp.setKey(kp.getKey());
                kvp.setKeyReplace(kp.getKeyReplace());
                kvp.setOpposite(kp.getOpposite());
                tagList.add(kvp);
            }
            data.setShowTagList(tagList);
        }
		data.setSinger(obj.getSinger());
		data.setStreamCode(obj.getStreamCode());
		data.setStreamUrl(obj.getStreamUrl());
		data.setSubTitle(obj.getSubTitle());
		data.setTag(obj.getTag());
		data.setTm(obj.getTm());
		data.setType(obj.getType());
		data.setVideoType(obj.getVideoType());
		data.setVid(obj.getVid());
		data.setWebUrl(obj.getWebUrl());
		data.setWebViewUrl(obj.getWebViewUrl());
		data.setZid(obj.getZid());
		return data;
	}
	
	/**
	 * Dismisses only a showing dialog; an exception from dismiss is caught.
	 */
	private void cancelDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			try {
				mLoadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getTagName() {
		return HalfPlayVideosFragment.class.getSimpleName();
	}
	
	/**
	 * Reads the video from the controller's current page, not from groupPosition, so it relies on
	 * curPage matching the tapped group. A different video is played, highlighted and logged, and
	 * in list mode the child above the tapped one is selected. Returns true for a new video and
	 * false for a tap on the playing one.
	 */
	private ExpandableListView.OnChildClickListener mExpListViewChildClickPlayListener =new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			if(playAlbumController!=null){
				VideoBean v1=playAlbumController.videos.get(playAlbumController.curPage).get(childPosition);
				if(playAlbumController.getVideoBean()==null||v1==null||playAlbumController.getVideoBean().getId()!=v1.getId()){
					playAlbumController.setEpisodeWatched(true);
					playAlbumController.play(v1);
					halfEpisodeExpandListViewAdapter.setCurVid(playAlbumController.vid);
					halfEpisodeExpandListViewAdapter.notifyDataSetChanged();
					LogInfo.log("dev_a6", "halfEpisodeExpandListView.setOnChildClickListener isList = true");
					refreshIntroduceText();
					StatisticsUtils.staticticsInfoPost(getActivity(), "922",v1.getNameCn(), childPosition, -1, ""+v1.getCid(), ""+v1.getPid(), ""+v1.getId(), null, null);

					if(playAlbumController.isList){
						if(childPosition>0){
							if(null!=halfEpisodeExpandListView){
								halfEpisodeExpandListView.setSelectedChild(groupPosition, childPosition-1, true); 
							}
						}
					}
					return true;
				}else{
					return false;
				}

			}else{
				return false;
			}
			
		}
	};

	/**
	 * Download variant: checks rights on the tapped child of the current page, redraws all
	 * adapters, logs the tap and always consumes the click.
	 */
	private ExpandableListView.OnChildClickListener mExpListViewChildClickDownloadListener 	
			= new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			VideoBean v1=playAlbumController.videos.get(playAlbumController.curPage).get(childPosition);
			handlerVideoDownload(v1);
			notifyAllAdapter();
			StatisticsUtils.staticticsInfoPost(getActivity(), "922",v1.getNameCn(), childPosition, -1, ""+v1.getCid(), ""+v1.getPid(), ""+v1.getId(), null, null);
			return true;
		}
	};
	
	/**
	 * Reads the video from the tapped group and child. It plays when the id differs from the
	 * controller's vid, marks that data should refresh after the play URL request, and re-runs
	 * group selection.
	 */
	private ExpandableListView.OnChildClickListener mExpListViewChildClickPlayByDateListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			if(playAlbumController!=null){
				VideoBean v1= halfEpisodeExpandListViewByDateAdapter.getGroupData().get(groupPosition).get(childPosition);
				if(v1==null||playAlbumController.vid!=v1.getId()){
					playAlbumController.play(v1);
					playAlbumController.isRefreshDataAfterRequestPlayUrl = true;
					halfEpisodeExpandListViewByDateAdapter.setCurId(playAlbumController.vid);
					halfEpisodeExpandListViewByDateAdapter.notifyDataSetChanged();
					LogInfo.log("dev_a12", "Video playAlbumController.vid: "+playAlbumController.vid);
					setSelectGroupByDate();
					refreshIntroduceText();

					StatisticsUtils.staticticsInfoPost(getActivity(), "922",v1.getNameCn(), childPosition, -1, ""+v1.getCid(), ""+v1.getPid(), ""+v1.getId(),null, null);
					return true;
				}else{
					return false;
				}

			}else{
				return false;
			}
			
		}
	};
	/**
	 * Download variant for date groups: checks rights, redraws all adapters and logs the tap; the
	 * click is consumed even when the adapter is missing.
	 */
	private ExpandableListView.OnChildClickListener mExpListViewChildClickDownloadByDateListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			if(halfEpisodeExpandListViewByDateAdapter!=null){
				VideoBean v1= halfEpisodeExpandListViewByDateAdapter.getGroupData().get(groupPosition).get(childPosition);
				handlerVideoDownload(v1);
				notifyAllAdapter();
				StatisticsUtils.staticticsInfoPost(getActivity(), "922",v1.getNameCn(), childPosition, -1, ""+v1.getCid(), ""+v1.getPid(), ""+v1.getId(), null, null);
			}
			return true;
		}
	};
	
	//展开一组时收起其他组
	private ExpandableListView.OnGroupExpandListener onGroupNotByDateExpandListener = new ExpandableListView.OnGroupExpandListener() {
		// Keeps one page open at a time and records it in curGroupExpandPosition, which
		// changeItemSelectState compares against.
		@Override
		public void onGroupExpand(int groupPosition) {
			curGroupExpandPosition = groupPosition;
			int num = halfEpisodeExpandListViewAdapter.getGroupCount();
			for (int i = 0; i < num; i++) {
				if (groupPosition != i) {
					if (halfEpisodeExpandListView.isGroupExpanded(i)) {
						halfEpisodeExpandListView.collapseGroup(i);
					}
				}
			}
		}
	};
	
	/**
	 * Same one-open-group rule for date groups. When the opened group holds the playing video with
	 * watch points, the watch points are marked as showing.
	 */
	private ExpandableListView.OnGroupExpandListener onGroupExpandByDateListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			int num = halfEpisodeExpandListViewByDateAdapter.getGroupCount();
			for (int i = 0; i < num; i++) {
				if (groupPosition != i) {
					if (halfEpisodeExpandListView.isGroupExpanded(i)) {
						halfEpisodeExpandListView.collapseGroup(i);
						LogInfo.log("dev_a", "halfEpisodeExpandListView.isGroupExpanded(i)"+i);
					}
				}
			}
			// 展开的组中有当前视频的看点时，标记看点展示中
			if (!isShowingWatch && hasWatchItemInGroup(groupPosition)) {
				isShowingWatch = true;
				LogInfo.log("dev_b", "OnGroupExpandListener 看点展示中");
			}
			
		}
	};
	
	/**
	 * Collapsing the group that holds the playing video's watch points clears the showing flag, so
	 * setUserVisibleHint stops re-reporting them.
	 */
	private ExpandableListView.OnGroupCollapseListener onGroupClickByDateListener = new ExpandableListView.OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse(int groupPosition) {
			// 收起含看点的组时，看点隐藏
			if (isShowingWatch  && hasWatchItemInGroup(groupPosition)) {
				isShowingWatch = false;
				LogInfo.log("dev_b", "看点隐藏"); 
			}
		}
	};
	
	/** 滚动时更新固定的组头 **/
	private AbsListView.OnScrollListener expandListOnScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		// Redraws the pinned group header for the first visible row on every scroll callback.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(view instanceof PinnedHeaderExpListView){
				((PinnedHeaderExpListView) view).configureHeaderView(firstVisibleItem);  
			}
			
		}
	};
	
	/**
	 * Looks up mVideoListBean at the tapped position, checks rights, redraws the adapters, and
	 * selects the row above the tap when there is one.
	 */
	private AdapterView.OnItemClickListener topicListViewItemClickListenerAllForDownload = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			VideoBean v =  mVideoListBean.get(position);
			handlerVideoDownload(v);
			notifyAllAdapter();
			if(position > 0) {
				try {
					surroundListView.setSelection(position -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Subtracts the header count to map the tapped position into mVideoListBean; for example,
	 * position 3 with one header is row 2. A different video is played and becomes both the
	 * controller's vid and the highlighted row, and the row above the tap is then selected.
	 */
	private AdapterView.OnItemClickListener topicListViewItemClickListenerAllForPlay = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			VideoBean v =  mVideoListBean.get(position - surroundListView.getHeaderViewsCount());
			if(v == null || playAlbumController.getVideoBean() == null || v.getId()!=playAlbumController.getVideoBean().getId()){
				playAlbumController.play(v);
				long vid = v.getId();
				playAlbumController.vid = vid;
				allListAdapter.setCurId(vid);
				allListAdapter.notifyDataSetChanged();
				
				if(position > 0) {
					try {
						surroundListView.setSelection(position -1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	};
	
	/**
	 * Uses the related-video path when isShowRelate holds and the episode/surround path otherwise;
	 * the choice is made again on every tap.
	 */
	private AdapterView.OnItemClickListener listViewItemClickListenerAllForPlay = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(!isShowRelate()) {
		    	onItemClickNormalVideo(position);
		    } else {
		    	onItemClickRelateVideo(position);
		    }
		}

	   // Rows come straight from the adapter. A type-1 row launches its album page with pid and
	   // vid; other rows play a new bean that carries only vid and title. The action runs 300 ms
	   // later on the calling thread's looper, and a tap on the playing vid does nothing.
	   private void onItemClickRelateVideo(int position) {
	   		final VideoBean bean = (VideoBean) allListAdapter.getItem(position);
	   		VideoBean v = getPlayVideoBean();
	   		if(v == null || bean == null || v.getVid() != bean.getVid()) {
	   			final VideoBean videoBean = new VideoBean();
	   			if(bean != null) {
	   				videoBean.setVid(bean.getVid());
	   				videoBean.setNameCn(bean.getType() != 1?bean.getTitle():bean.getPidname());
	   			}
	   			new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        if(bean == null || bean.getType() != 1) {
	                        playAlbumController.play(videoBean);
	                    } else {
	                        AlbumLaunchUtils.launch(mContext, bean.getPid(), bean.getVid(), 7);
	                    }
                    }
                }, 300);
	   		}
	   }
	    
	   // Rebuilds mVideoListBean from the episode source and maps the tap to n = position -
	   // headers. The row type in mAllDataList decides what follows. Surround rows come after the
	   // episodes and the title row, so their index is n - episodes - 1. For example, with one
	   // header, 10 episodes and no previews, position 13 gives n 12 and surround row 1.
	   private void onItemClickNormalVideo(int position) {
	        mVideoListBean.clear();

	        if(!playAlbumController.isPlayFromAlbumFlag()) {
				if(BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoListBean().getVideoInfoList())){
					if(!BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoListBean().getRecDataList())){
						mVideoListBean.addAll(playAlbumController.getTabVideoListBean().getRecDataList());
					}
				}else{
					mVideoListBean.addAll(playAlbumController.getTabVideoListBean().getVideoInfoList());
				}
	    	} else {
	    		mVideoListBean.addAll(playAlbumController.getTabVideoListData().getVideoList().getVideoInfoList());
	    	}

	    	int count = surroundListView.getHeaderViewsCount();
	    	int n = position - count;
	    	if(n >= 0) {
	    		switch(mAllDataList.get(n).getItemType()) {
	    		case VIDEO_EPISODE_ITEM:
	    			
	    			final VideoBean v = mVideoListBean.get(position - count);
	    			if (v == null || playAlbumController.getVideoBean() == null|| (v.getId()!=playAlbumController.getVideoBean().getId())) {
	    				
	    				playAlbumController.play(v);
	    				if(playAlbumController == null) {
	    					return;
	    				}
						int currPage = playAlbumController.curPage;
	    				long vid = v.getId();
	    				playAlbumController.vid = vid;
	    				allListAdapter.setCurId(vid);
	    				allListAdapter.notifyDataSetChanged();
	    				refreshIntroduceText();
	    				statisticsItemClick(v);
	    			}
	    			break;
	    		case (VIDEO_EPISODE_SURROUND_ITEM):
	    			// A surround row that carries the CMS link jumps by its link type. Other rows
	    			// record the 1-based action position and launch the album page with code 16.
	    			if(playAlbumController == null || surroundVideoList == null || surroundVideoList.size() <= 0) return;
                    final int n1 = position - count - mVideoListBean.size() - 1;
                    final VideoBean v1 = surroundVideoList.get(n1);
	    			if(v1 != null && playAlbumController.getVideoBean() != null && v1.getId() == playAlbumController.vid) {
	    				return;
	    			} 
	                if(!v1.isHaveSurrVideo() || playAlbumController.getTabOtherVideoInfo().getCmsdata().size() <= 0){
	                	StatisticsUtils.setActionProperty("h212", n1+1, "");
	                    AlbumLaunchUtils.launch(getActivity(), v1.getPid(), v1.getId(), 16);
	                }else{
	                	surroundJump(getActivity(),playAlbumController.getTabOtherVideoInfo().getCmsdata().get(0));
	                }
	                issurroundItemClick = true;
	                // 周边视频的点击统计
                	LogInfo.LogStatistics("周边视频的点击,name="+v1.getNameCn());
                	StatisticsUtils.setPlayInfoRef(2);
                    surroundStatistics(n1,v1);
	    			break;
	    		default:
	    			break;
	    		
	    		}
	    	}
	    	
	    }
	};

	/**
	 * Reads the tapped row from the controller's current page after subtracting the list's
	 * headers.
	 */
	private AdapterView.OnItemClickListener listViewItemClickListenerAllForDownload = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			int count = surroundListView.getHeaderViewsCount();
			VideoBean v = playAlbumController.videos.get(playAlbumController.curPage).get(position-count);
			handlerVideoDownload(v);
		}
	};

	/**
	 * Ignores the tap when curPage is not positive, the page is absent or the position is past its
	 * end.
	 */
	private AdapterView.OnItemClickListener expandGridItemClickListenerForDownload = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(playAlbumController == null || getActivity() == null || halfEpisodeExpandListViewAdapter == null){
				return;
			}
			if(playAlbumController.videos!=null&&playAlbumController.videos.size()>0&&playAlbumController.curPage>0){
				if(playAlbumController.videos.get(playAlbumController.curPage)!=null&&position<playAlbumController.videos.get(playAlbumController.curPage).size()){
					VideoBean v = playAlbumController.videos.get(playAlbumController.curPage).get(position);
					handlerVideoDownload(v);
				}else{
					return;
				}
			}
	}};
	
	/**
	 * Taps inside a page's grid index the controller's current page map. The tap is ignored when
	 * curPage is not positive, the page is absent, the position is past its end, or the video is
	 * already playing.
	 */
	private AdapterView.OnItemClickListener expandGridItemClickListenerForPlay = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(playAlbumController == null || getActivity() == null || halfEpisodeExpandListViewAdapter == null){
				return;
			}
			if(playAlbumController.videos!=null&&playAlbumController.videos.size()>0&&playAlbumController.curPage>0){
				if(playAlbumController.videos.get(playAlbumController.curPage) != null && position < playAlbumController.videos.get(playAlbumController.curPage).size()) {
					VideoBean v = playAlbumController.videos.get(playAlbumController.curPage).get(position);
					if(v!=null&&playAlbumController.getVideoBean()!=null&&v.getId()==playAlbumController.getVideoBean().getId()){
						return;
					}else{
						playAlbumController.play(v);
						if (playAlbumController == null) {
							return;
						}
						halfEpisodeExpandListViewAdapter.setCurVid(playAlbumController.vid);
						halfEpisodeExpandListViewAdapter.notifyDataSetChanged();
						StatisticsUtils.staticticsInfoPost(getActivity(), "922", v.getNameCn(), position, -1, ""+v.getCid(), ""+v.getPid(), ""+v.getId(), null, null);
						return;
					}
				}else{
					return;
				}		
			}
		}
	};

	/**
	 * Checks the position against mVideoGridBean, then moves the highlight and scrolls with no
	 * delay before playing. Unlike the list listeners, it also plays a tap on the video already
	 * playing.
	 */
	private AdapterView.OnItemClickListener gridItemClickListenerForPlay = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(playAlbumController == null || getActivity() == null || gridAdapter == null || position < 0 || position >= mVideoGridBean.size()) return;
			
			final VideoBean v = mVideoGridBean.get(position);
			
			gridAdapter.setCurId(v.getId());
			gridAdapter.notifyDataSetChanged();
			smoothToSpecifyPostion(position, 0);
			playAlbumController.setEpisodeWatched(true);
			if(playAlbumController != null){
				if(v != null){
					playAlbumController.play(v);
				}
			}
			statisticsItemClick(v);
		}
	};
	
	/**
	 * Reads from the controller's current page map rather than from mVideoGridBean.
	 */
	private AdapterView.OnItemClickListener gridItemClickListenerForDownload = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			VideoBean v = playAlbumController.videos.get(playAlbumController.curPage).get(position);
			handlerVideoDownload(v);
				
		}
	};

	// 周边视频点击
	private AdapterView.OnItemClickListener surroundItemClickListenerForPlay = new AdapterView.OnItemClickListener() {

		// Serves both the grid-header list and the expandable footer list. The header count is
		// subtracted only for style 1 when surroundListView exists, and a tap on the header then
		// gives a negative position that is ignored. A row other than the playing one either jumps
		// through the first CMS link or launches its album with code 16.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(playAlbumController == null || surroundVideoList == null || surroundVideoList.size() <= 0) {
				return;
			}
			if(mCurrentStyle == GRIDVIEW_LIST_CONSTANT && surroundListView != null) {
				position -= surroundListView.getHeaderViewsCount();
			}
			if(position < 0) {
				return;
			}
			VideoBean v = surroundVideoList.get(position);
			if(v == null || playAlbumController.getVideoBean() == null || v.getId() != playAlbumController.vid) {
				if(!v.isHaveSurrVideo() || playAlbumController.getTabOtherVideoInfo().getCmsdata().size() <= 0) {
					StatisticsUtils.setActionProperty("h212", position + 1, "");
					AlbumLaunchUtils.launch(getActivity(), v.getPid(), v.getId(), 16);
				} else {
					surroundJump(getActivity(), playAlbumController.getTabOtherVideoInfo().getCmsdata().get(0));
				}
				issurroundItemClick = true;
				StatisticsUtils.setPlayInfoRef(2);
				LogInfo.LogStatistics("周边视频的点击,name=" + v.getNameCn());
				surroundStatistics(position, v);
			}
		}
	};

	/**
	 * Passed to requestAlbumListInfo. It stores the fetched pages, clears the progress row and
	 * selects the group, and does nothing if the paged list was never built.
	 */
	public ExpandableListUpdateGroupNotByDateCallBack expandableListUpdateGroupNotByDateCallBack = new ExpandableListUpdateGroupNotByDateCallBack() {
		@Override
		public void updateExpandList(int curGroup, int curPage, HashMap<Integer, VideoListBean> videos) {
			LogInfo.log("dev_a6", "HashMap<Integer, VideoListPlayerLibs> videos.size: " + videos.size());
			if (halfEpisodeExpandListViewAdapter != null && halfEpisodeExpandListView != null) {
				halfEpisodeExpandListViewAdapter.setList(curGroup, videos);
				halfEpisodeExpandListView.setMeasureFlag(true);
				halfEpisodeExpandListViewAdapter.setProgressingParam(curPage, false);
				halfEpisodeExpandListViewAdapter.notifyDataSetChanged();
				halfEpisodeExpandListView.setSelectedGroup(curPage);
				LogInfo.log("dev_a6", "playAlbumController.isList before");
			}
		}
	};

	/**
	 * Writes the month into updateGroupPosition and, unlike updateExpandList above, also expands
	 * that group.
	 */
	public ExpandableListUpdateGroupCallBack expandableListUpdateGroupCallBack = new ExpandableListUpdateGroupCallBack() {
		@Override
		public void updateExpandList(AlbumNewListByDateBean albumList) {
			if (halfEpisodeExpandListViewByDateAdapter != null && halfEpisodeExpandListView != null) {
				LogInfo.log("dev_a", "expandableListUpdateGroupCallBack updateExpandList");
				halfEpisodeExpandListViewByDateAdapter.setList(albumList, updateGroupPosition);
				halfEpisodeExpandListViewByDateAdapter.setProgressingParam(updateGroupPosition, false);
				halfEpisodeExpandListViewByDateAdapter.notifyDataSetChanged();
				halfEpisodeExpandListView.expandGroup(updateGroupPosition);
				halfEpisodeExpandListView.setSelectedGroup(updateGroupPosition);
			}
		}
	};

	// 周边视频跳转
	public void surroundJump(Context context, TabTextLinkBean item){
        // Offline, shows a toast and stops. Otherwise it dispatches on the link's at value: 1
        // opens a video page, or for type 4 first fetches the topic; 2 opens by vid alone; 4
        // passes the web URL to UIControllerUtils.gotoWeb; 5 opens the in-app web view with the
        // title. Other values and null URLs do nothing.
        if(!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mActivity, LetvTools.getTextFromServer(
                    mContext, "100008", context.getString(R.string.load_data_no_net_playerlibs)));
            return;
        }
		switch(item.getAt()) {

		case 1:
			if(item.getType() != 4){
				AlbumLaunchUtils.launch(context, item.getPid(), item.getVid(), 2);
			}else{
				// 专辑跳转
				requestTopicPlay(item.getZid(),false);
	        }
			break;
		case 2:
			AlbumLaunchUtils.launch(context, 0, item.getVid(), 2);
			break;
		case 4:
			String url = item.getWebUrl();
			if (url != null) {
				UIControllerUtils.gotoWeb(context, LetvUtils.checkUrl(url));
			}
			break;
		case 5:
			String url1 = item.getWebViewUrl();
			if (url1 != null) {
				LetvWebViewActivity.launch(context, LetvUtils.checkUrl(url1),item.getNameCn());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getContainerId() {
		return R.id.play_album_full_episode;
	}
	
	/**
	 * One-shot flag set by creteVideosTopicItemGridList so that the next createVideosGrid uses the
	 * topic count formatter; createVideosGrid clears it.
	 */
	private boolean mIsTopicVlistFlag = false;
	
	/**
	 * Switches to the paged expandable layout for a topic larger than one page. It hides the other
	 * layouts, inflates this one if needed, resets to page 1 with the given total and builds the
	 * list.
	 */
	private void createVideosTopicItemExpList(TabTopicVideoListBean tabTopicVlistResult, int totle) {
		if(mListLayoutView != null) {
			mListLayoutView.setVisibility(View.GONE);
		}
		if(mGridLayoutView != null) {
			mGridLayoutView.setVisibility(View.GONE);
		}
		if(mExpandableListLayoutView == null) {
			initExpandableListView();
		}
		mExpandableListLayoutView.setVisibility(View.VISIBLE);
		
		playAlbumController.curPage = 1;
		
		playAlbumController.totle = totle; 
		createExpandList();
	}

	/**
	 * Switches to the grid layout for a topic that fits in one page, inflating the grid stub if
	 * needed, and sets the one-shot topic flag before building.
	 */
	private void creteVideosTopicItemGridList(TabTopicVideoListBean tabTopicVlistResult) {
	    
		if(mListLayoutView != null) {
			mListLayoutView.setVisibility(View.GONE);
		}
		if(mExpandableListLayoutView != null) {
			mExpandableListLayoutView.setVisibility(View.GONE);
		}
		if(mGridLayoutView == null) {
			initGridView();
		}
		mGridLayoutView.setVisibility(View.VISIBLE);
		mIsTopicVlistFlag = true;
		createVideosGrid();
	}
	
	/**
	 * Rebuilds the topic list with a fresh header. Rows come from the first source that is not
	 * empty: the item bean's videos, the tab bean's videos, the tab bean's recommendations, then
	 * the item bean's recommendations. In the recommendation cases the bean's own video is put
	 * first. Download state comes from the controller here, while the click listener follows
	 * isDownload.
	 */
	private void createVideosTopicItemList() {
		closeLoading();
		if(mListViewHeaderView != null && surroundListView.getHeaderViewsCount() > 0){
			surroundListView.removeHeaderView(mListViewHeaderView);
		    mListViewHeaderView = null;
		}
		inflateListViewHeader();
		if(mGridLayoutView != null) {
			mGridLayoutView.setVisibility(View.GONE);
		}
		if(mExpandableListLayoutView != null) {
			mExpandableListLayoutView.setVisibility(View.GONE);
		}
		if(mListLayoutView == null) initListView();
		mListLayoutView.setVisibility(View.VISIBLE);
		
		boolean isDispSuccess = dispTopicVListVideosNum();
		if(mVideoListBean == null) {
			mVideoListBean = new ArrayList<VideoBean>();
		}
		mVideoListBean.clear();
		if(playAlbumController.getTabVideoItemListBean() == null ||  BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoItemListBean().getVideoInfoList())){
			if(playAlbumController.getTabVideoListBean() == null || BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoListBean().getVideoInfoList())){
				if(playAlbumController.getTabVideoListBean() == null || BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoListBean().getRecDataList())){
					if(playAlbumController.getTabVideoItemListBean()==null||BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoItemListBean().getRecDataList())){
						
						if(playAlbumController.getTabVideoItemListBean()!=null&&!BaseTypeUtils.isListEmpty(playAlbumController.getTabVideoItemListBean().getVideoInfoList())){
							mVideoListBean.addAll(playAlbumController.getTabVideoItemListBean().getVideoInfoList());
							addToVideoListBean(playAlbumController.getTabVideoItemListBean().getSelfVideo());
						}
					}else{
						mVideoListBean.addAll(playAlbumController.getTabVideoItemListBean().getRecDataList());
						addToVideoListBean(playAlbumController.getTabVideoItemListBean().getSelfVideo());
					}
					
				}else{
					mVideoListBean.addAll(playAlbumController.getTabVideoListBean().getRecDataList());
					addToVideoListBean(playAlbumController.getTabVideoListBean().getSelfVideo());
				}
				
			}else{
				mVideoListBean.addAll(playAlbumController.getTabVideoListBean().getVideoInfoList());
			}
			
		}else{
			mVideoListBean.addAll(playAlbumController.getTabVideoItemListBean().getVideoInfoList());
		}
		
		boolean isDownloadState = playAlbumController.isDownloadState;
		if (allListAdapter == null) {
			allListAdapter = new NewDetailHalfVideosListAdapter(this.getActivity());
			allListAdapter.setIsLandscape(isLandscape);
		}
		allListAdapter.setList(mVideoListBean);
		long vid = playAlbumController.getVid();
		allListAdapter.setCurId(vid);
		allListAdapter.setDownload(isDownloadState);
		if(!isLandscape){
			if(isDispSuccess) {
				surroundListView.addHeaderView(mListViewHeaderView, null, false); 
			}
			addFiveScreenLogoImageViewBelowListView();
		}
		surroundListView.setAdapter(allListAdapter);
		reportSurround();
		if(!isDownload) {
			surroundListView.setOnItemClickListener(topicListViewItemClickListenerAllForPlay);
		}else {
			surroundListView.setOnItemClickListener(topicListViewItemClickListenerAllForDownload);
		}
	}
	
	/**
	 * Any non-success state shows the in-page error; success acts only on topic video list
	 * results.
	 */
	@Override
	public void onNetworkResponse(VolleyRequest<? extends LetvBaseBean> volleyRequet, LetvBaseBean result, DataHull dataHull,
			VolleyResponse.NetworkResponseState state) {
		if(state!=VolleyResponse.NetworkResponseState.SUCCESS){
			root.netError(false);
		}else{
			if (result instanceof TabTopicVideoListBean) {
				handleVideoListResponse((TabTopicVideoListBean) result);
			}
		}
	}

	/**
	 * A successful cache read renders topic results as well, so one request can render both from
	 * cache and from the network.
	 */
	@Override
	public void onCacheResponse(VolleyRequest<? extends LetvBaseBean> volleyRequet, LetvBaseBean result, DataHull dataHull,
			VolleyResponse.CacheResponseState state) {
		if (state == VolleyResponse.CacheResponseState.SUCCESS) {
			if (result instanceof TabTopicVideoListBean) {
				handleVideoListResponse((TabTopicVideoListBean) result);
			}
		}
	}

	@Override
	public void onErrorReport(VolleyRequest<? extends LetvBaseBean> volleyRequet, String errorInfo) {
	}
	/**
	 * Renders when the topic bean has videos or, failing that, recommendations; with neither
	 * nothing changes.
	 */
	private void handleVideoListResponse(TabTopicVideoListBean tabTopicVlistResult) {
	    if (tabTopicVlistResult.getTabVideoListBean()== null || tabTopicVlistResult.getTabVideoListBean().getVideoInfoList() == null || tabTopicVlistResult.getTabVideoListBean().getVideoInfoList().size() <= 0 ) {
            if (tabTopicVlistResult.getTabVideoListBean() != null && tabTopicVlistResult.getTabVideoListBean().getRecDataList() != null && tabTopicVlistResult.getTabVideoListBean().getRecDataList().size() > 0) {
                showTopicAlbumView(tabTopicVlistResult.getTabVideoListBean().getStyle(), tabTopicVlistResult.getTabVideoListBean().getTotalNum(), tabTopicVlistResult);
            }
        } else {
            showTopicAlbumView(tabTopicVlistResult.getTabVideoListBean().getStyle(), tabTopicVlistResult.getTabVideoListBean().getTotalNum(), tabTopicVlistResult);
        }
	}

	/**
	 * A non-numeric total counts as 0. Style "1" chooses between grid and paged list, and style
	 * "2" between flat and paged list, by comparing the total with the controller's page size; for
	 * example, total 250 with page size 100 goes to the paged list. Other styles are not rendered.
	 */
	private void showTopicAlbumView(String style, String totalNum, TabTopicVideoListBean tabTopicVlistResult) {
        int totle = 0;
        if (!TextUtils.isEmpty(totalNum) && TextUtils.isDigitsOnly(totalNum)) {
            totle = Integer.valueOf(totalNum);
        }
        if (style.equals(GRIDVIEW_LIST_CONSTANT_STR)) {
            // 网格样式，总数超过一页时用展开列表
            if (totle <= playAlbumController.pageSize) {
                creteVideosTopicItemGridList(tabTopicVlistResult);
            } else {
                createVideosTopicItemExpList(tabTopicVlistResult, totle);
            }

        } else if (style.equals(VIDEO_LIST_CONSTANT_STR)) {
            // 列表样式，总数超过一页时用展开列表
            if (totle <= playAlbumController.pageSize) {
                createVideosTopicItemList();
            } else {
                createVideosTopicItemExpList(tabTopicVlistResult, totle);
            }
        }
	}
	
	/**
	 * No loader is created: this returns null, and the other two loader callbacks do nothing.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	
	/**
	 * Redraws whichever of the four adapters exist; an adapter not yet built is skipped.
	 */
	private void notifyAllAdapter() {
		if(gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
		if(allListAdapter != null) {
			allListAdapter.notifyDataSetChanged();
		}
		if(halfEpisodeExpandListViewAdapter != null){
			halfEpisodeExpandListViewAdapter.notifyDataSetChanged();
		}
		if(halfEpisodeExpandListViewByDateAdapter != null){
			halfEpisodeExpandListViewByDateAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * Delivered after a landscape reload registered through setFullRefreshData. On failure, or
	 * when the fragment is detached, it shows the full-page net error; otherwise it builds the
	 * lists as onActivityCreated would.
	 */
	@Override
	public void refreshDataForFull(boolean sucess) {
		if(!sucess || null == getActivity()) {
			root.fullNetError(true);
		} else {
			LogInfo.log("dev_c", "refreshDataForFull");
			closeLoading();
			createVideos();
			handlerData();
		}
	}

	/**
	 * Redraws every existing adapter once the download query finishes.
	 */
	@Override
	public void onQueryDownloadVideoComplete() {
		notifyAllAdapter();
	}


}
