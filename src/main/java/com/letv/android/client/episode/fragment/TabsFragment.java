/*
 * Drives the lower half of the album play screen: a tab ViewPager plus a bottom bar with comment,
 * favorite, download, share and app buttons. Work starts in update(): when the play flow publishes
 * RequestCombineParams, it picks topic or album mode from the activity's launch mode and starts a
 * RequestCombineDataTask. The cache and network callbacks store the returned tab bean and call
 * showEpisodeData or showTopicEpisodeData, which set the normal-video flag, build or refresh the
 * pager adapter and re-evaluate the bottom bar. State is shared with PlayAlbumController: this
 * fragment registers as its tabsBaseCallBack, pushes tab data and request params into it, and
 * signals its sub-page callbacks with state 9. onCreateView must have run before update or any
 * response arrives, since those paths use the root layout and the buttons.
 */
package com.letv.android.client.episode.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.LetvSDK;
import com.letv.android.client.activity.AlbumPlayActivity;
import com.letv.android.client.constant.LetvSDKConstant;
import com.letv.android.client.episode.PlayAlbumController;
import com.letv.android.client.episode.adapter.DetailPlayPagerAdapterPlayerLibs;
import com.letv.android.client.episode.callback.PlayAlbumControllerCallBack;
import com.letv.android.client.episode.callback.PlayControllerCallBackPlayerLibs;
import com.letv.android.client.episode.request.ICommonRequestCallback;
import com.letv.android.client.episode.request.RequestCombineDataTask;
import com.letv.android.client.fragment.LetvBaseFragment;
import com.letv.android.client.utils.ToastUtils;
import com.letv.android.client.view.PublicLoadLayout;
import com.letv.business.flow.album.AlbumPlayFlowObservable;
import com.letv.business.flow.album.PlayObservable;
import com.letv.core.bean.AlbumNew;
import com.letv.core.bean.DataHull;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.bean.TabAllDataBean;
import com.letv.core.bean.TabTopicAllDataBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.db.DBManager;
import com.letv.core.db.PreferencesManager;
import com.letv.core.utils.LetvTools;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.NetworkUtils;
import com.letv.core.utils.StatisticsUtils;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.datastatistics.util.PageIdConstant;

import java.util.Observable;
import java.util.Observer;

/**
 * Receives combine-data results, the load layout's retry, observable events from the play flow and
 * controller notifications through the interfaces it implements.
 */
public class TabsFragment extends LetvBaseFragment implements ICommonRequestCallback,
        PlayControllerCallBackPlayerLibs, PublicLoadLayout.RefreshData, Observer, PlayAlbumControllerCallBack {

    // tab fragment left bottom button group and share and app list----start
    public LinearLayout mTabsBottomBtn;
    /**
     * Public so other classes can reach the comment entry; its text switches to the comment hint
     * once the user is logged in, and update() hides it in topic mode.
     */
    public TextView halfPlayControllerEdit;
    private ImageView halfPlayControllerFavorite;
    private ImageView halfPlayControllerDownload;
    private ImageView halfPlayControllerShare;
    private ImageView halfPlayControllerApp;
    /**
     * Created lazily by the first showEpisodeData call; onCreateView clears it on a recreated view
     * so the new ViewPager gets a new adapter.
     */
    private DetailPlayPagerAdapterPlayerLibs viewPagerAdapter;
    // ----end
    private RequestCombineDataTask mRequestCombineDataTask;
    private boolean isCacheSuccess = false;
    /**
     * Last parameters received through update(); refreshData reuses them for a retry, so a retry
     * before the first update does nothing.
     */
    private AlbumPlayFlowObservable.RequestCombineParams mRequestCombineParams;

    public static final int RESULT_OK = 1;
    /**
     * Both beans start non-null so the show methods can run before any response; a response
     * replaces a bean only when the result has the matching type.
     */
    private TabAllDataBean mTabAllDataBean = new TabAllDataBean();
    private TabTopicAllDataBean mTabTopicAllDataBean = new TabTopicAllDataBean();
    public boolean isVarietyShow = false;
    /**
     * Copied from the tab data on every display; it selects which download check applies, the
     * album's for normal videos and the video bean's otherwise.
     */
    private boolean mIsVideoNormal = false;
    /**
     * Tab constants 0 to 3, returned by judgeVideoTabText and passed to the pager adapter as its
     * column value.
     */
    private static final int TAB_TYPE_EPISODE = 0;
    // 节目
    private static final int TAB_TYPE_PROGRAM = TAB_TYPE_EPISODE + 1;
    // 节目预告
    private static final int TAB_TYPE_LIST = TAB_TYPE_PROGRAM + 1;
    // 相关
    private static final int TAB_TYPE_RELATED = TAB_TYPE_LIST + 1;
    /**
     * Compared against the video's type key in judgeVideoTabText.
     */
    private static final String VIDEONORMAL = "180001";

    /**
     * Taken from the host in onCreateView when it is an AlbumPlayActivity; click handlers,
     * showEpisodeData and the notify helpers all read it.
     */
    public PlayAlbumController playAlbumController;

    /**
     * Reset by update() before each request, then read by the task and by both response callbacks
     * to decide whether a topic or an album bean is expected.
     */
    private int mLaunchMode = LAUNCH_MODE_ALBUM;
    public static final int LAUNCH_MODE_TOPIC = 1;
    public static final int LAUNCH_MODE_ALBUM = 2;
    /**
     * Set to true when the user starts dragging the pager; only ever set to true in this class.
     */
    public boolean isSlide = false;

    /**
     * These three are static, so a pending comment request outlives this fragment instance;
     * replyText fills them when the user is not logged in, and onLoginSuccess consumes them.
     */
    private static boolean sIsLoginForEditComment = false;
    private static String mHint = "";
    private static boolean mIsComment = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives activity recreation, so its fields carry over;
        // onCreateView then gives the new pager a new adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The page wrapper supplies the loading, network-error and data-error states used by the
        // request callbacks; every findViewById in this class goes through it.
        mRootLayout = PublicLoadLayout.createPage(getActivity(),
                R.layout.letv_detailplay_album_lower_playerlibs);

        // Registering as the controller's tabs callback lets the controller reach this fragment,
        // for example through notify(int).
        if (getActivity() instanceof AlbumPlayActivity) {
            playAlbumController = ((AlbumPlayActivity) getActivity()).getPlayAlbumController();
            playAlbumController.tabsBaseCallBack = this;
        }
        // Loads the toast and message strings before the listeners are installed, because the
        // click handlers show those strings.
        intConfigData();
        initUI();

        initListener();
        // With the instance retained, a recreated view still holds the old adapter bound to the
        // old pager. Clearing it and calling showEpisodeData rebuilds an adapter from the kept
        // mTabAllDataBean. On a first creation the adapter is null, so nothing happens until data
        // arrives.
        if (viewPagerAdapter != null) {
            viewPagerAdapter = null;
            showEpisodeData();
        }
        return mRootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-checks login each time the fragment starts, so a login made on another screen swaps
        // in the comment hint.
        showCommentStatus();
    }

    private void intConfigData() {
        // Each message is fetched by key from server-provided text, with the local string as
        // fallback.
        mDefaultTextUnDownloadTextUrl = LetvTools.getTextFromServer(mContext, "100016",
                getString(R.string.half_bottom_download_unable));
        mOptionBottomNoNetText = LetvTools.getTextFromServer(mContext, "500003",
                getString(R.string.load_data_no_net_playerlibs));
        mFavoriteMessage = getString(R.string.collection_success);
        mCancelFavoriteMessage = getString(R.string.collection_cancel);
    }

    private void initUI() {
        tabLayout = (ViewGroup) mRootLayout.findViewById(R.id.detailplay_half_detail_indicator);
        mTabsBottomBtn = (LinearLayout) mRootLayout
                .findViewById(R.id.detailplay_half_controller_play);
        halfPlayControllerEdit = (TextView) mRootLayout
                .findViewById(R.id.detailplay_half_controller_edit);
        halfPlayControllerFavorite = (ImageView) mRootLayout
                .findViewById(R.id.controller_favorite);
        halfPlayControllerDownload = (ImageView) mRootLayout
                .findViewById(R.id.controller_download);
        // Download starts disabled with the disabled image; only updateDownloadIconState makes it
        // clickable after data has arrived.
        halfPlayControllerDownload.setClickable(false);
        halfPlayControllerDownload
                .setImageResource(R.drawable.letv_play_controller_download_disable_playerlibs);
        halfPlayControllerShare = (ImageView) mRootLayout.findViewById(R.id.controller_share);
        halfPlayControllerApp = (ImageView) mRootLayout.findViewById(R.id.controller_app);
        // hide the favorite button for launch modes 14 and 15
        if (mContext instanceof AlbumPlayActivity) {
            int launchMode = ((AlbumPlayActivity) mContext).mLaunchMode;
            if (launchMode == 14 || launchMode == 15) {
                halfPlayControllerFavorite.setVisibility(View.GONE);
            }
        }
    }

    public void setCommentFragmentSelected() {

    }

    private ViewGroup tabLayout;
    private PublicLoadLayout mRootLayout;

    private void initListener() {
        halfPlayControllerEdit.setOnClickListener(editClick);
        halfPlayControllerDownload.setOnClickListener(downloadClick);
        halfPlayControllerShare.setOnClickListener(shareClick);
        halfPlayControllerFavorite.setOnClickListener(favoriteClick);
        halfPlayControllerApp.setOnClickListener(appClick);
        // A logged-in user sees the comment hint instead of the layout's default text.
        if (PreferencesManager.getInstance(mContext).isLogin()) {
            halfPlayControllerEdit.setText(R.string.detail_half_comment_edit_text_hint);
        }
        // The load layout's retry action calls back into refreshData.
        mRootLayout.setRefreshData(this);
    }

    /**
     * Called after each data display to enable all five buttons. The callers then run
     * showBottomBarStatus, which makes download non-clickable again, and updateDownloadIconState,
     * which decides its final state. For example, online: true, then false, then true.
     */
    private void setStatusBarClickStatus() {

        halfPlayControllerEdit.setClickable(true);
        halfPlayControllerDownload.setClickable(true);
        halfPlayControllerShare.setClickable(true);
        halfPlayControllerFavorite.setClickable(true);
        halfPlayControllerApp.setClickable(true);
    }

    /**
     * 应用推荐是否展示
     */
    private void showAppRecommendStatus() {
        if (PreferencesManager.getInstance(mContext).getChannelRecommendSwitch()) {
            halfPlayControllerApp.setVisibility(View.VISIBLE);
            if (NetworkUtils.isNetworkAvailable(mContext)) {
            }
        }
    }

    /**
     * 编辑点评LOGIN
     */
    private void showCommentStatus() {
        if (PreferencesManager.getInstance(mContext).isLogin()) {
            halfPlayControllerEdit.setText(R.string.detail_half_comment_edit_text_hint);
        }
    }

    /**
     * Refreshes the comment text, and when a network is available sets the app button's normal
     * image. It ends by making download non-clickable, so every caller follows it with
     * updateDownloadIconState.
     */
    private void showBottomBarStatus() {
        showCommentStatus();
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (playAlbumController.getPid() > 0) {
                playAlbumController.getPid();
            } else {
                playAlbumController.getVid();
            }
            halfPlayControllerApp
                    .setImageResource(R.drawable.letv_play_controller_app_nomral_playerlibs);
        }
        initDownloadIconState();
    }

    private String mDefaultTextUnDownloadTextUrl;
    private String mOptionBottomNoNetText;

    private void initDownloadIconState() {

        halfPlayControllerDownload.setClickable(false);
    }

    /**
     * The two checks split on mIsVideoNormal, and in either branch the button ends up clickable
     * exactly when a network is available. So while offline, download is not clickable whatever
     * the video allows.
     */
    public void updateDownloadIconState() {

        if (isCanSingleVideoDownload() || isCanNormalVideoDownload()) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                halfPlayControllerDownload.setClickable(true);
            } else {
                halfPlayControllerDownload.setClickable(false);
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                halfPlayControllerDownload.setClickable(true);
            } else {
                halfPlayControllerDownload.setClickable(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Starts a new top-level comment with the default hint through replyText, which handles login
     * and network, then posts a click statistic.
     */
    private View.OnClickListener editClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            replyText(getString(R.string.detail_half_comment_edit_text_hint), true);
            LogInfo.LogStatistics("comment click");
            StatisticsUtils.staticticsInfoPost(mContext, "0", "82", null,
                    3, null,
                    "031", null, null, null, null, null);

        }
    };

    /**
     * Offline shows the no-network toast. Online with a downloadable video, only a normal video
     * raises the host SDK's download event, carrying an empty VideoBean. An undownloadable video
     * shows the unable-to-download toast. The statistic is posted whenever a video bean exists,
     * whether or not the download went ahead.
     */
    private View.OnClickListener downloadClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                if (isCanSingleVideoDownload() || isCanNormalVideoDownload()) {
                    if (mIsVideoNormal) {
                        // as the full-screen cache button: the host opens its download picker
                        LetvSDK.getInstance().getCallBack().onEvent(LetvSDKConstant.EVENT_CLICK_DOWNLOAD,
                                "event_click_download", new VideoBean(), "点击了下载按钮");
                    }
                } else {
                    ToastUtils.showToast(mContext, mDefaultTextUnDownloadTextUrl);
                }
                if (playAlbumController.getVideoBean() != null) {
                    LogInfo.LogStatistics("缓存");
                    StatisticsUtils.staticticsInfoPost(playAlbumController.getActivity(), "0", "h22", "0006",
                            2, null, PageIdConstant.halpPlayPage,
                            playAlbumController.getVideoBean().getCid() + "",
                            playAlbumController.getVideoBean().getPid() + "", playAlbumController.vid + "", null, null);
                }
            } else {
                ToastUtils.showToast(mContext, mOptionBottomNoNetText);
            }
        }
    };

    /**
     * Online, only a statistic is posted; offline, the no-network toast is shown.
     */
    private View.OnClickListener appClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                LogInfo.LogStatistics("点播--应用推荐");
                StatisticsUtils.staticticsInfoPost(playAlbumController.getActivity(), "0", "h22", "0010",
                        5, null, PageIdConstant.halpPlayPage, null, null, null, null, null);
            } else {
                ToastUtils.showToast(mContext, mOptionBottomNoNetText);
            }

        }
    };
    /**
     * Online calls share() and, when a video bean exists, posts a statistic carrying its cid and
     * pid and the controller's vid.
     */
    private View.OnClickListener shareClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                share();
                if (playAlbumController.getVideoBean() != null) {
                    LogInfo.LogStatistics("点播--分享");
                    StatisticsUtils.staticticsInfoPost(playAlbumController.getActivity(), "0", "h22", "0007",
                            3, null, PageIdConstant.halpPlayPage,
                            playAlbumController.getVideoBean().getCid() + "",
                            playAlbumController.getVideoBean().getPid() + "", playAlbumController.vid + "", null, null);
                }
            } else {
                ToastUtils.showToast(mContext, mOptionBottomNoNetText);
            }
        }
    };

    private String mFavoriteMessage;
    private String mCancelFavoriteMessage;
    /**
     * Favorites are keyed by pid when it is positive, otherwise by vid; for example pid 0 and vid
     * 123 give key 123. The statistic's action code is chosen from the state before the toggle.
     */
    private View.OnClickListener favoriteClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                long pid = playAlbumController.getPid() > 0 ? playAlbumController.getPid()
                        : playAlbumController.getVid();
                boolean hasFavorite = DBManager.getInstance().getFavoriteTrace()
                        .hasFavoriteTrace(pid);
                LogInfo.LogStatistics("收藏");
                StatisticsUtils.staticticsInfoPost(playAlbumController.getActivity(), "3", "h22", hasFavorite ? "0009"
                        : "0008", 4, null, PageIdConstant.halpPlayPage, playAlbumController.getCid() + "",
                        playAlbumController.getPid() + "", playAlbumController.getVid() + "", null, null);

                // Toggles the favorite: an existing trace is removed, otherwise one built by
                // generateAlbumNew is saved with the current time; a toast reports which happened.
                if (DBManager.getInstance().getFavoriteTrace().hasFavoriteTrace(pid)) {
                    DBManager.getInstance().getFavoriteTrace().remove(pid);
                    ToastUtils.showToast(mContext, mCancelFavoriteMessage);
                } else {
                    DBManager.getInstance().getFavoriteTrace()
                            .saveFavoriteTrace(generateAlbumNew(pid), System.currentTimeMillis());
                    ToastUtils.showToast(mContext, mFavoriteMessage);

                }
            } else {
                ToastUtils.showToast(mContext, mOptionBottomNoNetText);
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            statisticsTabSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the start of a drag sets isSlide; page settling and idle states leave it
            // unchanged.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                LogInfo.LogStatistics("tabsfragment is scrolling");
                isSlide = true;
            }
        }
    };

    /**
     * Replays the comment request stored by replyText. A comment, or a reply with an empty stored
     * hint, reopens with the default hint. A reply reuses its stored hint, then the statics go
     * back to their defaults. Clearing the flag makes each stored request replay once.
     */
    private void onLoginSuccess() {
        if (sIsLoginForEditComment) {
            if (PreferencesManager.getInstance(mContext).isLogin()) {
                halfPlayControllerEdit.setText(R.string.detail_half_comment_edit_text_hint);
            }
            if (mIsComment || TextUtils.isEmpty(mHint)) {
                replyText(getString(R.string.detail_half_comment_edit_text_hint), mIsComment);
            } else {
                replyText(mHint, mIsComment);
                mIsComment = true;
                mHint = "";
            }
            sIsLoginForEditComment = false;
        }
    }

    private void showCommentSoftKeyboard(String hint, boolean isComment) {
        getChildFragmentManager();

    }

    /**
     * Not logged in: stores the hint and mode in the statics for onLoginSuccess. Logged in but
     * offline: shows the no-network toast and stops. Logged in and online: opens the comment input
     * only when a phone number is bound.
     */
    public void replyText(final String hint, final boolean isComment) {
        if (!PreferencesManager.getInstance(mContext).isLogin()) {
            mHint = hint;
            mIsComment = isComment;
            sIsLoginForEditComment = true; // 记录登录的东西，为了login注册使用
            LogInfo.log("Emerson", "评论登录");
        } else {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(mContext, mOptionBottomNoNetText);
                return;
            }
            if (PreferencesManager.getInstance(mContext).getUserPhoneNumberBindState()) {
                showCommentSoftKeyboard(hint, isComment);
            }
        }
    }

    /**
     * Builds the object saved as a favorite. The copy step runs when the controller has no album
     * or its album has id, aid and cid all at most 0. Otherwise the controller's album is used as
     * returned, and the id set below is not applied to it.
     */
    private AlbumNew generateAlbumNew(long id) {
        AlbumNew albumNew = new AlbumNew();
        albumNew.setId(id);
        // && binds tighter than ||, so this reads: album null, or all three of id, aid and cid at
        // most 0. For example id 0, aid 0, cid 0 builds from the video bean, while id 5 uses the
        // album.
        if (playAlbumController.getAlbum() == null || playAlbumController.getAlbum().getId() <= 0
                && playAlbumController.getAlbum().getAid() <= 0
                && playAlbumController.getAlbum().getCid() <= 0) {
            if (playAlbumController.getVideoBean() == null) {
                albumNew.setCid((int)playAlbumController.cid);

            } else {
                albumNew.setCid((int)playAlbumController.cid);
                VideoBean videoBean = playAlbumController.getVideoBean();

                if (videoBean != null) {
                    // The name falls back from nameCn to title to pidname, taking the first that
                    // is non-empty.
                    if (TextUtils.isEmpty(videoBean.getNameCn())) {
                        if (TextUtils.isEmpty(videoBean.getTitle())) {
                            albumNew.setNameCn(videoBean.getPidname());
                        } else {
                            albumNew.setNameCn(videoBean.getTitle());
                        }
                    } else {
                        albumNew.setNameCn(videoBean.getNameCn());
                    }
                    albumNew.setSubTitle(videoBean.getSubTitle());
                    albumNew.setPic320_200(videoBean.getPic320());
                    albumNew.setNowEpisodes(videoBean.getNowEpisodes());
                    albumNew.setEpisode(videoBean.getEpisode());
                    albumNew.setIsEnd(videoBean.getIsEnd());
                }
            }
        } else {
            albumNew = playAlbumController.getAlbum();
        }
        // Type is 1 when the controller has a positive pid, otherwise 3; this applies to the
        // controller's album as well when that object was taken.
        if (playAlbumController.getPid() > 0) {
            albumNew.setType(1);
        } else {
            albumNew.setType(3);
        }
        return albumNew;
    }

    /**
     * Used for videos that are not normal. It returns false for a normal video; otherwise it
     * returns the video bean's canDownload, or true when there is no bean.
     */
    private boolean isCanSingleVideoDownload() {
        boolean res = true;
        if (mIsVideoNormal) {
            res = false;
        } else {
            if (!mIsVideoNormal && playAlbumController.getVideoBean() != null) {
                res = playAlbumController.getVideoBean().canDownload();
            }
        }
        LogInfo.log("hong", "isCanSingleVideoDownload res : " + res
                + " mIsVideoNormal : " + mIsVideoNormal);
        return res;
    }

    /**
     * The counterpart for normal videos. It returns false otherwise; for a normal video it returns
     * the album's canDownload, or true when there is no album.
     */
    private boolean isCanNormalVideoDownload() {
        boolean res = true;
        if (mIsVideoNormal) {
            if (mIsVideoNormal && playAlbumController.getAlbum() != null) {
                res = playAlbumController.getAlbum().canDownload();
            }
        } else {
            res = false;
        }
        return res;
    }

    private long getFavoriteID() {
        if (playAlbumController != null) {
            return getFavId(playAlbumController.getAlbum(), playAlbumController.getVideoBean());
        }
        return 0;
    }

    /**
     * Without an album, the id comes from the video: its own id, or its pid when its type is 1.
     * With an album of type 1 the album's id is used, otherwise the video's id. A negative result
     * falls back to another id.
     */
    private long getFavId(AlbumNew album, VideoBean videoPlayerLibs) {
        long id = 0;
        LogInfo.log("hong", "getFavId album : >><< " + album
                + " videoPlayerLibs : " + videoPlayerLibs);
        if (album == null) {
            if (videoPlayerLibs != null) {
                if (videoPlayerLibs.getType() != 1) {
                    id = videoPlayerLibs.getId();
                } else {
                    LogInfo.log("hong", "getFavId album AlbumNew.Type.VRS_MANG3333");
                    id = videoPlayerLibs.getPid();
                }

                if (id < 0) {
                    id = (videoPlayerLibs.getId() <= 0) ? videoPlayerLibs.getId()
                            : videoPlayerLibs.getId();
                }
            }
        } else {
            if (album.getType() != 1) {
                id = videoPlayerLibs.getId();
            } else {
                LogInfo.log("hong", "getFavId album AlbumNew.Type.VRS_MANG111");
                id = album.getId();
            }
            if (id < 0) {
                id = (album.getId() <= 0) ? videoPlayerLibs.getId()
                        : album.getId();
            }
        }
        LogInfo.log("hong", "getFavId id : >><< " + id);
        return id;
    }

    public void setShareClickGuard(boolean enabled) {

    }

    @Override
    public void favorite() {

    }

    @Override
    public void cancelFavorite() {

    }

    @Override
    public void openDownload() {
    }

    @Override
    public void closeDownload() {
    }

    @Override
    public void share() {

    }

    /**
     * Shows the loading state and then starts the combine request. The task is created once with
     * the application context and reused, so each call only resets mode, params and callbacks. The
     * params are mirrored into the controller, and results arrive in onCacheResponse and
     * onNetworkResponse. The cast requires an AlbumPlayActivity host.
     */
    public void requestCombineData(AlbumPlayFlowObservable.RequestCombineParams param) {
        if (mRootLayout != null) {
            mRootLayout.loading(false);
        }

        if (mRequestCombineDataTask == null) {
            mRequestCombineDataTask = new RequestCombineDataTask(getActivity()
                    .getApplicationContext());
        }
        mRequestCombineDataTask.setLaunchMode(mLaunchMode);
        mRequestCombineDataTask.setParams(param.cid, param.zid, param.vid, param.pid);

        if (playAlbumController != null) {
            playAlbumController.setInitParams(param.cid, param.zid, param.vid, param.pid);
        }
        mRequestCombineDataTask.setCallBack(this);
        mRequestCombineDataTask.setControllerCallback(((AlbumPlayActivity) getActivity())
                .getPlayAlbumController());
        mRequestCombineDataTask.start();
    }

    /**
     * Success closes the loading view, stores the bean that matches the current mode and displays
     * it. RESULT_ERROR shows the data-error view, and any other failure state shows the
     * network-error view, both of which retry through refreshData.
     */
    @Override
    public void onNetworkResponse(VolleyRequest<? extends LetvBaseBean> request,
            LetvBaseBean result, DataHull dataHull, VolleyResponse.NetworkResponseState state) {
        LogInfo.log("zhuqiao", "onNetworkResponse request tab:" + state);

        if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
            mRootLayout.finish();
            if (mLaunchMode != LAUNCH_MODE_ALBUM) {
                if (result instanceof TabTopicAllDataBean) {
                    mTabTopicAllDataBean = (TabTopicAllDataBean) result;
                }
                showTopicEpisodeData();
            } else {
                if (result instanceof TabAllDataBean) {
                    mTabAllDataBean = (TabAllDataBean) result;
                }
                showEpisodeData();
            }
        } else if (state != VolleyResponse.NetworkResponseState.RESULT_ERROR) {
            mRootLayout.netError(false);
        } else {
            mRootLayout.dataError(false);
        }
    }

    /**
     * Same handling as a network success, but a failed cache read changes no view, leaving the
     * loading state for the network response. isCacheSuccess records whether this response was
     * displayed.
     */
    @Override
    public void onCacheResponse(VolleyRequest<? extends LetvBaseBean> request, LetvBaseBean result,
            DataHull dataHull, VolleyResponse.CacheResponseState state) {
        isCacheSuccess = false;
        LogInfo.log("zhuqiao", "onCacheResponse request tab:" + state);

        if (state == VolleyResponse.CacheResponseState.SUCCESS) {
            mRootLayout.finish();
            if (mLaunchMode != LAUNCH_MODE_ALBUM) {
                if (result instanceof TabTopicAllDataBean) {
                    mTabTopicAllDataBean = (TabTopicAllDataBean) result;
                }
                showTopicEpisodeData();
            } else {
                if (result instanceof TabAllDataBean) {
                    mTabAllDataBean = (TabAllDataBean) result;
                }
                showEpisodeData();
            }
            isCacheSuccess = true;
        }
    }

    @Override
    public void onErrorReport(VolleyRequest<? extends LetvBaseBean> request, String error) {
        LogInfo.log("letvhttp", "onErrorReport request tab");
        if (mLaunchMode != LAUNCH_MODE_ALBUM) {
        }
    }

    /**
     * Topic mode does not touch the pager adapter; it only updates the normal-video flag and runs
     * the bottom-bar sequence.
     */
    private void showTopicEpisodeData() {
        mTabTopicAllDataBean.getColumnNum();
        mIsVideoNormal = mTabTopicAllDataBean.isNormalVideo();
        LogInfo.log("letvhttp", "showTopicEpisodeData middle");
        setStatusBarClickStatus();
        showBottomBarStatus();
        updateDownloadIconState();
        showAppRecommendStatus();
        LogInfo.log("letvhttp", "showTopicEpisodeData after");

    }

    public void refreshBottomBarStatus() {
        showBottomBarStatus();
        showAppRecommendStatus();

    }

    /**
     * Hands the bean to the controller, derives the column from judgeVideoTabText, and treats the
     * video as paid when its pay value is 1. An existing adapter gets new params and is refreshed
     * only while attached; otherwise a new adapter on the child fragment manager is set on the
     * pager.
     */
    private void showEpisodeData() {
        if (mTabAllDataBean != null) {

            playAlbumController.setTabAllDataBean(mTabAllDataBean);
            int column = judgeVideoTabText(mTabAllDataBean.getVideoInfo(),
                    mTabAllDataBean.getAlbum());
            mIsVideoNormal = mTabAllDataBean.isNormalVideo();

            boolean isPay = mTabAllDataBean.getVideoInfo() != null
                    && mTabAllDataBean.getVideoInfo().getPay() == 1;

            if (viewPagerAdapter != null) {
                viewPagerAdapter.setParams(mIsVideoNormal, column, isPay);
                if (getActivity() != null) {
                    viewPagerAdapter.notifyDataSetChanged();
                }
            } else {
                viewPagerAdapter = new DetailPlayPagerAdapterPlayerLibs(getActivity(),
                        getChildFragmentManager());
                viewPagerAdapter.setParams(mIsVideoNormal, column, isPay);
                ((ViewPager) mRootLayout.findViewById(R.id.view_pager)).setAdapter(viewPagerAdapter);
            }
            LogInfo.log("letvhttp", "showEpisodeData middle");
            // Order matters: enable all buttons, reset the bar and download, then decide download
            // clickability from the new mIsVideoNormal.
            setStatusBarClickStatus();
            showBottomBarStatus();
            updateDownloadIconState();
            showAppRecommendStatus();
            LogInfo.log("letvhttp", "showEpisodeData after");
        }
    }

    /**
     * Returns a tab constant. No video info gives EPISODE (0), and video info without an album
     * gives RELATED (3). Otherwise the video's cid picks a rule, and any cid or condition not
     * matched leaves 0. For example, cid 4 with varietyShow 0 gives 3, while cid 4 with
     * varietyShow 1 and the VIDEONORMAL type key stays 0.
     */
    public int judgeVideoTabText(VideoBean videoInfo, AlbumNew album) {
        int result = 0;
        if (videoInfo != null) {
            if (album != null) {
                int cid = videoInfo.getCid();
                long vid = videoInfo.getId();
                switch (cid) {
                    case 1:
                    case 2:
                    case 5:
                        if (vid <= 0 || album.getPlatformVideoInfo() > 0) {
                            result = TAB_TYPE_EPISODE;
                        }
                        break;
                    case 3:
                    case 14:
                    case 20:
                    case 23:
                    case 30:
                    case 34:
                    case 1004:
                        if (album.getVarietyShow() == 1) {
                            result = TAB_TYPE_PROGRAM;
                        }
                        break;
                    case 4:
                    case 17:
                    case 22:
                        if (album.getVarietyShow() != 1) {
                            result = TAB_TYPE_RELATED;
                        } else if (!VIDEONORMAL.equals(videoInfo.getVideoTypeKey())) {
                            result = TAB_TYPE_RELATED;
                        }
                        break;
                    case 9:
                        if (album.getVarietyShow() == 1) {
                            result = TAB_TYPE_LIST;
                        }
                        break;
                    // For cid 11, a positive vid needs the VIDEONORMAL type key to give PROGRAM;
                    // without a vid, a positive platform video info count is enough.
                    case 11:
                        if (vid > 0) {
                            if (!TextUtils.isEmpty(videoInfo.getVideoTypeKey())
                                    && VIDEONORMAL.equals(videoInfo.getVideoTypeKey())) {
                                result = TAB_TYPE_PROGRAM;
                            }
                        } else if (album.getPlatformVideoInfo() > 0) {
                            result = TAB_TYPE_PROGRAM;
                        }
                        break;
                    // For cid 16 every PROGRAM result needs varietyShow 1, plus the VIDEONORMAL
                    // key when vid is positive, or a positive platform video count when it is not.
                    case 16:
                        if (vid > 0) {
                            if (VIDEONORMAL.equals(videoInfo.getVideoTypeKey())
                                    && album.getVarietyShow() == 1) {
                                result = TAB_TYPE_PROGRAM;
                            }
                        } else if (album.getVarietyShow() == 1) {
                            if (album.getPlatformVideoNum() > 0) {
                                result = TAB_TYPE_PROGRAM;
                            }
                        }
                        break;
                    default:
                        break;
                }

            } else {
                result = TAB_TYPE_RELATED;
            }
        } else {
            result = TAB_TYPE_EPISODE;
        }
        return result;
    }

    /**
     * Stores state 9 on the controller even when no videos callback is registered, then notifies
     * the callback if one exists.
     */
    private void refreshDataAfterRequestVideoUrl() {
        playAlbumController.videosCallBackState = 9;
        if (playAlbumController.videosCallBack != null) {
            playAlbumController.videosCallBack.notify(9);
        }
    }

    @Override
    public String getTagName() {
        return "TabsFragment";
    }

    @Override
    public int getContainerId() {
        return R.id.play_album_tab_contain;
    }

    /**
     * Acts only once the inherited mHasInited flag is set. String events refresh the bottom bar on
     * a network change, notify the videos page, or notify all sub-pages. Request params switch to
     * topic mode for launch modes 11 and 12, where the comment entry is hidden, or to album mode
     * otherwise, and then start the request.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (mHasInited) {
            if (data instanceof String) {
                String value = (String) data;
                if (TextUtils.equals(PlayObservable.ON_NET_CHANGE, value)) {
                    showBottomBarStatus();
                    updateDownloadIconState();
                } else if (TextUtils.equals("PlayAlbumFlowObservable13", value)) {
                    refreshDataAfterRequestVideoUrl();
                } else if (TextUtils.equals(value, "ScreenObservable1")) {
                    notifySubFragmentConfigChange();
                }
            } else if (data instanceof AlbumPlayFlowObservable.RequestCombineParams) {
                mRequestCombineParams = (AlbumPlayFlowObservable.RequestCombineParams) data;
                if (getActivity() instanceof AlbumPlayActivity) {
                    int launchMode = ((AlbumPlayActivity) getActivity()).getFlow().getLaunchMode();
                    if (launchMode == 11 || launchMode == 12) {
                        mLaunchMode = LAUNCH_MODE_TOPIC;
                        halfPlayControllerEdit.setVisibility(View.INVISIBLE);
                    } else {
                        mLaunchMode = LAUNCH_MODE_ALBUM;
                        halfPlayControllerEdit.setVisibility(View.VISIBLE);
                    }
                }
                LogInfo.log("LetvSDK", "TabsFragment  update mRequestCombineParams vid = "
                        + mRequestCombineParams.vid + "aid = " + mRequestCombineParams.pid + "cid "
                        + mRequestCombineParams.cid + "zid =" + mRequestCombineParams.zid);
                requestCombineData(mRequestCombineParams);
            }
        }
    }

    /**
     * For each of the videos, related and comment pages, stores state 9 on the controller and
     * notifies that page's callback if it is registered.
     */
    private void notifySubFragmentConfigChange() {
        playAlbumController.videosCallBackState = 9;
        if (playAlbumController.videosCallBack != null) {
            playAlbumController.videosCallBack.notify(9);
        }
        playAlbumController.relatedCallBackState = 9;
        if (playAlbumController.relatedCallBack != null) {
            playAlbumController.relatedCallBack.notify(9);
        }
        playAlbumController.commentCallBackState = 9;
        if (playAlbumController.commentCallBack != null) {
            playAlbumController.commentCallBack.notify(9);
        }
    }

    private void statisticsTabSelected(int position) {
    }

    public void destroyView() {
    }

    /**
     * Retry from the load layout's error views, reusing the last params received in update().
     */
    @Override
    public void refreshData() {
        // 刷新
        if (mRequestCombineParams != null) {
            requestCombineData(mRequestCombineParams);
        }
    }

    /**
     * State 9 from the controller re-evaluates download clickability; other states are ignored.
     */
    @Override
    public void notify(int state) {
        if (state == 9) {
            updateDownloadIconState();
        }
    }

    @Override
    public void notify(Bundle bundle) {

    }

}
