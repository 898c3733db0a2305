/*
 * Drives the full-screen (landscape) playback controller overlay. It builds the top and bottom
 * bars, the stream-quality picker, the screen-projection popup, the volume popup, the episode
 * panel, and the clock, network and battery indicators. State arrives mainly through update(),
 * which the base class's observers call with either a string tag or a notification object. The
 * string tags trigger stream re-initialisation, visibility toggles and indicator refreshes, while
 * the notification objects carry battery or volume changes. User taps go through onClick into
 * small click handlers that change the shared AlbumPlayFlow (play level, selected stream, retry)
 * and post statistics. Popup positions are computed once from on-screen button locations, and the
 * three popups are kept mutually exclusive through hidePop.
 */
package com.letv.android.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.LetvSDK;
import com.letv.android.client.album.controller.AlbumGestureController;
import com.letv.android.client.album.controller.AlbumLoadController;
import com.letv.android.client.constant.LetvSDKConstant;
import com.letv.android.client.controller.AlbumGestureObservable;
import com.letv.android.client.episode.PlayAlbumController;
import com.letv.android.client.episode.fragment.HalfPlayVideosFragment;
import com.letv.android.client.utils.LetvBlockLogic;
import com.letv.android.client.utils.ToastUtils;
import com.letv.android.client.view.LetvSeekBar;
import com.letv.android.client.view.PlayLoadLayout;
import com.letv.android.client.view.ScrollTextView;
import com.letv.android.client.view.WatchingFocusRelativeLayout;
import com.letv.android.client.webview.LetvWebViewActivity;
import com.letv.business.flow.album.AlbumPlayFlow;
import com.letv.business.flow.album.PlayObservable;
import com.letv.business.flow.album.model.AlbumStreamSupporter;
import com.letv.core.api.LetvRequest;
import com.letv.core.api.MediaAssetApi;
import com.letv.core.bean.AlbumNew;
import com.letv.core.bean.DataHull;
import com.letv.core.bean.RealPlayUrlInfoBean;
import com.letv.core.bean.TimestampBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.bean.VideoPlayerBean;
import com.letv.core.config.LetvConfig;
import com.letv.core.db.PreferencesManager;
import com.letv.core.image.ImageDownloader;
import com.letv.core.parser.RealPlayUrlInfoParser;
import com.letv.core.parser.VideoPlayerParser;
import com.letv.core.utils.LetvSDKUtils;
import com.letv.core.utils.LetvTools;
import com.letv.core.utils.LetvUtils;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.NetworkUtils;
import com.letv.core.utils.PlayUtils;
import com.letv.core.utils.StatisticsUtils;
import com.letv.core.utils.StringUtils;
import com.letv.core.utils.TipUtils;
import com.letv.core.utils.UIsUtils;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.core.volley.toolbox.SimpleResponse;
import com.letv.core.volley.toolbox.VolleyNoCache;
import com.letv.datastatistics.DataStatistics;
import com.letv.datastatistics.util.PageIdConstant;
import com.letv.pp.func.CdeHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Observable;

/**
 * Also implements the block callbacks, so stalled-playback suggestions from the block logic are
 * shown on this overlay through the fragment's handler.
 */
public class AlbumFullControllerFragment extends AlbumBaseControllerFragment implements LetvBlockLogic.OnBlockCallBack {
    /**
     * Static flag shared by every instance: clickSelectDH clears it when the stream picker opens,
     * and clickStreamBtn sets it when a quality button is tapped.
     */
    public static boolean mIsFromGlsb = false;
    /**
     * Static flag set to true just before a user-initiated pause in clickPauseOrPlay; this class
     * never resets it.
     */
    public static boolean mIsUserClick = false;

    // 标记是否是第一次初始化
    public static boolean mIsFirstInitLayout = true;

    /**
     * Written only by the download-address request callback and copied onto the playing video when
     * the collection button is tapped, so it may still be null at that point.
     */
    private String downloadUrl;
    /**
     * Cached once the projection popup has been positioned; while it is non-null, later openings
     * reuse the first computed margins.
     */
    private RelativeLayout.LayoutParams mScreenParams;
    /**
     * Cached margins for the stream picker, computed on its first opening only; see clickSelectDH.
     */
    private RelativeLayout.LayoutParams mSelectStreamParams;
    private View mScreenProjectionLayout;
    private View mStreamSelectLayout;
    private TextView mScreenProjectionButton;
    private TextView mBlockComplainTextView;
    private TextView mStreamSelectBox;
    private TextView mPushToSuperTV;
    private TextView mCacheToSuperTV;
    private TextView mDlna;
    private TextView mWindowModeButton;
    private TextView mCacheButton;
    private TextView mCollectionButton;
    private TextView mEpisodeButton;
    private RadioButton mLowButton;
    private RadioButton mStandardButton;
    private RadioButton mHighButton;
    private RadioButton mSuperHighButton;
    private RadioButton m4KButton;
    private RadioButton m1080PButton;
    private View mStreamSpreadMoreView;
    private View mTvSpreadView;
    private View mVolumeLayout;
    private SeekBar mVolumeBar;
    private ImageView mSoundEffect, mSoundDts;
    /**
     * Holds the wave animation while the sound effect is active and is cleared when it is switched
     * off.
     */
    private AnimationDrawable mAnimationDrawable;
    private TextView mFromMButton;
    /**
     * Default target for the 1080P "learn more" page; initUriLink replaces it when the server tip
     * for that key is non-empty.
     */
    private String mUriLinkString1080 = "http://m.shop.vendor.example/?cps_id=le_app_apprx_other_appbfycjds_brand_h_qr0610";
    private String mUriLinkString4K = "http://m.shop.vendor.example/?cps_id=le_app_apprx_other_appbfy1080p_brand_h_msqgcjds0701";
    private TextView mStreamIntroTextView;
    /**
     * Grey marks disabled or unselected buttons, white marks enabled ones, and the select colour
     * marks the current stream; all are resolved once in initView.
     */
    private int mColorGrey, mColorWhite, mColorSelect;
    private ImageView mStreamLogoImageView;
    /**
     * Drawable resource id, not a colour, applied as the background of disabled function buttons.
     */
    private int mBgDisable;
    /**
     * Loaded once in initView and reused by the projection and stream-picker clicks whenever no
     * network is available.
     */
    private String mNoNetworkTip;

    private ImageView mNetImageView;
    private TextView mTimeTextView;
    private ImageView mBatteryImageView;
    private View mTopRadioGroup;
    private View mBottomFrame;
    private View mTopRightView;
    private WatchingFocusRelativeLayout mWatchingFocusLayout;
    /**
     * True only while a finger is moving on the volume bar; it is passed to the gesture controller
     * so it can tell a drag apart from programmatic changes.
     */
    private boolean mIsVolumeSeekBarTouch;
    /**
     * Ensures placeSoundLayout runs on the first opening of the volume popup only, so later
     * openings keep the same margins.
     */
    private boolean mHasSoundLayoutPlaced;

    private View.OnClickListener mSwitchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.getController().half();
        }
    };

    /**
     * Builds the overlay around the given content view and immediately looks up and wires all
     * child views through initView.
     */
    public AlbumFullControllerFragment(Context context, View v) {
        super(context, v);
        initView();
    }

    /**
     * Stores the launch mode read later by initFullState and the window-play checks; call
     * initFullState again for a new value to change button visibility.
     */
    public void setLaunchMode(int mode) {
        mLaunchMode = mode;
    }

    /**
     * Marks the video as 4D; initFullState and isAllowWindowPlay hide or disable features based on
     * this flag.
     */
    public void setIs4d(boolean is4d) {
        mIs4d = is4d;
    }

    /**
     * Looks up every view, then calls super.initView after the shared fields such as mSeekBar and
     * mPlayImageView are assigned. It then attaches listeners, applies server links and
     * launch-mode restrictions, and fills the clock, network and quality labels. The step order
     * matters because the later steps use views found earlier.
     */
    @Override
    protected void initView() {
        mIsHalf = false;
        mColorGrey = mActivity.getResources().getColor(R.color.letv_color_ffa1a1a1);
        mColorWhite = mActivity.getResources().getColor(R.color.letv_color_ffffff);
        mColorSelect = mActivity.getResources().getColor(R.color.letv_color_5895ed);
        mBgDisable = R.drawable.letv_play_album_full_btn;
        mTitleTextView = (ScrollTextView) mContentView.findViewById(R.id.full_controller_title);

        mWindowModeButton = (TextView) mContentView.findViewById(R.id.full_controller_pip);

        mScreenProjectionButton = (TextView) mContentView.findViewById(R.id.full_controller_push);     //投屏

        mScreenProjectionLayout = mContentView.findViewById(R.id.full_controller_push_layout);         //投屏界面

        mPushToSuperTV = (TextView) mScreenProjectionLayout.findViewById(R.id.full_content_supertv_push);
        mCacheToSuperTV = (TextView) mScreenProjectionLayout.findViewById(R.id.full_content_supertv_download);
        mDlna = (TextView) mScreenProjectionLayout.findViewById(R.id.dlna);

        mSoundEffect = (ImageView) mContentView.findViewById(R.id.full_controller_soundeffect);

        mSoundDts = (ImageView) mContentView.findViewById(R.id.full_controller_soundedts);

        // The DTS button is shown only when the audio-effect callback reports support, and its
        // background reflects whether the effect is currently open.
        boolean isDtsSupport;
        // If querying support throws, for instance when no callback is registered, the host
        // activity is finished and the button is treated as unsupported.
        try {
            isDtsSupport = LetvSDK.getInstance().getAudioEffectCallback().isAudioEffectSupport();
        } catch (Exception e) {
            mActivity.finish();
            isDtsSupport = false;
        }
        if (!isDtsSupport) {
            mSoundDts.setVisibility(View.GONE);
        } else {
            mSoundDts.setVisibility(View.VISIBLE);
            if (!LetvSDK.getInstance().getAudioEffectCallback().isAudioEffectOpen()) {
                mSoundDts.setBackgroundResource(R.drawable.online_dts_off);
            } else {
                mSoundDts.setBackgroundResource(R.drawable.online_dts_on);
            }
        }

        mFromMButton = (TextView) mContentView.findViewById(R.id.tv_from_m);

        mCacheButton = (TextView) mContentView.findViewById(R.id.full_controller_download);           //缓存

        mCollectionButton = (TextView) mContentView.findViewById(R.id.full_controller_collection);    //收藏

        mEpisodeButton = (TextView) mContentView.findViewById(R.id.full_controller_select_episode);   //选集

        mScreenOrientationLock = (ImageView) mContentView.findViewById(R.id.full_controller_lock);

        mPlayImageView = (ImageView) mContentView.findViewById(R.id.full_controller_play);            //播放/暂停

        mSeekBar = (LetvSeekBar) mContentView.findViewById(R.id.full_controller_seekbar);             //进度条

        mVolumeImageView = (ImageView) mContentView.findViewById(R.id.full_controller_sound);         //声音开关调节

        mVolumeLayout = mContentView.findViewById(R.id.full_controller_sound_frame);                //声音调节画面

        mVolumeBar = (SeekBar) mContentView.findViewById(R.id.full_controller_sound_seekbar);         //声音调节量

        mStreamSelectBox = (TextView) mContentView.findViewById(R.id.full_controller_hd);             //流 标清 高清

        mStreamSelectLayout = mContentView.findViewById(R.id.full_controller_select_stream_frame);  //选择流的画面

        mLowButton = (RadioButton) mContentView.findViewById(R.id.full_low_text);                     //低清晰度

        mStandardButton = (RadioButton) mContentView.findViewById(R.id.full_standard_text);           //标清

        mHighButton = (RadioButton) mContentView.findViewById(R.id.full_high_text);                   //高清

        mSuperHighButton = (RadioButton) mContentView.findViewById(R.id.full_super_high_text);        //超清

        m4KButton = (RadioButton) mContentView.findViewById(R.id.full_4K_text);

        m1080PButton = (RadioButton) mContentView.findViewById(R.id.full_1080_text);

        mStreamSpreadMoreView = mContentView.findViewById(R.id.tv_spread_click);

        mStreamIntroTextView = (TextView) mContentView.findViewById(R.id.full_controller_stream_introduce);

        mStreamLogoImageView = (ImageView) mContentView.findViewById(R.id.full_controller_stream_logo);

        mTitleDot = mContentView.findViewById(R.id.full_controller_skip_begin);

        mTrailerDot = mContentView.findViewById(R.id.full_controller_skip_end);

        mNetImageView = (ImageView) mContentView.findViewById(R.id.full_net);

        mBatteryImageView = (ImageView) mContentView.findViewById(R.id.full_battery);

        mTimeTextView = (TextView) mContentView.findViewById(R.id.full_time);

        // Measuring with unspecified specs fills in getMeasuredHeight before the first layout
        // pass; clickSelectDH and placeSoundLayout rely on that height to place these popups above
        // their buttons.
        mStreamSelectLayout.measure(0, 0);
        mVolumeLayout.measure(0, 0);

        RadioButton changeStreamDecoderButton = (RadioButton) mContentView.findViewById(R.id.changeStreamDecoder);

        mBlockComplainTextView = (TextView) mContentView.findViewById(R.id.buffer);

        mTvSpreadView = mContentView.findViewById(R.id.full_controller_tv_spread);

        mInterceptClickView = mContentView.findViewById(R.id.player_full_controller_intercept_click_view);

        mTopRadioGroup = mContentView.findViewById(R.id.full_controller_top_rb);

        mBottomFrame = mContentView.findViewById(R.id.full_controller_bottom_frame);

        mTopRightView = mContentView.findViewById(R.id.full_controller_top_right_frame);

        mWatchingFocusLayout = (WatchingFocusRelativeLayout) mContentView.findViewById(R.id.layout_watchFocus);

        // The DLNA entry inside the projection popup starts hidden; nothing in this class makes it
        // visible again.
        mDlna.setVisibility(View.GONE);

        // The window-mode button is hidden when the device brand name, in lower case, contains
        // this vendor string.
        if (LetvUtils.getBrandName().toLowerCase().contains("xiaomi")) {
            mWindowModeButton.setVisibility(View.GONE);
        }
        super.initView();

        initClick();

        initSoundSeekBarListener();

        initUriLink();

        initFullState();

        // The indicators are drawn once here; afterwards update() refreshes them on time and
        // network notifications.
        onTimeChange();
        onNetChange();
        mNoNetworkTip = TipUtils.getTipMessage(mActivity, "100008", R.string.load_data_no_net);

        // The label array is indexed from lowest to highest quality: 0 low, 1 standard, 2 high, 3
        // super high. The same indexing is used in initStream and setStreamButtonSelectColor.
        String[] streamLabels = PlayUtils.getStreamLevelName(mActivity);
        mLowButton.setText(streamLabels[0]);
        mStandardButton.setText(streamLabels[1]);
        mHighButton.setText(streamLabels[2]);
        mSuperHighButton.setText(streamLabels[3]);
    }

    /**
     * Routes almost every control to this fragment's onClick, which dispatches on the view id. The
     * back button is looked up here directly because it has no field.
     */
    private void initClick() {
        mPushToSuperTV.setOnClickListener(this);  //投屏，推送超级电视
        mCacheToSuperTV.setOnClickListener(this); //投屏，缓存到超级电视
        mDlna.setOnClickListener(this);

        mScreenProjectionButton.setOnClickListener(this);

        mSoundEffect.setOnClickListener(this);

        mSoundDts.setOnClickListener(this);

        mStreamSelectBox.setOnClickListener(this);

        mVolumeImageView.setOnClickListener(this);

        mLowButton.setOnClickListener(this);
        mStandardButton.setOnClickListener(this);
        mHighButton.setOnClickListener(this);
        mSuperHighButton.setOnClickListener(this);
        m4KButton.setOnClickListener(this);
        m1080PButton.setOnClickListener(this);

        mStreamSpreadMoreView.setOnClickListener(this);

        mWindowModeButton.setOnClickListener(this);

        mEpisodeButton.setOnClickListener(this);

        mBlockComplainTextView.setOnClickListener(this);

        mCacheButton.setOnClickListener(this);

        mFromMButton.setOnClickListener(this);

        mCollectionButton.setOnClickListener(this);

        mContentView.findViewById(R.id.full_controller_back).setOnClickListener(this);

        mTvSpreadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Links the volume popup's bar to the gesture controller, which applies the volume. The touch
     * listener tracks whether a drag is in progress and closes the popup on release.
     */
    private void initSoundSeekBarListener() {
        mVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the auto-hide countdown after the drag so the controller does not
                // disappear mid-gesture.
                delayHide();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeHideHandler();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any change cancels auto-hide, and only onStopTrackingTouch or the touch-up
                // handler schedules it again.
                removeHideHandler();
                int max = seekBar.getMax();
                // The gesture controller returns the real level it applied. When that differs from
                // the bar's max, the bar is clamped to max if the progress overshoots; otherwise
                // the max is reset to that returned level.
                int realProgress = mActivity.getGestureController().setSoundVolume(progress, mIsVolumeSeekBarTouch);
                changeSoundState(progress, max);
                if (max != realProgress) {
                    if (progress > max) {
                        seekBar.setProgress(max);
                    } else {
                        seekBar.setMax(realProgress);
                    }
                }
            }
        });
        // Returning false from the touch listener leaves the SeekBar's own drag handling intact;
        // the listener only observes the events.
        mVolumeBar.setOnLongClickListener(null);
        mVolumeBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mIsVolumeSeekBarTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsVolumeSeekBarTouch = false;
                    // On finger-up the popup is hidden through the gesture controller, not by
                    // setting visibility directly here.
                    mActivity.getGestureController().setVolumeLayoutVisibility(false);
                    delayHide();
                }
                return false;
            }
        });
    }

    /**
     * Adds to the base seek-bar touch handling: a touch-down closes every popup, and a release
     * posts a seek statistic.
     */
    @Override
    protected void onSeekBarTouchListener(MotionEvent event) {
        super.onSeekBarTouchListener(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            StatisticsUtils.staticticsInfoPost(mActivity, "0", "c67", "1001", 4, null, PageIdConstant.fullPlayPage,
                    null, null, null, null, null);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hidePop(-1);
        }
    }

    /**
     * Only user drags are forwarded, so programmatic progress updates during playback do not move
     * the watching-focus markers.
     */
    @Override
    protected void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mWatchingFocusLayout.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    /**
     * The 1080P and 4K buttons appear only when the server tip for their key is non-empty; in that
     * case the tip text becomes the link opened by clickLeanMore.
     */
    private void initUriLink() {
        String tip1080Url = TipUtils.getTipMessage(mActivity, "100022");
        if (!TextUtils.isEmpty(tip1080Url)) {
            m1080PButton.setVisibility(View.VISIBLE);
            mUriLinkString1080 = tip1080Url;
        } else {
            m1080PButton.setVisibility(View.GONE);
        }

        String tip4KUrl = TipUtils.getTipMessage(mActivity, "100023");
        if (!TextUtils.isEmpty(tip4KUrl)) {
            m4KButton.setVisibility(View.VISIBLE);
            mUriLinkString4K = tip4KUrl;
        } else {
            m4KButton.setVisibility(View.GONE);
        }
    }

    /**
     * 根据启动模式和是否4D视频去限制是否显示投屏按钮和屏幕锁定按钮
     **/
    public void initFullState() {
        // The lock button is hidden for launch modes 1 and 3 and for 4D videos. Quality,
        // projection, cache, episode and collection are hidden only for 4D videos or launch mode
        // 1.
        LogInfo.log("devA", "is 4d video:" + mIs4d);
        if (mLaunchMode == 3 || mIs4d || mLaunchMode == 1) {
            mScreenOrientationLock.setVisibility(View.GONE);
        }

        if (mIs4d || mLaunchMode == 1) {
            mStreamSelectBox.setVisibility(View.GONE);
            mScreenProjectionButton.setVisibility(View.GONE);
            mCacheButton.setVisibility(View.GONE);
            mEpisodeButton.setVisibility(View.GONE);
            mCollectionButton.setVisibility(View.GONE);
        }
    }

    /** 流 标清 高清 初始化 */
    private void initStream() {
        // Runs on every initProcess and on the stream-change notification. It sets the picker
        // label, the enabled and checked state of each quality button, and which button is
        // highlighted. Nothing happens when the activity has no flow yet.
        if (mActivity.getFlow() != null) {
            AlbumPlayFlow flow = mActivity.getFlow();
            int flowPlayLevel = flow.getPlayLevel();
            boolean isDownload = flow.isDownloadFile();
            int downloadLevel = flow.getDownloadStreamLevel();
            String[] names = PlayUtils.getStreamLevelName(mActivity);
            String superHdName  = names[3];
            String hdName       = names[2];
            String standardName  = names[1];
            String lowName      = names[0];

            // For online play the label comes from the play level. For downloaded files the
            // download level is mapped instead: 0 gives standard, 1 gives super high, and any
            // other value gives high.
            if (!isDownload) {
                mStreamSelectBox.setText(PlayUtils.getPlayLevelZh(superHdName, hdName, standardName, lowName,
                        flowPlayLevel));
            } else {
                switch (downloadLevel) {
                case 0:
                    mStreamSelectBox.setText(standardName);
                    break;
                case 1:
                    mStreamSelectBox.setText(superHdName);
                    break;
                default:
                    mStreamSelectBox.setText(hdName);
                    break;
                }

            }

            // The per-button refresh runs only when the stream supporter counts at least one
            // stream in the level list and the flow is not Dolby. Otherwise the buttons keep their
            // earlier state.
            if (flow.getStreamSupporter().getStreamCount(flow.getLevelList()) >= 1 && !flow.isDolby()) {
                mStreamSelectBox.setEnabled(true);
                recoverFullPlayControllerHd();
                if (!flow.isDownloadFile()) {
                    initStreamWhenOnline();
                } else {
                    initStreamWhenIsLocal();
                }
            }

            // Launch mode 0 never shows the quality picker, whatever the stream support.
            if (flow.getLaunchMode() == 0) {
                mStreamSelectBox.setVisibility(View.GONE);
            }

            if (mIsFirstInitLayout) {
                mIsFirstInitLayout = false;
            }
            // The current level's button is made non-clickable, so tapping the active quality does
            // nothing.
            setStreamButtonEnableByLevel(flowPlayLevel);
            // Highlighting uses the play level online but the flow's selected stream for local
            // files, because initStreamWhenIsLocal stores the converted level there.
            if (!flow.isDownloadFile()) {
                setStreamButtonSelectColor(flowPlayLevel);
            } else {
                setStreamButtonSelectColor(flow.getSelectStream());
            }
        }
    }

    /** 重置选择流弹出层各种码流状态 */
    private void recoverFullPlayControllerHd() {
        // Greys out and disables each quality the supporter lacks and re-enables the rest, for
        // online play only. When the TV promotion panel is hidden, it also checks the radio button
        // that matches the play level (1 to 4).
        if (mActivity.getFlow() != null) {
            AlbumPlayFlow flow = mActivity.getFlow();
            AlbumStreamSupporter supporter = flow.getStreamSupporter();
            if (!flow.isDownloadFile()) {
                if (!supporter.hasSuperHd) {
                    mSuperHighButton.setTextColor(mColorGrey);
                    mSuperHighButton.setEnabled(false);
                } else {
                    mSuperHighButton.setTextColor(mColorWhite);
                    mSuperHighButton.setEnabled(true);
                }

                if (!supporter.hasHd) {
                    mHighButton.setTextColor(mColorGrey);
                    mHighButton.setEnabled(false);
                } else {
                    mHighButton.setTextColor(mColorWhite);
                    mHighButton.setEnabled(true);
                }

                if (!supporter.hasStandard) {
                    mStandardButton.setTextColor(mColorGrey);
                    mStandardButton.setEnabled(false);
                } else {
                    mStandardButton.setTextColor(mColorWhite);
                    mStandardButton.setEnabled(true);
                }

                if (!supporter.hasLow) {
                    mLowButton.setTextColor(mColorGrey);
                    mLowButton.setEnabled(false);
                } else {
                    mLowButton.setTextColor(mColorWhite);
                    mLowButton.setEnabled(true);
                }
                if (mTvSpreadView.getVisibility() != View.VISIBLE) {
                    int flowPlayLevel = flow.getPlayLevel();
                    switch (flowPlayLevel) {
                    case 1:
                        mLowButton.setChecked(true);
                        break;
                    case 2:
                        mStandardButton.setChecked(true);
                        break;
                    case 3:
                        mHighButton.setChecked(true);
                        break;
                    case 4:
                        // Level 4 falls through to the default branch, which only breaks, so the
                        // result is the same as with a break.
                        mSuperHighButton.setChecked(true);
                    default:
                        break;
                    }
                }

            }
        }
    }

    /** 初始化本地播放视频码流 */
    private void initStreamWhenIsLocal() {
        // A downloaded file exists in a single quality, so only that button stays visible. The
        // download level is converted to the play-level code: 0 becomes 2 (standard), 1 becomes 4
        // (super high) and 2 becomes 3 (high). Other values leave the buttons unchanged.
        if (mActivity.getFlow() != null) {
            AlbumPlayFlow flow = mActivity.getFlow();

            switch (flow.getDownloadStreamLevel()) {
            case 0:
                LogInfo.log("letvsdk", "  initStreamWhenIsLocal   case 0   mHighButton     GONE ");
                mHighButton.setVisibility(View.GONE);
                mSuperHighButton.setVisibility(View.GONE);
                mLowButton.setVisibility(View.GONE);
                mStandardButton.setVisibility(View.VISIBLE);
                mStandardButton.setEnabled(true);
                mStandardButton.setSelected(true);
                flow.setSelectStream(2);
                break;
            case 1:
                mHighButton.setEnabled(false);

                LogInfo.log("letvsdk", "  initStreamWhenIsLocal   case 1   mHighButton     GONE ");
                mHighButton.setVisibility(View.GONE);
                mStandardButton.setEnabled(false);
                mStandardButton.setVisibility(View.GONE);
                mLowButton.setEnabled(false);
                mLowButton.setVisibility(View.GONE);
                mSuperHighButton.setVisibility(View.VISIBLE);
                mSuperHighButton.setEnabled(true);
                mSuperHighButton.setSelected(true);
                flow.setSelectStream(4);
                break;
            case 2:
                mLowButton.setVisibility(View.GONE);
                mSuperHighButton.setVisibility(View.GONE);
                mStandardButton.setVisibility(View.GONE);
                LogInfo.log("letvsdk", "  initStreamWhenIsLocal   case 2   mHighButton     VISIBLE ");
                mHighButton.setVisibility(View.VISIBLE);
                mHighButton.setEnabled(true);
                mHighButton.setSelected(true);
                flow.setSelectStream(3);
                break;
            default:
                break;
            }
        }
    }

    /** 初始化在线播放视频码流 */
    private void initStreamWhenOnline() {
        // Each quality button is shown and enabled only if the supporter reports that stream.
        // Missing super high and low buttons are also recoloured before being hidden, so they stay
        // grey if shown again elsewhere.
        if (mActivity.getFlow() != null) {
            AlbumStreamSupporter supporter = mActivity.getFlow().getStreamSupporter();
            if (supporter.hasSuperHd) {
                mSuperHighButton.setVisibility(View.VISIBLE);
                mSuperHighButton.setEnabled(true);
            } else {
                mSuperHighButton.setEnabled(false);
                mSuperHighButton.setTextColor(mActivity.getResources().getColor(R.color.letv_color_ff969696));
                mSuperHighButton.setVisibility(View.GONE);
            }
            if (supporter.hasHd) {
                LogInfo.log("letvsdk", "  initStreamWhenOnline   !supporter.hasHd 1   mHighButton     VISIBLE ");
                mHighButton.setVisibility(View.VISIBLE);
                mHighButton.setEnabled(true);
            } else {
                mHighButton.setEnabled(false);
                LogInfo.log("letvsdk", "  initStreamWhenOnline   !supporter.hasHd   mHighButton     GONE ");
                mHighButton.setVisibility(View.GONE);
            }

            if (supporter.hasStandard) {
                mStandardButton.setVisibility(View.VISIBLE);
                mStandardButton.setEnabled(true);
            } else {
                mStandardButton.setEnabled(false);
                mStandardButton.setVisibility(View.GONE);
            }

            if (supporter.hasLow) {
                mLowButton.setVisibility(View.VISIBLE);
                mLowButton.setEnabled(true);
            } else {
                mLowButton.setEnabled(false);
                mLowButton.setTextColor(mActivity.getResources().getColor(R.color.letv_color_ff969696));
                mLowButton.setVisibility(View.GONE);
            }

        }
    }

    /** 设置码流按钮可点击状态 */
    private void setStreamButtonEnableByLevel(int level) {
        // Turns off clicks on the button of the given level (1 low, 2 standard, 3 high, 4 super
        // high) and turns them on for the other three. Any other level leaves all four as they
        // were.
        switch (level) {
        case 1:
            mLowButton.setClickable(false);
            mStandardButton.setClickable(true);
            mHighButton.setClickable(true);
            mSuperHighButton.setClickable(true);
            break;
        case 2:
            mLowButton.setClickable(true);
            mStandardButton.setClickable(false);
            mHighButton.setClickable(true);
            mSuperHighButton.setClickable(true);
            break;
        case 3:
            mLowButton.setClickable(true);
            mStandardButton.setClickable(true);
            mHighButton.setClickable(false);
            mSuperHighButton.setClickable(true);
            break;
        case 4:
            mLowButton.setClickable(true);
            mStandardButton.setClickable(true);
            mHighButton.setClickable(true);
            mSuperHighButton.setClickable(false);
            break;
        default:
            break;
        }
    }

    /** 设置选中流的按钮的颜色 */
    private void setStreamButtonSelectColor(int selectedStream) {
        // Resets all four buttons to white, then colours the selected one and copies its label
        // into the picker box. For example, 3 highlights the high button and shows names[2]. The
        // 1080P and 4K buttons are always greyed afterwards.
        LogInfo.log("devA", "selectedStream:" + selectedStream);
        mLowButton.setTextColor(mColorWhite);
        mStandardButton.setTextColor(mColorWhite);
        mHighButton.setTextColor(mColorWhite);
        mSuperHighButton.setTextColor(mColorWhite);
        String[] names = PlayUtils.getStreamLevelName(mActivity);
        switch (selectedStream) {
        case 1:
            mLowButton.setTextColor(mColorSelect);
            mStreamSelectBox.setText(names[0]);
            break;
        case 2:
            mStandardButton.setTextColor(mColorSelect);
            mStreamSelectBox.setText(names[1]);
            break;
        case 3:
            mHighButton.setTextColor(mColorSelect);
            mStreamSelectBox.setText(names[2]);
            break;
        case 4:
            mSuperHighButton.setTextColor(mColorSelect);
            mStreamSelectBox.setText(names[3]);
            break;
        default:
            break;
        }

        m4KButton.setTextColor(mColorGrey);
        m1080PButton.setTextColor(mColorGrey);
    }

    /**
     * Sets the episode button caption from the album controller. Non-feature videos show "list",
     * or "related" when played from an album. Feature videos pick their caption by show mode 0 to
     * 3, and other modes keep the current caption.
     */
    public void checkVideoType() {
        PlayAlbumController controller = mActivity.getPlayAlbumController();
        if (controller != null) {

            boolean isNormal = controller.isVideoNormal();
            int m = controller.isShowMode;
            LogInfo.log("devA", "checkVideoType：isVideoNormal:" + isNormal + ",isShowMode: " + m);

            if (!isNormal) {
                if (!controller.isPlayFromAlbumFlag()) {
                    mEpisodeButton.setText(R.string.list);
                } else {
                    mEpisodeButton.setText(R.string.related);
                }
            } else { // 正片
                switch (m) {
                case 0:
                    mEpisodeButton.setText(R.string.episode);
                    break;
                case 1:
                    mEpisodeButton.setText(R.string.periods);
                    break;
                case 2:
                    mEpisodeButton.setText(R.string.list);
                    break;
                case 3:
                    mEpisodeButton.setText(R.string.related);
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mActivity.getFlow() == null) {
            return;
        }
        AlbumPlayFlow flow = mActivity.getFlow();
        AlbumStreamSupporter supporter = flow.getStreamSupporter();
        int id = v.getId();
        if (id == R.id.full_controller_pip) {
            // 窗口模式
            playInWindowMode();

        } else if (id == R.id.full_controller_push) {
            // 投屏
            clickScreenProjection();
        } else if (id == R.id.full_controller_soundeffect) {
            clickSoundEffect();
        } else if (id == R.id.full_controller_soundedts) {
            clickSoundDts();
        } else if (id == R.id.full_controller_hd) {
            LogInfo.log("devB", "click the hd!");
            clickSelectDH();
        } else if (id == R.id.full_controller_sound) {
            LogInfo.log("devB", "click the sound!");
            clickSoundImage();

        } else if (id == R.id.full_low_text) {
            // 低清晰度
            clickStreamBtn(1, supporter.hasLow,
                    flow.getPlayLevel() != 1, mLowButton.getText().toString());
        } else if (id == R.id.full_standard_text) {
            // 标清
            clickStreamBtn(2, supporter.hasStandard,
                    flow.getPlayLevel() != 2, mStandardButton.getText().toString());
        } else if (id == R.id.full_high_text) {
            // 高清
            clickStreamBtn(3, supporter.hasHd, flow.getPlayLevel() != 3,
                    mHighButton.getText().toString());
        } else if (id == R.id.full_super_high_text) {
            // 超清
            clickStreamBtn(4, supporter.hasSuperHd,
                    flow.getPlayLevel() != 4, mSuperHighButton.getText().toString());
        } else if (id == R.id.full_1080_text) {
            // 1080
            click1080();
        } else if (id == R.id.full_4K_text) {
            // 4k
            click4k();
        } else if (id == R.id.tv_spread_click) {
            // 了解更多
            clickLeanMore();
        } else if (id == R.id.full_content_supertv_push) {
            LogInfo.LogStatistics("点播--投屏-推送超级电视");
            StatisticsUtils.staticticsInfoPost(mActivity, "0", "c654", "1010", 1, null, PageIdConstant.fullPlayPage,
                    null, null, null, null, null);

        } else if (id == R.id.dlna) {
            clickBack();
        } else if (id == R.id.full_controller_back) {
            // 返回
            clickBack();
        } else if (id == R.id.full_controller_select_episode) {
            setVisibilityForEpisode(true);

            StatisticsUtils.staticticsInfoPost(mActivity, "0", "c65", "0002", 6, null, PageIdConstant.fullPlayPage,
                    null, null, null, null, null);

        } else if (id == R.id.buffer) {
            clickBlockComplain();
        } else if (id == R.id.full_controller_download) {
            clickCacheBtn();
        } else if (id == R.id.tv_from_m) {
            clickFromBtn();
        } else if (id == R.id.full_controller_collection) {
            Click2Collection();
        }
    }

    /**
     * Copies the cached download address onto the playing video and raises the favourite event
     * through the SDK callback. The video is sent as null when nothing is playing.
     */
    private void Click2Collection() {
        // 收藏
        VideoBean video = mActivity.getPlayingVideoBean();
        if (video != null) {
            video.setmDownloadUrl(downloadUrl);
        }
        // 收藏按钮被点击
        LetvSDK.getInstance().getCallBack()
                .onEvent(LetvSDKConstant.EVENT_CLICK_FAVORITE, "event_start_download", video, "点击了收藏按钮");
    }

    private void clickfromEpisode() {
        if ((!PreferencesManager.getInstance().getLiteDownloadCompleted())) {
            LetvWebViewActivity.launch(mActivity,
                    "http://app.m.vendor.example/android/index.php?mod=stat&ctl=download&act=add&report=1&pcode=PCODE_PLACEHOLDER",
                    mActivity.getResources().getString(R.string.moreaboutusactivity_webtitle));
        } else {
            String apkname = PreferencesManager.getInstance().getLiteDownLoadName();
            String path = PreferencesManager.getInstance().getLiteDownLoadPath();
            LogInfo.log("devC", "安装包 ：" + path + "/" + apkname);
            Intent apkIntent = new Intent();
            apkIntent.setAction(android.content.Intent.ACTION_VIEW);
            apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            apkIntent.setDataAndType(Uri.fromFile(new File(path + "/" + apkname)),
                    "application/vnd.android.package-archive");
            mActivity.startActivity(apkIntent);
        }
        DataStatistics
                .getInstance()
                .sendFromActionInfo(
                        mActivity,
                        null,
                        null,
                        null,
                        "0",
                        "c65",
                        "6",
                        "" + mActivity.getPlayAlbumController().getVid(),
                                "集数",
                                "032", "1.0");
    }

    /**
     * Toggles the sound-wave effect through the SDK callback and animates the button while it is
     * active. If no callback is registered, only an error is logged.
     */
    private void clickSoundEffect() {
        LetvSDK.WavesControllerCallback waves = LetvSDK.getInstance().getWavesControllerCallback();
        if (waves != null) {
            // The animated background has to be set before getBackground can return it as an
            // AnimationDrawable; the cast relies on that resource being a frame animation.
            mSoundEffect.setBackgroundResource(R.drawable.letv_anim_waves);
            mAnimationDrawable = (AnimationDrawable) mSoundEffect.getBackground();
            if (!waves.isWavesActive()) {
                // 开始帧动画
                mAnimationDrawable.start();
                waves.openWaves();
            } else {
                mAnimationDrawable.stop();
                mSoundEffect.setBackgroundResource(R.drawable.letv_waves_normal);
                waves.closeWaves();
                mAnimationDrawable = null;
            }
        } else {
            Log.e("LetvSDK", "open waves failed! WavesControllerCallback is null...");
        }
    }

    /**
     * Toggles the DTS audio effect: opening it also enables the active movie mode, while closing
     * it turns off the effect only. The icon follows the new state.
     */
    private void clickSoundDts() {
        LetvSDK.AudioEffectCallback callback = LetvSDK.getInstance().getAudioEffectCallback();
        if (callback != null) {
            if (!callback.isAudioEffectOpen()) {
                mSoundDts.setBackgroundResource(R.drawable.online_dts_on);

                callback.openAudioEffect();
                callback.openActiveMovieMode();
            } else {
                callback.closeAudioEffcrt();
                mSoundDts.setBackgroundResource(R.drawable.online_dts_off);
            }
        } else {
            Log.e("LetvSDK", "open dts failed! AudioEffectCallback is null...");
        }
    }

    /** 缓存按钮点击事件 */
    private void clickCacheBtn() {
        // When a network is available, the download event is raised with an empty VideoBean;
        // otherwise the server-provided, or default, no-network text is shown as a toast.
        LetvTools.getTextFromServer(mActivity, "100016", mActivity.getString(R.string.half_bottom_download_unable));
        String error = LetvTools.getTextFromServer(mActivity, "500003",
                mActivity.getString(R.string.load_data_no_net_playerlibs));
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            LetvSDK.getInstance().getCallBack()
                    .onEvent(LetvSDKConstant.EVENT_CLICK_DOWNLOAD, "event_click_download", new VideoBean(), "点击了下载按钮");
        } else {
            ToastUtils.showToast(mActivity, error);
        }
    }

    /** 来源按钮点击事件 */
    private void clickFromBtn() {
        if ((!PreferencesManager.getInstance().getLiteDownloadCompleted())) {
            LetvWebViewActivity.launch(mActivity,
                    "http://app.m.vendor.example/android/index.php?mod=stat&ctl=download&act=add&report=1&pcode=PCODE_PLACEHOLDER",
                    mActivity.getResources().getString(R.string.moreaboutusactivity_webtitle));
            LogInfo.LogStatistics("来源:乐视");
        } else {
            String apkname = PreferencesManager.getInstance().getLiteDownLoadName();
            String path = PreferencesManager.getInstance().getLiteDownLoadPath();
            LogInfo.log("devC", "安装包 ：" + path + "/" + apkname);
            Intent apkIntent = new Intent();
            apkIntent.setAction(android.content.Intent.ACTION_VIEW);
            apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            apkIntent.setDataAndType(Uri.fromFile(new File(path + "/" + apkname)),
                    "application/vnd.android.package-archive");
            mActivity.startActivity(apkIntent);
        }
        DataStatistics.getInstance().sendFromActionInfo(mActivity, null, null, null, "0", "c65", "3",
                "" + mActivity.getPlayAlbumController().getVid(), "letv", "032", "1.0");
    }

    private boolean isCanSingleVideoDownload() {
        boolean res = true;
        PlayAlbumController mController = mActivity.getPlayAlbumController();
        if (mController != null) {
            if (!mController.isVideoNormal()) {// 非正片
                if (!mController.isVideoNormal() && mController.getVideoBean() != null
                        && !mController.getVideoBean().canDownload()) {
                    res = false;
                }
            } else {
                res = false;
            }
        }
        LogInfo.log("devD", "isCanSingleVideoDownload res : " + res + " mIsVideoNormal : "
                + (mController != null && mController.isVideoNormal()));
        return res;
    }

    private boolean isCanNormalVideoDownload() {
        boolean res = true;
        PlayAlbumController mController = mActivity.getPlayAlbumController();
        if (mController != null) {
            if (mController.isVideoNormal()) { // 正片
                if (mController.isVideoNormal() && mController.getAlbum() != null
                        && !mController.getAlbum().canDownload()) {
                    res = false;
                }
            } else {
                // 非正片 不显示下载
                res = false;
            }
        }
        return res;
    }

    /**
     * After the base class sets up progress, the stream picker is refreshed and the watching-focus
     * markers are scheduled, so both follow each new video.
     */
    @Override
    public void initProcess(int current, int total, int progress) {
        super.initProcess(current, total, progress);
        initStream();
        drawWatchFocus();
    }

    /**
     * Draws the watching-focus markers two seconds later. The flow and playing video are checked
     * again when the runnable fires, because they may have changed or been cleared during the
     * delay.
     */
    private void drawWatchFocus() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity.getFlow() != null && mActivity.getFlow().getPlayingVideo() != null) {
                    mWatchingFocusLayout.drawWatchingFocus(mSeekBar, mContentView, mActivity.getFlow()
                            .getPlayingVideo().getWatchingFocusList(), mPlayImageView,
                            mContentView.findViewById(R.id.full_controller_bottom_right_frame));
                }
            }
        }, 2000);
    }

    @Override
    public void hideAllControllerLayout() {
    }

    @Override
    public void updateSkipState(long adStart, long adEnd) {

        // A value of -1 means the width has not been measured yet, so each button is measured at
        // most once, before the base class uses the widths for skip markers.
        if (mSoundW == -1) {
            mSoundW = UIsUtils.measure(mVolumeImageView)[0];
        }
        if (mHdW == -1) {
            mHdW = UIsUtils.measure(mStreamSelectBox)[0];
        }
        super.updateSkipState(adStart, adEnd);
    }

    private void occurBlockPostBtn() {
        if (mBlockComplainTextView.getVisibility() == View.GONE) {
            setBlockBtnVisibile(true);
            LogInfo.log("devA", "---topright occurBlockPostBtn");
            removeHideHandler();
            delayHide();
        }
    }

    /** 显示隐藏点击投诉按钮 */
    @Override
    public void setBlockBtnVisibile(boolean isShow) {
        // Each time the block-complaint button is shown, an exposure statistic is posted.
        mBlockComplainTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            LogInfo.log("devA", "卡顿曝光");
            StatisticsUtils.staticticsInfoPost(mActivity, "19", "c65", null, 2, null, PageIdConstant.fullPlayPage,
                    null, null, null, null, null);
        }
    }

    @Override
    protected void clickPauseOrPlay() {
        // Schedules auto-hide, then flips play state based on mIsPlaying. Resuming also forces the
        // full-style controller visible; pausing is marked as user-initiated.
        if (mActivity.getController() == null) {
            return;
        }
        delayHide();
        if (!mIsPlaying) {
            mActivity.getController().start();
            setControllerVisibility(View.VISIBLE, true, Style.FULL);
            StatisticsUtils.staticticsInfoPost(mActivity, "0", "c67", "1004", 1, null, PageIdConstant.fullPlayPage,
                    null, null, null, null, null);
        } else {
            mIsUserClick = true;
            mActivity.getController().pause(true);
            StatisticsUtils.staticticsInfoPost(mActivity, "0", "c67", "1000", 2, null, PageIdConstant.fullPlayPage,
                    null, null, null, null, null);
        }
    }

    /**
     * Mirrors a volume change from gestures onto the hidden popup bar and the volume icon. Values
     * above the maximum are ignored.
     */
    public void onVolumeChange(int maxVolume, int volume, AlbumGestureController.VolumnChangeStyle style,
            boolean fromUser) {
        if (volume > maxVolume) {
            return;
        }

        mVolumeLayout.setVisibility(View.INVISIBLE);

        mVolumeBar.setMax(maxVolume);

        int animTelVol = volume;
        // 每次滑动需要变化一格，避免变化过快
        if (style != AlbumGestureController.VolumnChangeStyle.NONE) {
            int currentProgress = mVolumeBar.getProgress();
            if (style == AlbumGestureController.VolumnChangeStyle.UP) {
                if (currentProgress != animTelVol) {
                    if (currentProgress > animTelVol) {
                        animTelVol = currentProgress + 1;
                    }
                } else {
                    animTelVol += 1;
                }
            } else {
                if (currentProgress != animTelVol) {
                    if (currentProgress < animTelVol) {
                        animTelVol = currentProgress + 1;
                    }
                } else {
                    animTelVol -= 1;
                }
            }
            mVolumeBar.setProgress(animTelVol);
        } else {
            mVolumeBar.setProgress(volume);
        }
        // The icon follows the stepped value, not the raw volume, so it matches what the bar
        // shows.
        changeSoundState(animTelVol, maxVolume);
        delayHide();
    }

    /**
     * Dispatches observer notifications. String tags cover orientation, tap, gesture, flow-stage,
     * time and network events, while the battery and volume notifications carry their own values.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof String) {
            String type = (String) data;
            if (TextUtils.equals("ScreenObservable1", type)) {
                // Entering landscape refreshes the cache and window-mode buttons. Leaving it
                // closes the episode panel.
                if (UIsUtils.isLandscape(mActivity)) {
                    AlbumLoadController.sShouldPush = false;
                    showTopDownLoadButtonStatus(); // 设置缓存按钮状态
                    updateWindowPlayStatus(); // 设置小窗口按钮状态
                } else {
                    setVisibilityForEpisode(false);
                }
            } else if (TextUtils.equals(AlbumGestureObservable.ON_CLICK, type)) {
                // A tap toggles the controller only in landscape and only when
                // checkIsPauseAdShowWhenClick reports false. Hiding it also closes the episode
                // panel.
                if (!checkIsPauseAdShowWhenClick() && UIsUtils.isLandscape(mActivity)) {
                    if (isVisible()) {
                        setVisibilityForEpisode(false);
                    }
                    setControllerVisibility(isVisible() ? View.GONE : View.VISIBLE, true);
                }
            } else if (TextUtils.equals(AlbumGestureObservable.ON_GESTURE_CHANGE, type)) {
                hidePop(-1);
            } else if (TextUtils.equals("PlayAlbumFlowObservable4", type)) {
                initStream();
            } else if (TextUtils.equals(PlayObservable.ON_TIME_CHANGE, type)) {
                onTimeChange();
            } else if (TextUtils.equals(PlayObservable.ON_NET_CHANGE, type)) {
                onNetChange();
            } else if (TextUtils.equals("PlayAlbumFlowObservable1", type)) {
                // On this flow tag the episode panel is closed, the highlighted quality is
                // re-synced (play level online, selected stream for local files) and the
                // watching-focus markers are cleared.
                setVisibilityForEpisode(false);
                AlbumPlayFlow flow = mActivity.getFlow();
                if (!flow.isDownloadFile()) {
                    setStreamButtonSelectColor(flow.getPlayLevel());
                } else {
                    setStreamButtonSelectColor(flow.getSelectStream());
                }
                mWatchingFocusLayout.clearFocus();
            } else if (TextUtils.equals("PlayAlbumFlowObservable6", type)) {
                // 刷新小窗口状态
                updateWindowPlayStatus();
            }
        } else if (data instanceof PlayObservable.BatteryStatusNotify) {
            PlayObservable.BatteryStatusNotify notify = (PlayObservable.BatteryStatusNotify) data;
            onBatteryChange(notify.batteryStatus, notify.batterycurPower);
        } else if (data instanceof AlbumGestureObservable.VolumeChangeNotify) {
            AlbumGestureObservable.VolumeChangeNotify notify = (AlbumGestureObservable.VolumeChangeNotify) data;
            onVolumeChange(notify.max, notify.progress, notify.style, notify.showSeekbar);
        }
    }

    /**
     * 更新小窗口按钮状态
     */
    public void updateWindowPlayStatus() {
        // The window-mode button is greyed unless isAllowWindowPlay passes.
        setWindowClickable(isAllowWindowPlay());
    }

    /**
     * 不是专辑专题、不是VIP试看、不是4D时允许小窗播放
     * 
     * @return
     */
    private boolean isAllowWindowPlay() {
        // All three conditions must hold: not launch mode 14 or 15, not a VIP trial video, and not
        // 4D.
        return !isTopicAlbumVideo() && !isVipTryAndSee() && !mIs4d;
    }

    /**
     * 是专辑专题
     * 
     * @return
     */
    private boolean isTopicAlbumVideo() {
        return mLaunchMode == 14
                || mLaunchMode == 15;
    }

    /** @return 是VIP试看*/
    private boolean isVipTryAndSee() {

        // Counts as a trial only when a VIP trail listener exists and it reports a VIP video; with
        // no listener the result is false.
        return mActivity.getVipTrailListener() != null&&mActivity.getVipTrailListener().isVipVideo();
    }

    /** 改变时间 */
    private void onTimeChange() {

        // Shows the current local time as hour and minute, 24-hour clock, with each part passed
        // through StringUtils.getStringTwo.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        mTimeTextView.setText(StringUtils.getStringTwo(String.valueOf(hour)) + ":"
                + StringUtils.getStringTwo(String.valueOf(minute)));
    }

    /** 改变网络 */
    private void onNetChange() {

        // Network types 0 to 3 select the no-network, wifi, 2G and 3G icons; any other type keeps
        // the previous icon. Only wifi also calls setEnable(true).
        int networkType = NetworkUtils.getNetworkType(mActivity);
        switch (networkType) {
        case 0:
            mNetImageView.setImageResource(R.drawable.letv_net_no);
            break;
        case 1:
            setEnable(true);
            mNetImageView.setImageResource(R.drawable.letv_net_wifi);
            break;

        case 2:
            mNetImageView.setImageResource(R.drawable.letv_net_2g);
            break;

        case 3:
            mNetImageView.setImageResource(R.drawable.letv_net_3g);
            break;
        default:
            break;
        }
    }

    /** 改变电池状态 */
    private void onBatteryChange(int status, int curPower) {
        // Statuses other than charging, including full, count as not charging and show a level
        // icon.
        boolean isCharge = false;
        switch (status) {
        case BatteryManager.BATTERY_STATUS_CHARGING:
            isCharge = true;
            break;
        case BatteryManager.BATTERY_STATUS_DISCHARGING:
            isCharge = false;
            break;
        default:
            break;
        }
        // Not charging: 80 and above shows level 5, 60 to 79 level 4, 40 to 59 level 3, 20 to 39
        // level 2, and 0 to 19 level 1. For example, 45 shows level 3. A negative value leaves the
        // icon unchanged.
        if (!isCharge) {
            if (curPower < 80) {
                if (curPower < 60) {
                    if (curPower < 40) {
                        if (curPower < 20) {
                            if (curPower >= 0) {
                                mBatteryImageView.setImageResource(R.drawable.letv_battery1);
                            }
                        } else {
                            mBatteryImageView.setImageResource(R.drawable.letv_battery2);
                        }
                    } else {
                        mBatteryImageView.setImageResource(R.drawable.letv_battery3);
                    }
                } else {
                    mBatteryImageView.setImageResource(R.drawable.letv_battery4);
                }
            } else {
                mBatteryImageView.setImageResource(R.drawable.letv_battery5);
            }
        } else {
            mBatteryImageView.setImageResource(R.drawable.letv_battery_charge);
        }
    }

    /**
     * Toggles the projection popup while closing the other popups. It needs a network; otherwise
     * the no-network tip is shown.
     */
    private void clickScreenProjection() {
        delayHide();
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            hidePop(1);
            if (mScreenProjectionLayout.getVisibility() != View.VISIBLE) {
                mScreenProjectionLayout.setVisibility(View.VISIBLE);
                setButtonSelect(mScreenProjectionButton, true);
                StatisticsUtils.staticticsInfoPost(mActivity, "0", "c650", "1009", 1, null,
                        PageIdConstant.fullPlayPage, null, null, null, null, null);
                // Positioning happens only on the first opening: the popup sits 30dp left of the
                // button and 5dp below it. Later openings return early and keep those margins.
                if (mScreenParams != null) {
                    return;
                }
                // 投屏按钮的布局
                int[] location1 = new int[2];
                mScreenProjectionButton.getLocationOnScreen(location1);
                int left1 = location1[0];
                int top1 = location1[1];
                mScreenParams = (RelativeLayout.LayoutParams) mScreenProjectionLayout.getLayoutParams();
                mScreenParams.leftMargin = left1 - UIsUtils.dipToPx(mActivity, 30);
                mScreenParams.topMargin = top1 + mScreenProjectionButton.getMeasuredHeight()
                        + UIsUtils.dipToPx(mActivity, 5);
                mScreenProjectionLayout.setLayoutParams(mScreenParams);
                mScreenProjectionLayout.requestLayout();
            } else {
                mScreenProjectionLayout.setVisibility(View.GONE);
                setButtonSelect(mScreenProjectionButton, false);
                StatisticsUtils.staticticsInfoPost(mActivity, "0", "c650", "1009", 2, null,
                        PageIdConstant.fullPlayPage, null, null, null, null, null);
            }
        } else {
            UIsUtils.showToast(mActivity, mNoNetworkTip);
        }
    }

    private void setPreferenceValue(Context context, int screenIndex, boolean hasShowNormalInfo) {
        SharedPreferences preferences = context.getSharedPreferences("gesture", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.commit();
    }

    /**
     * The cache button is enabled only when a network and flow exist. It is disabled when nothing
     * is playing, when the playing video forbids download while a controller exists, or when
     * isNotDownload is true.
     */
    private void showTopDownLoadButtonStatus() {
        if (NetworkUtils.isNetworkAvailable(mActivity) && mActivity.getFlow() != null) {
            boolean isEnable = true;
            if (mActivity.getFlow().getPlayingVideo() != null) {
                if (!mActivity.getFlow().getPlayingVideo().canDownload()) {
                    if (mActivity.getPlayAlbumController() != null) {
                        isEnable = false;
                    }
                }
            } else {
                mCacheButton.setTextColor(mColorGrey);
                isEnable = false;
            }
            if (isNotDownload()) {
                isEnable = false;
            }
            setButtonEnable(mCacheButton, isEnable);
        } else {
            setButtonEnable(mCacheButton, false);
        }
    }

    /**
     * Disabled buttons get the disabled background and grey text. Enabled ones fall back to the
     * normal unselected look from setButtonSelect.
     */
    private void setButtonEnable(TextView button, boolean isEnable) {
        // 不可用时背景和文字置灰
        if (!isEnable) {
            button.setBackgroundResource(mBgDisable);
            button.setTextColor(mColorGrey);
        } else {
            setButtonSelect(button, false);
        }
    }

    /**
     * The unselected state restores the default text style and selector background; the selected
     * state uses the highlight background and blue text.
     */
    private void setButtonSelect(TextView button, boolean isSelect) {
        if (!isSelect) {
            button.setTextAppearance(mActivity, R.style.play_controller_btn_text);
            button.setBackgroundResource(R.drawable.letv_btn_play_live_full_func_bg_selector);
        } else {
            button.setBackgroundResource(R.drawable.letv_play_album_full_btn_select);
            button.setTextColor(mActivity.getResources().getColor(R.color.letv_color_ff5895ed));
        }
    }

    /**
     * When not allowed, the button is only greyed and its clickable flag is left alone, so a tap
     * still reaches playInWindowMode, which checks again and shows a toast.
     */
    private void setWindowClickable(boolean isClickable) {
        if (!isClickable) {
            mWindowModeButton.setTextColor(mColorGrey);
            mWindowModeButton.setBackgroundResource(mBgDisable);
        } else {
            setButtonSelect(mWindowModeButton, false);
            mWindowModeButton.setClickable(true);
        }
    }

    private void initDownload(final AlbumNew album) {

        AlbumPlayFlow flow = mActivity.getFlow();
        PlayAlbumController controller = mActivity.getPlayAlbumController();
        if (flow == null || controller == null) {
            return;
        }
        if (flow.getLaunchMode() == 2 || (album != null && album.canDownload())) {
            LetvSDK.getInstance()
                    .getCallBack()
                    .onEvent(LetvSDKConstant.EVENT_CLICK_DOWNLOAD, "event_click_download", new VideoBean(),
                            "点击了缓存按钮");
        } else {
            mCacheButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogInfo.log("devB", "不能缓存");
                    UIsUtils.showToast(mActivity,
                            TipUtils.getTipMessage(mActivity, "100016", R.string.download_copy_right));
                }
            });
        }
    }

    //专辑详情的接口
    private void parserDDUrl2Realurl(String ddurl) {
        new LetvRequest<RealPlayUrlInfoBean>(mActivity.getApplicationContext())
        .setUrl(ddurl)
        .setCache(new VolleyNoCache())
        .setParser(new RealPlayUrlInfoParser())
        .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
        .setMaxRetries(2)
        .setTag("albumFlowTag_videoPlayUrl")
        .setCallback(new SimpleResponse<RealPlayUrlInfoBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<RealPlayUrlInfoBean> volleyRequest,
                    RealPlayUrlInfoBean realPlayUrlInfoBean, DataHull dataHull,
                    VolleyResponse.NetworkResponseState state) {
                super.onNetworkResponse(volleyRequest, realPlayUrlInfoBean, dataHull, state);
                if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                    LogInfo.log("devB", "downloadUrl---" + realPlayUrlInfoBean.getRealUrl());
                    downloadUrl = realPlayUrlInfoBean.getRealUrl();
                    VideoBean video = mActivity.getPlayingVideoBean();
                    video.setmDownloadUrl(downloadUrl);
                    LetvSDK.getInstance().getCallBack()
                    .onEvent(LetvSDKConstant.EVENT_DOWNLOAD_INFO, "event_download_info", video, "获取下载地址成功");

                }
            }
        }).add();
}

    private void requestDownlaodUrl(String vid, long vuid) {
        // 请求下载地址
        String streamType = "no";
        String ver = String.valueOf(TimestampBean.getTm().getCurServerTime());
        String uuid = TimestampBean.generateVideoFileKey(String.valueOf(vid), String.valueOf(ver));
        String ddurl = MediaAssetApi.getInstance(mActivity).getDownloadUrl(mActivity, vid, streamType, ver, uuid, vuid);
        new LetvRequest<VideoPlayerBean>(mActivity.getApplicationContext()).setUrl(ddurl).setCache(new VolleyNoCache())
                .setParser(new VideoPlayerParser()).setTag("albumFlowTag_videoPlayUrl")
                .setCallback(new SimpleResponse<VideoPlayerBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<VideoPlayerBean> request,
                            VideoPlayerBean responseValue, DataHull rawData,
                            VolleyResponse.NetworkResponseState state) {
                        if (state != VolleyResponse.NetworkResponseState.SUCCESS) {
                            LogInfo.log("devB", "get download url failed.");
                        } else {
                            LogInfo.log("devB", responseValue.getVideoFile().getMp4_350().getMainUrl());
                            String url = responseValue.getVideoFile().getMp4_350().getMainUrl();
                            String pcode = LetvConfig.getPcode();
                            String version = LetvUtils.getClientVersionName();
                            String uuid = LetvUtils.getUUID(mActivity);
                            getDownloadUrlByCde(url + "&pcode=" + pcode + "&version=" + version + "&uuid=" + uuid);
                        }
                    }
                }).add();
    }

    /**
     * Restarts the CDE service before checking for a helper. When one exists and the link-shell
     * preference is on, the address is converted through it first.
     */
    private void getDownloadUrlByCde(String originalUrl) {
        LogInfo.log("devB", "防盗链:" + originalUrl);
        LetvSDKUtils.reStartCde(mActivity);
        // Without a CDE helper or with the link-shell switch off, the address is resolved as it is.
        String url = originalUrl;
        if (LetvSDKUtils.getCdeHelper(mActivity) != null
                && PreferencesManager.getInstance(mActivity).isLinkShellSwitch()) {
            url = LetvSDKUtils.getCdeHelper(mActivity).getLinkshellUrl(originalUrl);
            LogInfo.log("devB", "linkShell:" + url);
        }
        parseRealDownloadUrl(url);
    }

    private void parseRealDownloadUrl(String ddurl) {
        new LetvRequest<RealPlayUrlInfoBean>(mActivity.getApplicationContext()).setUrl(ddurl).setCache(new VolleyNoCache())
                .setParser(new RealPlayUrlInfoParser()).setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setMaxRetries(2)
                .setTag("albumFlowTag_videoPlayUrl").setCallback(new SimpleResponse<RealPlayUrlInfoBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<RealPlayUrlInfoBean> volleyRequest,
                            RealPlayUrlInfoBean realPlayUrlInfoBean, DataHull dataHull,
                            VolleyResponse.NetworkResponseState state) {
                        super.onNetworkResponse(volleyRequest, realPlayUrlInfoBean, dataHull, state);
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                            LogInfo.log("devB", "download url:" + realPlayUrlInfoBean.getRealUrl());
                            VideoBean vd = mActivity.getPlayingVideoBean();
                            vd.setmDownloadUrl(realPlayUrlInfoBean.getRealUrl());
                            LetvSDK.getInstance().getCallBack()
                                    .onEvent(LetvSDKConstant.EVENT_DOWNLOAD_INFO, "event_download_info", vd, "获取下载地址成功2");

                        }
                    }
                }).add();
    }

    /**
     * Returns false when there is no album controller. Non-feature videos are blocked when the
     * playing video forbids download; feature videos are blocked when the flow's album forbids it.
     */
    private boolean isNotDownload() {
        boolean result = false;
        if (mActivity.getPlayAlbumController() == null) {
            return result;
        }
        if (!mActivity.getPlayAlbumController().isVideoNormal()) {
            result = (mActivity.getFlow().getPlayingVideo() != null) && (!mActivity.getFlow().getPlayingVideo().canDownload());
        } else {
            if (mActivity.getFlow().getAlbum() != null && !mActivity.getFlow().getAlbum().canDownload()) {
                result = true;
            }
        }

        return result;
    }

    /** 点击选择流 */
    private void clickSelectDH() {
        // Toggles the stream picker while closing the other popups and any open TV promotion,
        // re-syncing the highlight for online play first. It needs a network.
        mIsFromGlsb = false;
        delayHide();
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            hidePop(2);
            hideTvSpreadView();
            if (mActivity.getFlow() != null && !mActivity.getFlow().isDownloadFile()) {
                setStreamButtonSelectColor(mActivity.getFlow().getPlayLevel());
            }
            if (mStreamSelectLayout.getVisibility() != View.VISIBLE) {
                mStreamSelectLayout.setVisibility(View.VISIBLE);
                setButtonSelect(mStreamSelectBox, true);
                StatisticsUtils.staticticsInfoPost(mActivity, "0", "c67", "1005", 5, null,
                        PageIdConstant.fullPlayPage, null, null, null, null, null);

                // Only the first opening computes margins. The picker is centred on the button
                // with a 69dp half-width correction and shifted 234dp further left, then placed
                // 5dp above the button using its pre-measured height. For example, a 100px button
                // at x=1000 at density 1 gives a left margin of 1000+50-34-234=782.
                if (mSelectStreamParams != null) {
                    return;
                }
                // 选择流按钮的布局
                int[] location2 = new int[2];
                mStreamSelectBox.getLocationOnScreen(location2);
                int left2 = location2[0];
                int top2 = location2[1];
                mSelectStreamParams = (RelativeLayout.LayoutParams) mStreamSelectLayout.getLayoutParams();
                mSelectStreamParams.leftMargin = left2 + mStreamSelectBox.getWidth() / 2
                        - UIsUtils.dipToPx(mActivity, 69) / 2 - UIsUtils.dipToPx(mActivity, 234);
                mSelectStreamParams.topMargin = top2 - mStreamSelectLayout.getMeasuredHeight()
                        - UIsUtils.dipToPx(mActivity, 5);
                mStreamSelectLayout.setLayoutParams(mSelectStreamParams);
                mStreamSelectLayout.requestLayout();
            } else {
                mStreamSelectLayout.setVisibility(View.GONE);
                setButtonSelect(mStreamSelectBox, false);
            }
        } else {
            UIsUtils.showToast(mActivity, mNoNetworkTip);
        }
    }

    /** 点击声音图标 */
    private void clickSoundImage() {
        // Toggles the volume popup while closing the others and refreshes the icon so its active
        // variant matches the new visibility. A statistic is posted, with 1 for opened and 2 for
        // closed.
        delayHide();
        hidePop(3);
        if (mVolumeLayout.getVisibility() == View.VISIBLE) {
            mVolumeLayout.setVisibility(View.GONE);
        } else {
            mVolumeLayout.setVisibility(View.VISIBLE);
            if (!mHasSoundLayoutPlaced) {
                placeSoundLayout();
                mHasSoundLayoutPlaced = true;
            }
        }
        // 声音图标状态变化
        changeSoundState(mVolumeBar.getProgress(), mVolumeBar.getMax());

        int state = mVolumeLayout.getVisibility() == View.VISIBLE ? 1 : 2;
        if (mActivity.getFlow() != null && mActivity.getFlow().getPlayingVideo() != null) {
            StatisticsUtils.staticticsInfoPost(mActivity, "0", "c663", null, state, null,
                    PageIdConstant.fullPlayPage, mActivity.getFlow().getPlayingVideo().getCid()
                            + "", mActivity.getFlow().getPlayingVideo().getPid() + "", "-", "-", "-");
        }

    }

    /**
     * Centres the popup horizontally over the volume icon and places it 5dp above the icon, using
     * the popup's own measured size.
     */
    private void placeSoundLayout() {
        int[] arr = UIsUtils.measure(mVolumeLayout);
        // 音量布局的布局
        int[] location = new int[2];
        mVolumeImageView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        RelativeLayout.LayoutParams mVoiceLayoutParams = (RelativeLayout.LayoutParams) mVolumeLayout.getLayoutParams();
        mVoiceLayoutParams.leftMargin = left + mVolumeImageView.getMeasuredWidth() / 2 - arr[0] / 2;
        mVoiceLayoutParams.topMargin = top - mVolumeLayout.getMeasuredHeight() - UIsUtils.dipToPx(mActivity, 5);
        mVolumeLayout.setLayoutParams(mVoiceLayoutParams);
        mVolumeLayout.requestLayout();
    }

    /** 声音变化的时候，设置声音图标 */
    private void changeSoundState(int progress, int max) {

        // Chooses among four icons. A progress equal to max shows the full icon, above max/2 the
        // second-highest, from 1 to max/2 the low one, and 0 or less the mute one. For max 15
        // (max/2 is 7), 7 shows the low icon and 8 the next. The active variants are used while
        // the popup is visible.
        boolean isShow = mVolumeLayout.getVisibility() == View.VISIBLE;
        if (progress != max) {
            if (progress <= (max / 2)) {
                if (progress <= 0) {
                    mVolumeImageView.setImageResource(!isShow ? R.drawable.letv_sound_zero
                            : R.drawable.letv_sound_zero_active);
                } else {
                    mVolumeImageView.setImageResource(!isShow ? R.drawable.letv_sound_one
                            : R.drawable.letv_sound_one_active);
                }
            } else {
                mVolumeImageView.setImageResource(!isShow ? R.drawable.letv_sound_two : R.drawable.letv_sound_two_active);
            }
        } else {
            mVolumeImageView.setImageResource(!isShow ? R.drawable.letv_sound_three : R.drawable.letv_sound_three_active);
        }
    }

    /**
     * Handles a quality button tap. It does nothing beyond hiding the complaint button unless the
     * stream is supported, and it switches playback only when the level differs from the current
     * one.
     */
    private void clickStreamBtn(int streamCode, boolean isSupport, boolean isDiff, String streamName) {
        PlayLoadLayout.mIsShowBlock = false;

        changeStreamByUser();

        mBlockComplainTextView.setVisibility(View.GONE);
        mIsFromGlsb = true;
        if (isSupport) {
            mTvSpreadView.setVisibility(View.INVISIBLE);
            hidePop(-1);
            m1080PButton.setSelected(false);
            m4KButton.setSelected(false);
            setButtonSelect(mStreamSelectBox, false);
            // The switch stores the label for the pending tip, updates the flow level and the
            // saved preference, re-highlights the buttons and selected stream, and restarts
            // playback through retryPlay. The tip is shown on both this and the half-screen
            // controller.
            if (isDiff && mActivity.getFlow() != null) {
            	AlbumFullControllerFragment.sWaitingSwitchStreamName = streamName;
                mActivity.getFlow().setPlayLevel(streamCode);
                PreferencesManager.getInstance(mActivity).setPlayLevel(streamCode);
                setStreamButtonSelectColor(streamCode);
                mActivity.getFlow().setSelectStream(streamCode);
                mActivity.getFlow().retryPlay(false, true);
                showStreamTip(sWaitingSwitchStreamName);
                if (mActivity.getHalfControllerFragment() != null) {
                    mActivity.getHalfControllerFragment().showStreamTip(sWaitingSwitchStreamName);
                }
            }

            switch (streamCode) {
            case 1:
                StatisticsUtils.staticticsInfoPost(mActivity, "0", "c675", "2006", 6, null,
                        PageIdConstant.fullPlayPage, null, null, null, null, null);
                break;
            case 2:
                StatisticsUtils.staticticsInfoPost(mActivity, "0", "c675", "2005", 5, null,
                        PageIdConstant.fullPlayPage, null, null, null, null, null);
                break;
            case 3:
                StatisticsUtils.staticticsInfoPost(mActivity, "0", "c675", "2004", 4, null,
                        PageIdConstant.fullPlayPage, null, null, null, null, null);
                break;
            case 4:
                StatisticsUtils.staticticsInfoPost(mActivity, "0", "c675", "2003", 3, null,
                        PageIdConstant.fullPlayPage, null, null, null, null, null);
                break;
            default:
                break;
            }

        }
    }

    /** 用户手动改变了流的分辨率 */
    private void changeStreamByUser() {
        NetworkUtils.getNetworkType(mActivity);
    }

    /**
     * Toggles the 4K promotion panel and clears any 1080P selection. While the panel is open
     * auto-hide is cancelled; closing it reschedules auto-hide.
     */
    private void click4k() {
        mBlockComplainTextView.setVisibility(View.GONE);
        m1080PButton.setSelected(false);
        if (m4KButton.isSelected()) {
            mTvSpreadView.setVisibility(View.INVISIBLE);
            m4KButton.setSelected(false);
            delayHide();

        } else {
            mTvSpreadView.setVisibility(View.VISIBLE);
            m4KButton.setSelected(true);
            setStreamTvSpread("100027", R.drawable.letv_tv_spread_4k);
            mStreamIntroTextView.setText(R.string.spread_4k);
            removeHideHandler();
        }
        if (mActivity.getFlow() != null) {
            mActivity.getFlow().setSelectStream(R.id.full_4K_text);
        }
        StatisticsUtils.staticticsInfoPost(mActivity, "0", "c675", "2001", 1, null, PageIdConstant.fullPlayPage, null,
                null, null, null, null);
    }

    /**
     * Works like click4k for 1080P: it clears 4K, toggles the promotion panel, resets the logo
     * before the server image loads, and pauses auto-hide while the panel is open.
     */
    private void click1080() {
        mBlockComplainTextView.setVisibility(View.GONE);
        m4KButton.setSelected(false);
        if (m1080PButton.isSelected()) {
            mTvSpreadView.setVisibility(View.INVISIBLE);
            m1080PButton.setSelected(false);
            delayHide();

        } else {
            mTvSpreadView.setVisibility(View.VISIBLE);
            mStreamLogoImageView.setImageResource(R.drawable.letv_tv_spread_1080p);// 先复位
            setStreamTvSpread("100026", R.drawable.letv_tv_spread_1080p);
            mStreamIntroTextView.setText(R.string.spread_1080p);
            m1080PButton.setSelected(true);
            removeHideHandler();
        }
        if (mActivity.getFlow() != null) {
            mActivity.getFlow().setSelectStream(R.id.full_1080_text);
        }
        StatisticsUtils.staticticsInfoPost(mActivity, "0", "c675", "2002", 2, null, PageIdConstant.fullPlayPage, null,
                null, null, null, null);
    }

    /**
     * Uses the server tip for the key as an image address; when the tip is empty the bundled
     * drawable is shown instead.
     */
    private void setStreamTvSpread(String key, int defaultId) {
        String url = TipUtils.getTipMessage(mActivity, key);
        if (TextUtils.isEmpty(url)) {
            mStreamLogoImageView.setImageResource(defaultId);
        } else {
            ImageDownloader.getInstance(mActivity).download(mStreamLogoImageView, url);
        }
    }

    /**
     * Opens the shop page for whichever promotion is selected: 1080P takes priority, then 4K,
     * otherwise a fixed default address with an empty statistics code.
     */
    private void clickLeanMore() {
        hidePop(-1);
        String urlLink;
        String number = "";
        if (!m1080PButton.isSelected()) {
            if (!m4KButton.isSelected()) {
                urlLink = "http://m.shop.vendor.example/?cps_id=le_app_apprx_other_appbfycjds_brand_h_qr06101";
            } else {
                urlLink = mUriLinkString4K;
                number = "c6751";
            }
        } else {
            urlLink = mUriLinkString1080;
            number = "c6752";
        }
        StatisticsUtils.staticticsInfoPost(mActivity, "0", number, null, 1, null, PageIdConstant.fullPlayPage, null,
                null, null, null, null);
        LetvWebViewActivity.launch(mActivity, urlLink, mActivity.getString(R.string.letv_shop));
    }

    private void clickBack() {
        mActivity.finish();
        StatisticsUtils.staticticsInfoPost(mActivity, "0", "c65", "0005", 1, null, PageIdConstant.fullPlayPage, null,
                null, null, null, null);
    }

    /**
     * Prefixes the complaint message with the CDE help number cut to its last six characters, so
     * "12345678" becomes "[345678]". Each '#' in the message becomes a line break. The complaint
     * button is then hidden.
     */
    private void clickBlockComplain() {
        String helpNumber = CdeHelper.getInstance().getHelpNumber("");
        String content = TipUtils.getTipMessage(mActivity, "100017", R.string.complaintSuccess);
        if (!TextUtils.isEmpty(helpNumber)) {
            int len = helpNumber.length();
            if (len <= 6) {
                content = "[" + helpNumber + "]" + content;
            } else {
                content = "[" + helpNumber.substring(len - 6, len) + "]" + content;
            }
        }
        content = content.replace("#", "\n");
        LogInfo.log("devE", "content = " + content);
        UIsUtils.showToast(mActivity, content);
        setBlockBtnVisibile(false);
        LogInfo.log("devA", "卡顿投诉");
        StatisticsUtils.staticticsInfoPost(mActivity, "0", "c65", "0018", 2, null, PageIdConstant.fullPlayPage, null,
                null, null, null, null);
    }

    /**
     * The argument names the one popup to keep open, and every other popup is closed: 1 keeps
     * projection, 2 keeps streams, 3 keeps volume, and -1 closes all. Closing the volume popup
     * also switches the icon back to its inactive variant.
     */
    private void hidePop(int selectID) {
        // -1 全部隐藏 1 保留投屏 2 保留流 3 保留声音

        if (selectID != 1) {
            setButtonSelect(mScreenProjectionButton, false);
            mScreenProjectionLayout.setVisibility(View.GONE);
        }

        if (selectID != 2) {
            setButtonSelect(mStreamSelectBox, false);

            mStreamSelectLayout.setVisibility(View.GONE);
        }

        if (selectID != 3) {
            mVolumeLayout.setVisibility(View.GONE);
            changeSoundState(mVolumeBar.getProgress(), mVolumeBar.getMax());
        }
    }

    /**
     * Closes the promotion panel and clears both promotion selections, then always resets the
     * quality buttons from the supporter.
     */
    private void hideTvSpreadView() {
        if (mTvSpreadView.getVisibility() == View.VISIBLE) {
            mTvSpreadView.setVisibility(View.INVISIBLE);
            m1080PButton.setSelected(false);
            m4KButton.setSelected(false);
        }
        recoverFullPlayControllerHd();
    }

    private void playInWindowMode() {
    	LogInfo.LogStatistics("点播--小窗--点击");
        StatisticsUtils.staticticsInfoPost(mActivity, "0", "c65", "0014", 9, null, PageIdConstant.fullPlayPage, null,
                null, null, null, null);
        // Window play is started by finishing this activity once the checks pass; otherwise a
        // toast explains that the mode is unavailable.
        if (isAllowWindowPlay()) {
            mActivity.finish();
        } else {
            UIsUtils.showToast(mActivity, mActivity.getString(R.string.pop_window_useless));
        }

    }

    /** 点击选集发生的事件 */
    private void setVisibilityForEpisode(boolean visible) {
        setVisibilityForEpisode(visible, false);
    }

    /** 点击选集发生的事件 */
    private void setVisibilityForEpisode(boolean visible, boolean isHide) {
        // Does nothing when the activity is finishing or has no episode fragment. The panel is
        // removed, or added with commitAllowingStateLoss, so it still works after the state is
        // saved.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mActivity.getHalfPlayVideosFragment() == null) {
            return;
        }
        if (!visible) {
            mActivity.getSupportFragmentManager().beginTransaction()
                    .remove(mActivity.getHalfPlayVideosFragment()).commitAllowingStateLoss();
        } else {
            Bundle bundle = new Bundle();
            int launchMode = mActivity.getFlow().getLaunchMode();

            // Launch modes 11 and 12 with a non-feature video ask the episode fragment for display
            // style 4.
            if ((launchMode == 11 || launchMode == 12)
                    && !mActivity.getPlayAlbumController().isVideoNormal()) {
                bundle.putInt("current_show_style", 4);
            }

            // The fragment is placed only when it is not already added, so a second open does not
            // set arguments on an attached fragment.
            if (!mActivity.getHalfPlayVideosFragment().isAdded()) {
                mActivity.getHalfPlayVideosFragment().setArguments(bundle);
                mActivity
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.play_album_full_episode,
                                mActivity.getHalfPlayVideosFragment(), HalfPlayVideosFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }

        }

        // While the panel is open, gestures are disabled, the top and bottom bars are hidden, the
        // popups are closed and auto-hide is cancelled. Closing the panel reverses these steps and
        // reschedules auto-hide.
        if (mActivity.getGestureController() != null) {
            mActivity.getGestureController().setGestureUseful(!visible);
        }
        mBottomFrame.setVisibility(visible ? View.GONE : View.VISIBLE);
        mTopRadioGroup.setVisibility(visible ? View.GONE : View.VISIBLE);
        mTopRightView.setVisibility(visible ? View.GONE : View.VISIBLE);
        hidePop(-1);
        if (!visible) {
            delayHide();
        } else {
            mWatchingFocusLayout.clearAnimationAndHide();
            removeHideHandler();
        }

    }

    @Override
    public void commonBlock() {
        LogInfo.log("devE", "----ssss----commonBlock");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    @Override
    public void blockFiveSeconds() {
        LogInfo.log("devE", "----ssss----blockFiveSeconds");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    @Override
    public void blockSuggest(final String suggestStream) {
        LogInfo.log("devE", "----ssss----blockSuggest");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Suggestions are dropped unless at least four seconds have passed since
                // mLastProgressTime. If shown, the tip shows the suggested stream with a cancel
                // option and is hidden again, together with the controller, five seconds later.
                long duration = System.currentTimeMillis() - mLastProgressTime;
                boolean isEnable = duration >= 4 * 1000;
                if (!isEnable) {
                    return;
                }

                if (UIsUtils.isLandscape(mActivity)) {
                    setVisibility(View.VISIBLE);
                }

                mStreamTipTextView.setText(suggestStream);
                mStreamTipStreamTextView.setVisibility(View.GONE);
                mStreamCancelView.setVisibility(View.VISIBLE);
                mStreamTipView.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mStreamTipView.setVisibility(View.GONE);
                        setVisibility(View.GONE);
                    }
                }, 5 * 1000);

            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (mSeekBar.getVisibility() == View.VISIBLE) {
                drawWatchFocus();
            }
        } else {
            if (mVolumeLayout != null && mVolumeLayout.getVisibility() == View.VISIBLE) {
                if (mActivity.getFlow() != null && mActivity.getFlow().getPlayingVideo() != null) {
                    StatisticsUtils.staticticsInfoPost(mActivity, "0", "c663", null, 2, null,
                            PageIdConstant.fullPlayPage, mActivity.getFlow().getPlayingVideo().getCid() + "",
                            mActivity.getFlow().getPlayingVideo().getPid() + "", "-", "-", "-");
                }
            } else if (mScreenProjectionLayout != null && mScreenProjectionLayout.getVisibility() == View.VISIBLE) {
                StatisticsUtils.staticticsInfoPost(mActivity, "0", "c650", "1009", 2, null,
                        PageIdConstant.fullPlayPage, null, null, null, null, null);
            }
            mWatchingFocusLayout.clearAnimationAndHide();
            hidePop(-1);
            // The lock-screen back button is hidden only while the screen is on.
            if(UIsUtils.isScreenOn(mActivity)){
                mBackForeverView.setVisibility(View.GONE);  // 隐藏的时候，把锁屏的返回按钮隐藏
            }
        }
    }

}
