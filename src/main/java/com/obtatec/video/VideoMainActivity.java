/*
 * Routes each app launch and, on the main route, runs a timed splash ad before handing off to the
 * home screen. onCreate either forwards to an installed external app and finishes, or builds the
 * splash page, which shows a traffic-warning dialog, opens the local video screen, or starts the
 * ad flow. The ad flow fetches an AdItemBean on a worker thread under a one-second timeout and
 * passes it to mHandler on the main thread. mHandler shows the picture, schedules the view report
 * and later reveals a skip control with a countdown. The timeout, countdown, skip, click and error
 * paths all lead to enterHomePage or enterLocalVideo, and a shared AtomicBoolean lets only the
 * first of these start an activity.
 */
package com.obtatec.video;

import lorrotia.app.AmigoAlertDialog;
import lorrotia.changecolors.ChameleonColorManager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.splash.AdHelp;
import com.obtatec.video.splash.AdItemBean;
import com.obtatec.video.utils.AppConfig;
import com.obtatec.video.utils.DisplayUtils;
import com.obtatec.video.utils.FilePathUtils;
import com.obtatec.video.utils.FileUtil;
import com.obtatec.video.utils.ImageUtil;
import com.obtatec.video.utils.LetvSDKInit;
import com.obtatec.video.utils.LogUtil;
import com.obtatec.video.utils.MD5Util;
import com.obtatec.video.utils.NetworkUtil;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.RuntimePermissionsManager;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StatisticsUtils;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;
import com.youju.statistics.YouJuAgent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 启动页 App启动后的第一页
 * 
 */
public class VideoMainActivity extends BaseActivtiy implements View.OnClickListener {
    private static final String LOG_TAG = "VideoMainActivity";
    /**
     * Passed as the isCache argument to AdHelp: "0" for the fetch whose result is shown now, "1"
     * for the background fetch in cacheAd that only fills the local cache.
     */
    private static final String TYPE_ONLINE_AD = "0";
    private static final String TYPE_CACHE_AD = "1";
    /**
     * Matched in onRequestPermissionsResult; results for any other request code go to the
     * superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;

    /**
     * Milliseconds between building the page and showing the traffic dialog.
     */
    private static final int TRAFFIC_ALERT_DELAY_TIME = 500;
    // 吉利图标的高度

    private static final int GIONEE_LOGO_HEIGHT_DP = 100;
    // --------------------Youju统计事件 start--------------------------------
    // youku直接启动成功
    private static final String YOUKU_STARTED_SUCCESSFULLY = "youku started successfully";
    // youku直接启动失败
    private static final String YOUKU_STARTED_FAILURE = "youku started failure";
    // 网络链接后启动
    private static final String YOUKU_STARTED_CONNECTED = "network connection to start";
    // --------------------Youju统计事件 end--------------------------------
    private static final int MSG_AD_COMPLETE = 1;
    /**
     * mHandler message kinds: MSG_AD_COMPLETE carries the fetched AdItemBean (possibly null) in
     * obj, and MSG_JUMP_AND_COUNTDOWN reveals the skip control and starts the countdown.
     */
    private static final int MSG_JUMP_AND_COUNTDOWN = 2;
    /**
     * Modes for getAdMaterial: TYPE_SHOW hands the result to mHandler for display, while
     * TYPE_LOCAL fetches and drops the returned bean.
     */
    private static final int TYPE_SHOW = 0;
    private static final int TYPE_LOCAL = 1;
    private ImageView mIv_pic_box;

    /**
     * These ad fields are copied from mAdItemBean by getAdItemBeanInfo. Times arrive in seconds
     * and are multiplied by 1000 wherever they feed a timer, a delay or a timestamp.
     */
    private int countDownShowTimePoint;
    private String clickJumpUrl;
    private String picUrl;
    private String[] reportViewUrls;
    private String[] reportClickUrls;
    private int reportViewTime;
    private int reportEndTimestamp;
    private int adEndTimestamp;
    // 倒计时显示时间
    private int countDownTotalTime;
    private String mPressureJump;
    private AdItemBean mAdItemBean;
    private int mAdPicHight;
    private Timer mRequestAdTimer;
    /**
     * 0 when the bean came from the local cache, 1 when it was fetched from the network, as set in
     * getAdItemBeanObj; displayAd uses it to pick a statistics event.
     */
    private int adSource; // 广告来源
    /**
     * Set by the first onPause, so onResume restarts the countdown only when the page returns from
     * the background and not on its first resume.
     */
    private boolean mIsOnPauseMethodLaunched = false;
    /**
     * Shared by enterHomePage and enterLocalVideo. The first compareAndSet wins, so however many
     * of the timeout, countdown, skip and error paths fire, only one destination activity is
     * started.
     */
    private AtomicBoolean isFirstLaunchThisMethod = new AtomicBoolean(true);
    /**
     * Timer for the delayed view report. handleAdClick cancels it and sets it to null, so a click
     * made before the delay has elapsed replaces the timed report.
     */
    private Timer mAdDisplayReportTimer = null;
    /**
     * Countdown in seconds. It is 3 unless the ad supplies a positive ibd, and nothing resets it
     * across pause and resume, so a restarted countdown continues from the value it had reached.
     */
    private int mCountDown_time = 3;
    /**
     * Wall-clock time at which the ad became visible. It stays 0 when no ad was displayed, which
     * makes the elapsed time in the click and skip handlers equal to the whole clock value.
     */
    private long startTimestamp = 0;

    private RelativeLayout mLl_countdownAndJump;
    private TextView mTv_count_down;
    /**
     * Cleared by the one-second load timeout. handleAdMsg checks it, so an ad that arrives after
     * the timeout is not drawn while the page is already heading home.
     */
    private AtomicBoolean mIsDisplayAd = new AtomicBoolean(true);

    /**
     * Chooses among three routes: the leShiSdk splash page, forwarding to the external app, or
     * first-time setup followed by the splash page. Every route calls super.onCreate exactly once,
     * either directly in the forwarding branch or inside enterLeTvPage, as Activity requires. The
     * permission request is asynchronous, so routing continues while its dialog is pending, and a
     * later denial finishes the activity in onRequestPermissionsResult. A failure while checking
     * permissions is only logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i(LOG_TAG, "oncreate");
        try {
            if (RuntimePermissionsManager.isBuildSysNeedRequiredPermissions()) {
                if (RuntimePermissionsManager.hasNeedRequiredPermissions(this)) {
                    LogUtil.d(LOG_TAG, "need required permission.");
                    RuntimePermissionsManager.requestRequiredPermissions(this, PERMISSION_REQUEST_CODE);
                }
            }
        } catch (Throwable e) {
            LogUtil.i(LOG_TAG, "check permission error=" + e.toString());
        }

        // This marker file acts as a second flag beside the stored supplier: either the preference
        // value "leShiSdk" or an existing file sends the launch to enterLeTvPage.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/AmigoV_le";
        boolean isAmigoLeFileExist = FileUtil.isExist(filePath);
        if (VideoSpUtils.getVideoSupplier(getApplicationContext()).equals("leShiSdk") || isAmigoLeFileExist) {
            enterLeTvPage(savedInstanceState);
        } else {
            // When the package is installed, the activity only forwards. It opens that app through
            // its URI scheme, logs a YouJu event and finishes without setting a layout.
            boolean isYoukuExist = VideoUtils.isPackageExist(this, "com.youku.phone.jinli");
            if (isYoukuExist) {
                super.onCreate(savedInstanceState);
                YouJuAgent.init(this);
                boolean isConnected = NetworkUtil.isNetworkConnected(this);
                try {
                    startYoukuApp();
                    // The event name depends on connectivity measured before the launch: connected
                    // logs YOUKU_STARTED_CONNECTED, offline logs YOUKU_STARTED_SUCCESSFULLY, and a
                    // thrown launch logs the failure event instead.
                    if (isConnected) {
                        YouJuAgent.onEvent(this, YOUKU_STARTED_CONNECTED);
                    } else {
                        YouJuAgent.onEvent(this, YOUKU_STARTED_SUCCESSFULLY);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    YouJuAgent.onEvent(this, YOUKU_STARTED_FAILURE);
                }
                // finish runs after success and failure alike, so this route never shows the
                // splash.
                finish();
            } else {
                // With the package absent, both the preference and the marker file are written, so
                // the next launch goes straight to enterLeTvPage without checking for the package.
                VideoSpUtils.setVideoSupplier(getApplicationContext(), "leShiSdk");
                FileUtil.createNullFile(filePath);
                enterLeTvPage(savedInstanceState);
            }
        }
    }

    /**
     * Only PERMISSION_REQUEST_CODE is handled here. Any denial shows a toast and closes the
     * splash; acceptance only logs, because startup has already continued in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (RuntimePermissionsManager.hasDeniedPermissions(permissions, grantResults)) {
                    LogUtil.i(LOG_TAG, "onRequestPermissionsResult deny");
                    Toast.makeText(VideoMainActivity.this, getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    LogUtil.i(LOG_TAG, "onRequestPermissionsResult accept");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        } catch (Throwable e) {
            LogUtil.i(LOG_TAG, "permission result error=" + e.toString());
        }
    }

    /**
     * Sets up the splash layout and picks between the traffic dialog, the local video screen and
     * the ad flow. FLAG_LAYOUT_NO_LIMITS is added before super.onCreate and setContentView. When
     * the traffic warning is needed, no views are bound and no ad is requested here; the dialog
     * buttons decide the next screen. If initView or initData throws, the user is sent home after
     * the 300 ms delay rather than left on an empty page.
     */
    private void enterLeTvPage(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_main);
        } catch (Throwable e) {
            LogUtil.i(LOG_TAG, "enterLeTvPage()/" + e.toString());
        }
        if (isNeedTrafficWarn()) {
            popMIITTrafficWarn();
        } else {
            if (VideoSpUtils.getIsUseLocalVersion(MyApplication.getInstance())) {
                enterLocalVideo();
            } else {
                try {
                    initView();
                    // 加载数据
                    initData();
                } catch (Throwable e) {
                    LogUtil.i(LOG_TAG, "enterLeTvPage()/" + e.toString());
                    enterHomePageDelay();
                }

            }

        }
    }

    private void startYoukuApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String uri = "youku://splashjinli";
        intent.setData(Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        VideoSpUtils.setIsYoukuStarted(getApplicationContext(), true);
    }

    /**
     * Binds the ad image, the countdown container and its text. The small caption comes from the
     * preference that startGetSplashSmallFontStrThread refreshes at most once a week.
     */
    private void initView() {
        LogUtil.i(LOG_TAG, "initView()");
        mIv_pic_box = (ImageView) findViewById(R.id.iv_pic_box);
        mIv_pic_box.setOnClickListener(this);
        mLl_countdownAndJump = (RelativeLayout) findViewById(R.id.ll_countdownAndJump);
        mTv_count_down = (TextView) findViewById(R.id.tv_count_down);
        TextView splashSmallFont = (TextView) findViewById(R.id.splash_small_font);
        splashSmallFont.setText(VideoSpUtils.getSplashSmallFontStr(MyApplication.getInstance()));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        LogUtil.i(LOG_TAG, "initData()");
        AppConfig.getInstance().setUmengStatics(true);
        AppConfig.getInstance().setYujuStatics(true);
        // This housekeeping runs 3 s later on the main thread and is independent of the ad timeout
        // below.
        delayReportAndCacheAD();
        // 使用timer判断广告加载超时时间并跳过广告
        mRequestAdTimer = new Timer();
        mRequestAdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.i(LOG_TAG, "mRequestAdTimer schedule run");
                enterHomePageDelayForAdTimer();
            }
        }, 1000);
        // The fetch starts after the timer is scheduled, so the timeout covers the whole request.
        getAdMaterial(TYPE_SHOW, false, TYPE_ONLINE_AD);

    }

    /**
     * 在子线程中获取广告素材
     */
    private void getAdMaterial(final int type, final boolean isLocalAd, final String isCache) {
        // The fetch returns its result directly, so it runs on a fresh thread to keep the main
        // thread free. Any exception in either mode, including TYPE_LOCAL, sends the user home
        // through runOnUiThreadShowMainPage.
        LogUtil.i(LOG_TAG, "getAdMaterial()=" + type);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Display dp = getWindowManager().getDefaultDisplay();
                    // Display height minus the reserved bottom strip. For a 1920×1080 display
                    // where dip2px yields 300 px, screenSize becomes "1920*1080,1620*1080": the
                    // full screen, then the area above the strip.
                    int heightNoLogo = dp.getHeight() - DisplayUtils.dip2px(MyApplication.getInstance(), GIONEE_LOGO_HEIGHT_DP);
                    
                    String screenSize = dp.getHeight() + "*" + dp.getWidth() + "," + heightNoLogo + "*" + dp.getWidth();
                    switch (type) {
                    case TYPE_SHOW:
                        LogUtil.i(LOG_TAG, "getAdMaterial()/TYPE_SHOW");
                        AdItemBean adItemBean = getAdItemBeanObj(screenSize, isLocalAd, isCache);
                        // Removing any pending MSG_AD_COMPLETE first leaves at most one result
                        // queued for handleAdMsg.
                        mHandler.removeMessages(MSG_AD_COMPLETE);
                        mHandler.obtainMessage(MSG_AD_COMPLETE, adItemBean).sendToTarget();
                        break;
                    case TYPE_LOCAL:// 本地广告
                        LogUtil.i(LOG_TAG, "getAdMaterial()/TYPE_LOCAL");
                        // The returned bean is not used here; this call is made only for what
                        // AdHelp does during the fetch.
                        AdHelp.getNetAdItemBean(screenSize, isLocalAd, isCache);
                        break;

                    }

                } catch (Throwable e) {
                    LogUtil.i(LOG_TAG, "getNetAd()/" + e.toString());
                    runOnUiThreadShowMainPage();
                }
            }
        }).start();
    }

    /**
     * Moves to the main thread, because enterHomePageDelay posts on mHandler and eventually starts
     * an activity.
     */
    private void runOnUiThreadShowMainPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enterHomePageDelay();
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages and posted
     * runnables run there. An ad result first cancels the load timeout. Exceptions in either
     * branch are only logged, so a failed message leaves the page waiting for another path home.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case MSG_AD_COMPLETE:
                    if (mRequestAdTimer != null) {
                        mRequestAdTimer.cancel();
                    }
                    handleAdMsg(msg);
                    break;
                case MSG_JUMP_AND_COUNTDOWN:
                    handleJumpMsg();
                    break;

                default:
                    break;
                }
            } catch (Throwable e) {
                LogUtil.i(LOG_TAG, "handleMessage()/" + e.toString());

            }

        }
    };

    /**
     * Applies the fetched bean. It copies the bean's fields, replaces the countdown with ibd when
     * that is positive, schedules the skip control after evd seconds, and draws the ad only when
     * the bean exists and the timeout has not fired. For example, evd 2 and ibd 5 reveal the skip
     * control 2 s after the result and count down from 5. The skip message is scheduled even for a
     * null bean, and the once-only flag stops a second navigation.
     */
    private void handleAdMsg(Message msg) {
        // 页面已在关闭时不再处理
        if (isFinishing())
            return;
        mAdItemBean = (AdItemBean) msg.obj;
        getAdItemBeanInfo(); // 获取AD值，以便于上报

        // 将倒计时改为后台定义的时间
        if (countDownTotalTime > 0)
            mCountDown_time = countDownTotalTime;
        showJumpAndCountdown(MSG_JUMP_AND_COUNTDOWN, countDownShowTimePoint);
        if (mAdItemBean != null) {
            LogUtil.i(LOG_TAG, "handleMessage()/displayAd()");
            if (mIsDisplayAd.get()) { // 广告加载未超时才展示
                displayAd();
            }

        } else {
            LogUtil.i(LOG_TAG, "handleMessage()/showMainPage()");
            enterHomePageDelay();
        }
    }

    /**
     * Tries the network first when Wi-Fi or mobile data is connected and falls back to the cached
     * bean; offline it uses the cache directly. The Wi-Fi and mobile branches are identical.
     * Network beans are tagged source 1 and cached beans source 0.
     */
    private AdItemBean getAdItemBeanObj(String screenSize, boolean isLocalAd, String isCache) {
        AdItemBean adItemBean = null;
        if (NetworkUtil.isWifiConnected(MyApplication.getInstance())) {
            adItemBean = AdHelp.getNetAdItemBean(screenSize, isLocalAd, isCache);
            if (adItemBean == null) {
                adItemBean = getLocalAd();
                adItemBean.setAdSource(0);
            } else {
                adItemBean.setAdSource(1);
            }
        } else if (NetworkUtil.isMobileConnected(MyApplication.getInstance())) {
            adItemBean = AdHelp.getNetAdItemBean(screenSize, isLocalAd, isCache);
            if (adItemBean == null) {
                adItemBean = getLocalAd();
                adItemBean.setAdSource(0);
            } else {
                adItemBean.setAdSource(1);
            }
        } else {
            adItemBean = getLocalAd();
            adItemBean.setAdSource(0);
        }
        return adItemBean;
    }

    /**
     * 展示广告
     */
    private void displayAd() {
        // Acts only when the bean supplied an image URL. The bitmap is read from the local file
        // named after that URL. Two statistics events are posted: a total count, and a second one
        // chosen by adSource. The start time is recorded before the view report is scheduled, so
        // the click and skip handlers measure elapsed time from it. The fade-in starts last.
        LogUtil.i(LOG_TAG, "displayAd()");
        if (!TextUtils.isEmpty(picUrl)) {
            // 吉利logo
            displayGioneeLogo();
            // 为背景图片赋值
            BitmapDrawable bitmapDrawable = getAdBitmapDrawable();
            mIv_pic_box.setBackground(bitmapDrawable);

            StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "AD\u5c55\u793a\u7684\u603b\u91cf");
            if (adSource == 0) {
                StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "\u7f13\u5b58AD\u5c55\u793a\u7684\u603b\u91cf");
            } else {
                StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "\u5b9e\u65f6AD\u5c55\u793a\u7684\u603b\u91cf");
            }

            startTimestamp = System.currentTimeMillis();
            // 展示后延迟上报view-ad
            reportViewAd();

            // 触发动画
            runAdAnimator();

        }
    }

    /**
     * 获取广告的图片的Drawable
     */
    private BitmapDrawable getAdBitmapDrawable() {
        // The picture must already be on disk under the name from getAdPicLocalPath; this method
        // only decodes that file.
        Bitmap adBitmap = ImageUtil.decodeFile(getAdPicLocalPath());
        BitmapDrawable adDrawable = new BitmapDrawable(getResources(), adBitmap);
        return adDrawable;
    }

    private String getAdPicLocalPath() {
        // The file name is the MD5 of picUrl, so the same URL always maps to the same file in
        // AD_PIC_PATH.
        String fileName = MD5Util.getMD5(picUrl);
        String picPath = FilePathUtils.AD_PIC_PATH + "/" + fileName;
        return picPath;
    }

    /**
     * 广告图片低于屏幕高度时，为底部吉利Logo留出位置
     */
    private void displayGioneeLogo() {
        // Reserves GIONEE_LOGO_HEIGHT_DP at the bottom only when the picture's height is less than
        // the display height in pixels. For example, a 1600 px picture on a 1920 px display gets
        // the bottom margin, while a 1920 px picture keeps its layout margins.
        Display dp = getWindowManager().getDefaultDisplay();
        int heightLogo = DisplayUtils.dip2px(MyApplication.getInstance(), GIONEE_LOGO_HEIGHT_DP);
        if (mAdPicHight < dp.getHeight()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIv_pic_box.getLayoutParams();
            params.bottomMargin = heightLogo;
            mIv_pic_box.setLayoutParams(params);
        }
    }

    /*
     * 
     * 获取传递下来的广告图片相关信息
     * 
     */
    private void getAdItemBeanInfo() {

        // With a null bean every field keeps its previous value, initially the default, so picUrl
        // stays null and displayAd draws nothing.
        if (mAdItemBean != null) {

            picUrl = mAdItemBean.getRs().getImg().getIurl();
            mAdPicHight = mAdItemBean.getRs().getImg().getH();
            countDownShowTimePoint = mAdItemBean.getEvd();// 跳过按钮出现时间，单位为秒
            reportClickUrls = mAdItemBean.getCmurls(); // click-ad 上报地址
            countDownTotalTime = mAdItemBean.getIbd();// 最长倒计时显示，单位为秒
            reportEndTimestamp = mAdItemBean.getMdd();// 单位：秒
            adEndTimestamp = mAdItemBean.getEt(); // 单位：秒
            reportViewUrls = mAdItemBean.getVmurls(); // view-ad 上报地址
            reportViewTime = mAdItemBean.getVd(); // 上报view-ad 距离开始展示广告的时间,如果在此时间内点击了广告,则立即上报
            clickJumpUrl = mAdItemBean.getTurl();
            adSource = mAdItemBean.getAdSource(); // 广告来源
        }

    }

    /**
     * 上报
     */
    private void reportViewAd() {
        // Schedules the view report reportViewTime seconds after display; for example, vd 3 gives
        // 3000 ms. The task runs on the timer's own thread. The expiry passed to AdHelp.reportAd
        // is the current time plus mdd seconds, and et is converted to milliseconds. If
        // handleAdClick cancels the timer first, this task never runs and the click path reports
        // the view instead.
        try {
            if (mAdDisplayReportTimer == null) {
                mAdDisplayReportTimer = new Timer();
            }
            mAdDisplayReportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // 如果在此之前做了AD点击操作，则此上报已被取消
                        LogUtil.i(LOG_TAG + "adreport", "view report execute");
                        AdHelp.reportAd(reportViewUrls, reportEndTimestamp * 1000 + System.currentTimeMillis(), adEndTimestamp * 1000L);
                        StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "AD\u5c55\u793a\u4e09\u79d2\u53ca\u4ee5\u4e0a\u7684\u603b\u91cf");
                    } catch (Throwable e) {
                        LogUtil.i(LOG_TAG + "report-ViewAd()/" + e.toString());
                    }
                }
            }, reportViewTime * 1000);
        } catch (Throwable e) {
            LogUtil.i(LOG_TAG, "report-ViewAd()/" + e.toString());
        }

    }

    /**
     * Returns the cached bean only if AdHelp.isProperAdItemBean accepts it, and in that case
     * writes false to the cache-available preference. Otherwise it returns null; when no cached
     * bean exists at all, it also schedules the home page.
     */
    private AdItemBean getLocalAd() {
        LogUtil.i(LOG_TAG, "get-LocalAd()");
        AdItemBean localAdItemBean = AdHelp.getLocalAdItemBean();
        if (localAdItemBean == null) {
            LogUtil.i(LOG_TAG, "get-LocalAd()/localAdItemBean = null");
            enterHomePageDelay();
        } else {
            boolean isProperAdItemBean = AdHelp.isProperAdItemBean(localAdItemBean);
            if (isProperAdItemBean) {
                VideoSpUtils.setIsAdCacheAvailable(MyApplication.getInstance().getApplicationContext(), false);
                return localAdItemBean;
            }

        }
        return null;
    }

    // ----------动画处理----------
    private void runAdAnimator() {
        Log.i(LOG_TAG, "runAdAnimator()/展示ad动画-------");
        // Fades the ad in over 1200 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIv_pic_box, "alpha", 0.0f, 1.0f).setDuration(1200);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
    }

    /**
     * Only the ad image uses this listener; the skip control gets its own listener in
     * handleJumpMsg.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case R.id.iv_pic_box:
            LogUtil.i(LOG_TAG, "onClick()/iv_pic_box click");
            handleAdClick();
            break;

        default:
            break;
        }
    }

    /**
     * 点击广告：跳转广告页并上报
     */
    private void handleAdClick() {
        // Acts only when AppConfig reports the network enabled, and then only for a non-empty
        // turl; otherwise it shows a toast or does nothing. It stops the timed view report, opens
        // VideoJumpWebView with the link, and sends reports. For example, a click 1.5 s after
        // display with vd 3 gives 1500 < 3000, so the view URLs are reported immediately and then
        // the click URLs. A click after 4 s sends only the click URLs, because the timed view
        // report has already run.
        LogUtil.i(LOG_TAG, "handleAdClick()");
        if (AppConfig.getInstance().isEnableNetwork()) {
            if (!TextUtils.isEmpty(clickJumpUrl)) {
                // 终止view-ad的上报事件
                if (mAdDisplayReportTimer != null) {
                    mAdDisplayReportTimer.cancel();
                }
                mAdDisplayReportTimer = null;
                Intent intent = new Intent();
                intent.putExtra("link_url", clickJumpUrl);
                intent.setClass(VideoMainActivity.this, VideoJumpWebView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isFromCover", true);
                startActivity(intent);
                LogUtil.i(LOG_TAG + "handleAdClick()/", "click report execute");

                LogUtil.i(LOG_TAG + "adreport", "click report execute");

                // Time since displayAd recorded startTimestamp, compared with the view-report
                // delay in milliseconds.
                long clickTimestamp = System.currentTimeMillis();
                long time = clickTimestamp - startTimestamp;
                if (time < reportViewTime * 1000) {// 未到view-ad上报时间
                    LogUtil.i(LOG_TAG + "adreport", "view report execute=" + time);
                    // 终止view-ad的上报事件
                    if (mAdDisplayReportTimer != null) {
                        mAdDisplayReportTimer.cancel();
                    }
                    mAdDisplayReportTimer = null;
                    AdHelp.reportAd(reportViewUrls, reportEndTimestamp * 1000 + System.currentTimeMillis(), adEndTimestamp * 1000L);

                    StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "AD\u4e09\u79d2\u5185\u70b9\u51fb\u7684\u603b\u91cf");
                } else {
                    StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "\u5927\u4e8e\u7b49\u4e8e3sAD\u70b9\u51fb\u91cf");
                }
                // The click report is sent in both branches, after any immediate view report.
                AdHelp.reportAd(reportClickUrls, reportEndTimestamp * 1000 + System.currentTimeMillis(), adEndTimestamp * 1000L);

                StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "AD\u603b\u70b9\u51fb\u7684\u91cf");

                // Closes the splash directly without going through enterHomePage or touching
                // isFirstLaunchThisMethod.
                finish();
            }
        } else {
            Toast.makeText(this, "请检查您的网络连接！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Each tick shows the current value, decrements it and reschedules itself until the value
     * drops below zero. Starting from 3, startCountDown shows 3 at once, then ticks show 3, 2, 1
     * and 0 at one-second intervals, and the tick that shows 0 calls enterHomePage about 4 s after
     * the countdown began. Both branches produce the same text.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LogUtil.i(LOG_TAG, "countDownRunnable:run");
                if (mCountDown_time == 0) {
                    mTv_count_down.setText(getResources().getString(R.string.coverjump) + " " + 0);
                } else {
                    mTv_count_down.setText(getResources().getString(R.string.coverjump) + " " + mCountDown_time);
                }

                LogUtil.i(LOG_TAG, "mRealCountDown=" + mCountDown_time);
                mCountDown_time--;
                if (mCountDown_time >= 0) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    LogUtil.i(LOG_TAG, "countDownRunnable/showMainPage()");
                    enterHomePage();
                }
            } catch (Throwable e) {
                LogUtil.i(LOG_TAG, "countDownRunnable()/" + e.toString());

            }
        }
    };

    /**
     * Runs each time MSG_JUMP_AND_COUNTDOWN is delivered, including after onResume, so the skip
     * listener is set again and the countdown restarts from the current value. A skip posts one
     * total event and one event split by whether less than reportViewTime seconds have passed
     * since display, then goes home.
     */
    private void handleJumpMsg() {
        LogUtil.i(LOG_TAG, "handleJumpMsg()");
        mLl_countdownAndJump.setVisibility(View.VISIBLE);
        mLl_countdownAndJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.postSplashEvent(VideoMainActivity.this, "AD\u8df3\u8fc7\u7684\u603b\u91cf");

                long clickTimestamp = System.currentTimeMillis();
                long time = clickTimestamp - startTimestamp;
                if (time < reportViewTime * 1000) {// 未到view-ad上报时间
                    StatisticsUtils.postSplashEvent(VideoMainActivity.this, "AD\u4e09\u79d2\u5185\u8df3\u8fc7\u7684\u603b\u91cf");
                } else {
                    StatisticsUtils.postSplashEvent(VideoMainActivity.this, "AD\u4e09\u79d2\u53ca\u4ee5\u4e0a\u8df3\u8fc7\u7684\u603b\u91cf");
                }
                LogUtil.i(LOG_TAG, "handleJumpMsg()/showMainPage()");
                enterHomePage();
            }
        });
        startCountDown();
    }

    /**
     * Re-posts the skip message after a return from the background, but not while the traffic
     * warning is still required, because the dialog owns navigation in that case.
     */
    @Override
    protected void onResume() {
        LogUtil.i(LOG_TAG, "onResume");
        super.onResume();
        if (mIsOnPauseMethodLaunched && !isNeedTrafficWarn()) { // 当应用从后台调到前台
            LogUtil.i(LOG_TAG, "onResume()/showJumpAndCountDown()/mIsShowAD = true");
            showJumpAndCountdown(MSG_JUMP_AND_COUNTDOWN, countDownShowTimePoint);
        }
    }

    /**
     * Removing both the pending skip message and the countdown runnable freezes the countdown in
     * the background; mCountDown_time keeps its value for onResume.
     */
    @Override
    protected void onPause() {
        LogUtil.e(LOG_TAG, "onPause");
        super.onPause();
        mIsOnPauseMethodLaunched = true;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_JUMP_AND_COUNTDOWN);
            mHandler.removeCallbacks(countDownRunnable);// 移除倒计时runnable
        }
    }

    /**
     * Cancels both timers, so neither the view report nor the load timeout fires on its timer
     * thread after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(LOG_TAG, "onDestroy");
        if (mAdDisplayReportTimer != null) {
            mAdDisplayReportTimer.cancel();
        }
        if (mRequestAdTimer != null) {
            mRequestAdTimer.cancel();
        }
    }

    /**
     * 跳转到首页，使用AtomicBoolean保证只跳转一次
     */
    private void enterHomePage() {

        // Starts VideoCenterActivity only on the first call to either this method or
        // enterLocalVideo. When mPressureJump is null, REORDER_TO_FRONT brings an existing
        // instance forward instead of adding a new one. The fade transition is applied right after
        // finish.
        LogUtil.i(LOG_TAG, "enterHomePage()");
        if (isFirstLaunchThisMethod.compareAndSet(true, false)) {
            Intent intent = new Intent();
            if (mPressureJump == null)
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(VideoMainActivity.this, VideoCenterActivity.class);
            startActivity(intent);
            finish();
            // 添加跳转效果
            overridePendingTransition(R.anim.enter_activity_fade_in, R.anim.enter_activity_fade_out);
        }
    }

    /**
     * 延迟进入首页
     */
    private void enterHomePageDelay() {

        // Every error, timeout, null-ad and dialog path arrives here. The 300 ms delay runs on
        // mHandler, and the actual start is still guarded by enterHomePage's flag.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterHomePage();
            }
        }, 300);
    }

    /**
     * 因为广告加载超时，延迟进入首页
     */
    private void enterHomePageDelayForAdTimer() {
        // Runs on the timer thread; the AtomicBoolean makes the cleared flag visible to
        // handleAdMsg on the main thread.
        mIsDisplayAd.set(false);
        enterHomePageDelay();
    }

    /**
     * True only when the stored warn preference is set and
     * VideoUtils.isAppSelfPermissionAlertDidlog returns true. As soon as the result is false, the
     * preference is written false, so later calls return false without consulting VideoUtils.
     */
    private boolean isNeedTrafficWarn() {
        boolean isNeedTrafficWarn;
        if (VideoSpUtils.getIsNeedNetworkSettingWarn(this)) {
            isNeedTrafficWarn = VideoUtils.isAppSelfPermissionAlertDidlog();
        } else {
            isNeedTrafficWarn = false;
        }
        LogUtil.i(LOG_TAG, "======isNeedTrafficWarn()/isNeedTrafficWarn = " + isNeedTrafficWarn);

        // 这里是不需要提示，设为false，那么下一次进来就不在判断这个函数
        if (!isNeedTrafficWarn)
            VideoSpUtils.setIsNeedNetworkSettingWarn(MyApplication.getInstance(), false);
        return isNeedTrafficWarn;
    }

    /**
     * The Handler is created on the main thread during onCreate, so the dialog is shown there
     * after TRAFFIC_ALERT_DELAY_TIME. An AppConfig flag chooses between the plain traffic dialog
     * and the combined version-and-traffic dialog.
     */
    private void popMIITTrafficWarn() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (AppConfig.getIsPopNomalSplashMIITTrafficWarnDialog()) {
                    popMIITTrafficWarnDialog(VideoMainActivity.this);
                } else {
                    popVersonAndMIITTrafficWarnDialog(VideoMainActivity.this);
                }
            }
        }, TRAFFIC_ALERT_DELAY_TIME);
    }

    /**
     * 流量提示框，选择“立即体验”且勾选时，不再提示
     */
    private void popMIITTrafficWarnDialog(final Context context) {
        // Non-cancelable, so a button must be chosen. The positive button initialises YouJu and
        // the SDK, turns off future warnings if the box is checked, and goes home. The negative
        // button exits the app. Theme type 2 colours the checkbox label 0x66FFFFFF, which is white
        // with alpha 0x66 (102 of 255).
        try {
            AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(context);
            builder.setTitle(R.string.network_setting_title);
            View view = LayoutInflater.from(context).inflate(R.layout.network_setting_confirm_layout, null);
            TextView content = (TextView) view.findViewById(R.id.messagecontent);
            content.setText(R.string.network_setting_content);
            final CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);

            if (SkinMgr.getInstance().isNeedChangeColor()) {
                content.setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());
            }
            if (SkinMgr.getInstance().getThemeType() == 2) {
                TextView cb2 = (TextView) view.findViewById(R.id.checkcontent);
                cb2.setTextColor(0x66FFFFFF);
            }

            builder.setView(view);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.network_setting_positive, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 点击“立即体验”后，先初始化youju
                    YouJuAgent.init(MyApplication.getInstance());
                    // 初始化乐视sdk
                    LetvSDKInit.getInstance().initLetvSdk();
                    // The checkbox is read only when the button is pressed, and only a checked box
                    // writes the preference, so an unchecked box leaves the warning enabled for
                    // the next launch.
                    if (cb.isChecked()) {
                        VideoSpUtils.setIsNeedNetworkSettingWarn(context, false);
                    }
                    enterHomePageDelay();
                }
            });

            builder.setNegativeButton(R.string.network_setting_negative, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitMusicApplication();
                }
            });

            AmigoAlertDialog trafficAlert = builder.create();
            trafficAlert.show();
        } catch (Throwable e) {
            LogUtil.e(LOG_TAG, "popMIITTrafficWarnDialog:" + e.toString());
        }
    }

    /**
     * 流量弹窗与版本提示二合一
     */
    private void popVersonAndMIITTrafficWarnDialog(final Context context) {
        // Same layout as popMIITTrafficWarnDialog, but YouJu is initialised while the dialog is
        // built, before any choice. The positive button clears the local-version preference and
        // goes home. The negative button sets that preference and opens VideoActivity, so later
        // launches take the local route in enterLeTvPage. Both buttons honour the checkbox.
        try {
            AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(context);
            builder.setTitle(R.string.network_setting_title);
            View view = LayoutInflater.from(context).inflate(R.layout.network_setting_confirm_layout, null);
            TextView content = (TextView) view.findViewById(R.id.messagecontent);
            content.setText(R.string.version_and_network_setting_content);
            final CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);

            if (SkinMgr.getInstance().isNeedChangeColor()) {
                content.setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());
            }
            if (SkinMgr.getInstance().getThemeType() == 2) {
                TextView cb2 = (TextView) view.findViewById(R.id.checkcontent);
                cb2.setTextColor(0x66FFFFFF);
            }

            builder.setView(view);
            builder.setCancelable(false);
            YouJuAgent.init(MyApplication.getInstance());
            builder.setPositiveButton(R.string.version_and_network_setting_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    YouJuAgent.onEvent(MyApplication.getInstance(), "立即体验");
                    
                    // 初始化乐视sdk
                    LetvSDKInit.getInstance().initLetvSdk();
                    // 不使用本地版本，直接进入乐视版
                    VideoSpUtils.setIsUseLocalVersion(MyApplication.getInstance(), false);
                    if (cb.isChecked()) {
                        VideoSpUtils.setIsNeedNetworkSettingWarn(context, false);
                    }
                    enterHomePageDelay();
                }
            });

            builder.setNegativeButton(R.string.version_and_network_setting_negative, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    YouJuAgent.onEvent(MyApplication.getInstance(), "保持原来");
                    // 设置显示本地视频
                    VideoSpUtils.setIsUseLocalVersion(MyApplication.getInstance(), true);
                    if (cb.isChecked()) {
                        VideoSpUtils.setIsNeedNetworkSettingWarn(context, false);
                    }
                    // 进入本地视频
                    enterLocalVideo();
                }
            });

            AmigoAlertDialog versonAndTrafficAlert = builder.create();
            versonAndTrafficAlert.show();
        } catch (Throwable e) {
            LogUtil.e(LOG_TAG, "popVersonAndMIITTrafficWarnDialog:" + e.toString());
        }
    }

    /**
     * Shares isFirstLaunchThisMethod with enterHomePage, so at most one of VideoActivity and
     * VideoCenterActivity is started. No transition animation is set here.
     */
    protected void enterLocalVideo() {
        LogUtil.i(LOG_TAG, "enterLocalVideo()");
        if (isFirstLaunchThisMethod.compareAndSet(true, false)) {
            Intent intent = new Intent();
            if (mPressureJump == null)
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(VideoMainActivity.this, VideoActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Removing any pending message first keeps at most one queued. A positive jumpShowTime of 2
     * delays it by 2000 ms; zero or a negative value sends it at once.
     */
    private void showJumpAndCountdown(int showWhichJump, int jumpShowTime) {
        mHandler.removeMessages(showWhichJump);
        if (jumpShowTime > 0) {// 发送延迟消息
            mHandler.sendEmptyMessageDelayed(showWhichJump, jumpShowTime * 1000);
        } else {// 直接显示
            mHandler.sendEmptyMessage(showWhichJump);
        }
    }

    /**
     * Shows the current value immediately; the first countDownRunnable tick follows after 1 s.
     */
    private void startCountDown() {
        LogUtil.i(LOG_TAG, "startCountDown()");
        mTv_count_down.setText(getResources().getString(R.string.coverjump) + " " + mCountDown_time);
        mHandler.postDelayed(countDownRunnable, 1000);

    }

    /**
     * Three seconds after initData, this reports failed ads, refreshes the ad cache and checks the
     * caption text, in that order. One try block covers all three, so an exception in an earlier
     * step skips the later ones.
     */
    private void delayReportAndCacheAD() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    reportFailedAd();
                    cacheAd();
                    startGetSplashSmallFontStrThread();
                } catch (Throwable e) {
                    LogUtil.i(LOG_TAG, "delay-ReportAndCacheAD()/" + e.toString());
                }
            }
        }, 3000);
    }

    private void exitMusicApplication() {
        VideoUtils.exitMusicApplication(this);
    }

    /**
     * Returns early while a valid cached bean exists. Otherwise it fetches only when Wi-Fi or
     * mobile data is connected, using TYPE_LOCAL with isLocalAd true and TYPE_CACHE_AD.
     */
    private void cacheAd() {
        AdItemBean localAdItemBean = AdHelp.getLocalAdItemBean();
        if (AdHelp.isProperAdItemBean(localAdItemBean)) {
            LogUtil.i(LOG_TAG, "=============CacheAd()/return");
            return;
        }

        if (NetworkUtil.isWifiConnected(this) || NetworkUtil.isMobileConnected(this)) {
            LogUtil.i(LOG_TAG, "cacheAd()");
            getAdMaterial(TYPE_LOCAL, true, TYPE_CACHE_AD);
        }
    }

    /**
     * Runs only while NetworkUtil reports a connection; otherwise reporting waits for a later
     * launch.
     */
    private void reportFailedAd() {
        LogUtil.i(LOG_TAG, "=================delay-ReportAndCacheAD()");
        // 上报展示失败的广告，只有在联网的情况下才进行上报
        if (NetworkUtil.isNetworkConnected(this)) {
            LogUtil.i(LOG_TAG, "AdHelp.reportFailedAd()");
            AdHelp.reportFailedAd();
        }
    }

    /*
     * 
     * 更新VideoSpUtils中保存的SplashSmallFontStr值，更新时间按周记录
     * 
     */
    private void startGetSplashSmallFontStrThread() {
        // Fetches on a worker thread. The text is stored first and the week index second; if the
        // fetch throws, nothing is stored and the next launch tries again.
        if (isUpdateSplashSmallFontStr()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String splashSmallFontStr = OnlineUtil.getSplashSmallFontStr();
                        VideoSpUtils.setSplashSmallFontStr(MyApplication.getInstance(), splashSmallFontStr);
                        // 604800000 ms is 7×24×3600×1000, so the stored value is the number of
                        // whole weeks since the epoch, matching isUpdateSplashSmallFontStr.
                        VideoSpUtils.setSplashSmallFontStrUpdateTime(MyApplication.getInstance(),
                                                                     System.currentTimeMillis() / 604800000L);
                    } catch (Throwable e) {
                        LogUtil.e(LOG_TAG, "startGetSplashSmallFontStrThread/" + e.toString());
                    }
                }
            }).start();
        }
    }

    /*
     * 
     * 距上次更新至少间隔一周才更新
     * 
     */
    private boolean isUpdateSplashSmallFontStr() {
        // Compares week indexes counted from the epoch. A stored 2800 with a current 2801 gives
        // true, and the same index gives false. Because the weeks are aligned to the epoch, an
        // update late in one week and a check early in the next returns true even if only a day
        // has passed.
        long lastUpdateTime = VideoSpUtils.getSplashSmallFontStrUpdateTime(MyApplication.getInstance());
        long curTime = System.currentTimeMillis() / 604800000L;
        return curTime - lastUpdateTime >= 1L;
    }

}
