/*
 * Acts as one process-wide facade over the player, ads, statistics and CDE services, plus a few
 * video launch helpers. init() sets these services up in a fixed order, and only in the process
 * named by MAIN_PROCESS_NAME. The play overloads and parseRefVidByThirdParty hand ids to
 * AlbumLaunchUtils or an AlbumPlayFlow. setVType/resetVType compute the decode state (format,
 * support level, default level, hard-decode flag), which the getters read and initAds uses. Each
 * callback interface has one slot that registering replaces, and onAppExit stops CDE and clears
 * the init flag so init can run again.
 */
package com.letv.android.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.flurry.android.FlurryAgent;
import com.letv.ads.AdsManager;
import com.letv.android.client.constant.LetvSDKConstant;
import com.letv.android.client.episode.parser.TabCombineEpisodeParser;
import com.letv.android.client.utils.AlbumLaunchUtils;
import com.letv.android.client.webview.JSBridgeUtil;
import com.letv.business.flow.album.AlbumFlowUtils;
import com.letv.business.flow.album.AlbumPlayFlow;
import com.letv.component.player.core.LetvMediaPlayerManager;
import com.letv.component.player.utils.CpuInfosUtils;
import com.letv.component.player.utils.NativeInfos;
import com.letv.core.api.LetvHttpApiConfig;
import com.letv.core.api.LetvRequest;
import com.letv.core.bean.DataHull;
import com.letv.core.bean.IVideo;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.bean.TabAllDataBean;
import com.letv.core.bean.TimestampBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.config.LetvConfig;
import com.letv.core.db.PreferencesManager;
import com.letv.core.utils.AutoSwitchHandler;
import com.letv.core.utils.LetvSDKUtils;
import com.letv.core.utils.LetvTools;
import com.letv.core.utils.LetvUtils;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.StatisticsUtils;
import com.letv.core.volley.ThreadManager;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.core.volley.toolbox.SimpleResponse;
import com.letv.datastatistics.DataStatistics;
import com.letv.pp.func.CdeHelper;
import com.q.Qt;

public class LetvSDK {

    /**
     * Application context, set by init or by play(Context, IVideo, boolean); until then it is
     * null, and the methods that check it only log an error.
     */
    private Context mContext;
    /**
     * Video passed to play(Context, IVideo, boolean) or setmVideo; it is only stored and returned
     * by getmVideo.
     */
    private IVideo mVideo;

    /**
     * Created eagerly when the class loads and the constructor is private, so getInstance always
     * returns this same object.
     */
    private static LetvSDK instance = new LetvSDK();

    /**
     * Blocks repeated setup in init; it becomes true only after a main-process init finishes, and
     * onAppExit or setIsInited(false) clears it.
     */
    private boolean isInited = false;

    /**
     * Single listener slot; a second registerCallBack replaces the first.
     */
    private LetvSDKCallback letvSDKCallback;

    /**
     * Built from the external storage directory when the class loads and sent to CDE as the
     * log_file value in startCde.
     */
    public final static String CDELOG1 = Environment.getExternalStorageDirectory() + "/letv/exceptionInfo/cde.txt";

    protected CdeHelper mCdeHelper;

    protected int pushType;
    /**
     * isMainProcess compares the current process name with this value, and init does its setup
     * only when they match.
     */
    protected static final String MAIN_PROCESS_NAME = "com.obtatec.video";
    /**
     * True once hardware decoding was chosen; while it stays true, setVType returns the stored
     * level without probing again.
     */
    protected boolean mDefaultHardStreamDecorder = false;
    /**
     * Returned by getVideoFormat; every matched support level sets "ios", and "no" stays only when
     * the native probe fails and no later level matches.
     */
    public String mVideoFormat = "ios";
    /**
     * Returned by setVType and getSuppportTssLevel, and passed into AdsManager.initAd.
     */
    protected int mSupportLevel = 0;
    /**
     * Returned by getDefaultLevel; setVType makes it 3 for support levels 6, 4 and 3, and 1 for
     * levels 1 and 5.
     */
    protected int mDefaultLevel = 1;

    /**
     * 30 * 1000 = 30000 ms, the minimum gap between forced collections in onAppMemoryLow.
     */
    private static final long GC_INTERVAL = 30 * 1000;
    private long lastGcTime = 0L;

    /**
     * Starts true even before any startCde call; only stopCde sets it false.
     */
    private boolean mIsCdeStarting = true;

    private AudioEffectCallback audioEffectCallback;

    private WavesControllerCallback wavesControllerCallback;

    private LetvSDK() {

    }

    /**
     * Looks up the name for the current pid; a null name gives false, so init then does nothing.
     */
    protected boolean isMainProcess() {
        String processName = LetvUtils.getProcessName(mContext, android.os.Process.myPid());
        return (processName != null && TextUtils.equals(processName, MAIN_PROCESS_NAME));
    }

    /**
     * Only returns the preset instance, so the lock guards no setup.
     */
    public static synchronized LetvSDK getInstance() {
        return instance;

    }

    /**
     * One method serves all events; getPlayVideoInfoList sends EVENT_VIDEO_LIST with the bean on
     * success or null on failure, plus a reason text.
     */
    public static interface LetvSDKCallback {
        void onEvent(int event, String desc, LetvBaseBean letvBaseBean, String reason);
    }

    /**
     * Stores the listener; the request methods here take their own callback argument and do not
     * read this slot.
     */
    public void registerCallBack(LetvSDKCallback _callback) {
        letvSDKCallback = _callback;
    }

    public LetvSDKCallback getCallBack() {
        return letvSDKCallback;
    }

    public static interface WavesControllerCallback {
        void openWaves();

        void closeWaves();// 关闭水波纹

        boolean isWavesActive();// 水波纹是否开启

    }

    /**
     * Stores one waves controller; a new registration replaces the previous one.
     */
    public void registerWavesController(WavesControllerCallback _callback) {
        wavesControllerCallback = _callback;
    }

    public WavesControllerCallback getWavesControllerCallback() {
        return wavesControllerCallback;
    }

    public static interface AudioEffectCallback {
        void openActiveMovieMode();
        void closeActiveMovieMode();
        void openAudioEffect();
        void closeAudioEffcrt();

        boolean isAudioEffectOpen();
        boolean isAudioEffectSupport();
        
    }

    /**
     * Stores one audio effect handler, read back through getAudioEffectCallback.
     */
    public void registerAudioEffect(AudioEffectCallback _audioEffectCallback) {
        audioEffectCallback = _audioEffectCallback;
    }

    public AudioEffectCallback getAudioEffectCallback() {
        return audioEffectCallback;
    }

    /**
     * The URL uses the server.url system property or the default host, then pcode, version, device
     * id, fixed cid/zid/pid of 0 and the given vid. TabCombineEpisodeParser parses the reply into
     * the callback argument. mContext must already be set by init or a play overload.
     */
    public void getPlayVideoInfoList(Long vid, LetvSDKCallback callback) {
        new LetvRequest<TabAllDataBean>(mContext, TabAllDataBean.class).setUrl(System.getProperty("server.url", "http://api.mob.app.letv.com") + "/play/tabs?pcode=" + LetvUtils.getPcode() + "&version="
                + LetvUtils.getClientVersionName() + "&devid=" + LetvUtils.generate_DeviceId(mContext) + "&cid=0&zid=0" + "&vid=" + vid + "&pid=0").setParser(
                new TabCombineEpisodeParser()).setCallback(new SimpleResponse<TabAllDataBean>() {

            @Override
            public void onNetworkResponse(VolleyRequest<TabAllDataBean> _request, TabAllDataBean data, DataHull _hull, VolleyResponse.NetworkResponseState _state) {
                // A null parsed bean gives no callback at all on this path; only onErrorReport
                // reports null.
                if (data != null) {
                    if (data.getTabVideoList() != null) {
                        LogInfo.log("letvsdkc", "RequestCombineDataTask onNetworkResponse result.getTabVideoList = " + data.getTabVideoList().toString());
                        // Log output only; the callback below gets the whole bean.
                        LogInfo.log("letvsdkc", "RequestCombineDataTask onNetworkResponse result.getTabVideoList getTabIndicatorData getVideoList= "
                                + data.getTabVideoList().getTabIndicatorData().getVideoList().getAlbumNewListByDatePlayerLibs());
                    }
                    callback.onEvent(LetvSDKConstant.EVENT_VIDEO_LIST, "event_video_list", data, "视频信息列表：");
                }
            }

            // Cached replies are ignored, so callers hear only from the network and error paths.
            @Override
            public void onCacheResponse(VolleyRequest<TabAllDataBean> _request, TabAllDataBean t, DataHull _hull, VolleyResponse.CacheResponseState _state) {

            }

            @Override
            public void onErrorReport(VolleyRequest<TabAllDataBean> _request, String errorInfo) {
                // Reports the same event code as success, with a null bean, so the caller tells
                // failure apart by the null.
                super.onErrorReport(_request, errorInfo);
                LogInfo.log("letvsdk", "RequestCombineDataTask  resulet = 视频信息列表获取失败");
                callback.onEvent(LetvSDKConstant.EVENT_VIDEO_LIST, "event_video_list", null, "视频信息列表获取失败：");
            }
        }).add();
    }

    /**
     * @param context
     * @param aid    专辑ID
     * @param vid    专辑下的某一集视频ID
     * @param name    播放本地视频时使用
     * @param islocal    true表示播放本地视频，false表示播放网络视频
     */
    public void play(Context context, long aid, long vid,String name, long cid,boolean islocal) {
        // Network playback passes vid, aid, cid and 2 to the launcher; local playback passes the
        // name and cid with 0. Both use the application context.
        if(!islocal)
            AlbumLaunchUtils.launch(context.getApplicationContext(), vid, aid,cid, 2);
        else
            AlbumLaunchUtils.launch(context.getApplicationContext(), name, cid,0);

    }

    /**
     *
     * @param context
     * @param aid    专辑ID
     * @param vid   某一集视频ID
     * @param cid
     * @param name  播放本地视频时使用
     * @param pid
     * @param islocal  boolean ，ture 本地，false网络
     */
    public void play(Context context, long aid, long vid, long cid,String name,long pid,boolean islocal) {
        // Same as the other overload except pid: the network path also passes pid, and the local
        // path passes pid where that one passes cid.
        if(!islocal)
            AlbumLaunchUtils.launch(context.getApplicationContext(), vid, aid,cid,pid, 2);
        else
            AlbumLaunchUtils.launch(context.getApplicationContext(), name, pid,0);

    }

    /**
     * The only play overload that stores the context and the video. Network playback passes the
     * video's vid with aid 0, and local playback passes zeros; both hand the caller's context to
     * the launcher, not the application context.
     */
    public void play(Context context, IVideo video, boolean islocal) {
        mContext = context.getApplicationContext();
        mVideo = video;
        if(!islocal)
            AlbumLaunchUtils.launch(context, 0L, video.getmVid(), 2);
        else
            AlbumLaunchUtils.launch(context,0L,0L,0);

    }

    /**
     * The video's pid goes in as the first id, with 0 and 2.
     */
    public void play(Context context, VideoBean video) {
        AlbumLaunchUtils.launch(context.getApplicationContext(), video.getPid(), 0L, 2);
    }

    public void parseRefVidByThirdParty(Context context, long vid, long aid, int level) {

        // vid, aid and level travel as Bundle extras through an Intent into the play flow of type
        // 4, which then starts.
        Bundle args = new Bundle();
        args.putLong("vid", vid);
        args.putLong("aid", aid);
        args.putInt("level", level);
        Intent intent = new Intent();
        intent.putExtras(args);
        AlbumPlayFlow flow = AlbumFlowUtils.getPlayFlow(context.getApplicationContext(), 4, intent.getExtras());
        assert flow != null;
        flow.start();
    }

    /**
     * Order matters: the player manager is set up before setVType because setVType reads its
     * decode levels, and setVType runs before initAds because initAds passes mSupportLevel. A null
     * context or a repeat call only logs. In another process the flag stays false, so every later
     * call checks the process again.
     */
    public void init(Context context) {
        if(context != null) {
            if(!isInited) {
                mContext = context.getApplicationContext();
                if (isMainProcess()) {
                    LetvSDKUtils.initScreenInfo(mContext);
                    DataStatistics.getInstance().setDebug(LetvConfig.isDebug());
                    staticsCrashInfo();
                    // 初始化播放器管理类
                    initLetvMediaPlayerManager();
                    setVType();
                    initAds();
                    initIRVideo();
                    PreferencesManager.getInstance(mContext).setUtp(true);
                    //开启cde服务
                    startCde();
                    LetvHttpApiConfig.initialize(LetvTools.getPcode(), LetvConfig.getVersion());
                    // Flurry init
                    initFlurry();

                    // Sent twice, first with false and then with true as the last argument.
                    StatisticsUtils.statisticsLoginAndEnv(mContext, 0, false);
                    StatisticsUtils.statisticsLoginAndEnv(mContext, 0, true);
                    // These two calls repeat the ones inside initIRVideo above, so they run twice
                    // per init.
                    StatisticsUtils.statisticsIRDeviceId(mContext);
                    StatisticsUtils.initIRVideo(mContext);
                    isInited = true;
                }
            }else{
                Log.e("LetvSDK", "LetvSDK has already inited...");
            }
        }else{
            Log.e("LetvSDK", "context is null,LetvSDK init failed...");
        }
    }

    public void startCde() {
        if(mContext != null) {
            // Key=value pairs joined by &, carrying the app id and the CDELOG1 path; the command
            // is built again on each call.
            String cmd = "port=6996&app_id=" + LetvConfig.getAppId() + "&ostype=android&channel_default_multi=0&log_type=4&log_file=" + CDELOG1 + "&channel_default_multi=1&channel_max_count=2&dcache_enabled=1&dcache_capacity=50&ssl_auth=1";
            mCdeHelper = CdeHelper.getInstance(mContext, cmd);
            // The flag is set after start() whatever start does.
            mCdeHelper.start();
            mIsCdeStarting = true;
        }else{
            Log.e("LetvSDK", "start cde failed,context is null!");
        }
    }

    /**
     * Private and called only from onAppExit; the flag drops to false even when no helper was ever
     * created.
     */
    private void stopCde() {
        if (mCdeHelper != null) {
            mCdeHelper.stop();
        }
        mIsCdeStarting = false;
    }

    public void staticsCrashInfo() {
        if(mContext != null) {
            // A stored count above 0 is sent as error code "20001" with description "cnt=N" (count
            // 3 gives "cnt=3") and then reset to 0, so the same crashes are not sent again.
            int crashCount = PreferencesManager.getInstance(mContext).getCrashCount();
            if (crashCount > 0) {
                LogInfo.LogStatistics("splash crash statistic:" + crashCount);
                String description = "cnt=" + crashCount;
                DataStatistics.getInstance().sendErrorInfo(mContext, "0", "0", "20001", null, description, null, null, null, null);
                PreferencesManager.getInstance(mContext).setCrashCount(0);
            }
        }else{
            Log.e("LetvSDK", "statics crash info failed,context is null!");
        }
    }

    private void initLetvMediaPlayerManager() {
        if(mContext != null) {
            // Debug mode is always off, and log mode follows LetvConfig.isDebug.
            LetvMediaPlayerManager.getInstance().setDebugMode(false);
            LetvMediaPlayerManager.getInstance().setLogMode(LetvConfig.isDebug());
            LetvMediaPlayerManager.getInstance().init(mContext, LetvConfig.getAppKey(), "PLAYER_APP_ID", LetvConfig.getPcode(), LetvConfig.getVersion());
        }else{
            Log.e("LetvSDK", "init letv mediaplayer manager error,context is null!");
        }
    }

    /**
     * Once the hard flag is true, the current level is returned without probing. Otherwise a
     * failed native check first sets "no", 0 and 1; then hard decode state 1 picks the hard level
     * table, and any other state picks the soft one. A level outside 6, 4, 3, 1 and 5 leaves
     * earlier values: a failed native check plus soft level 2 gives "no", 0 and 1.
     */
    public int setVType() {
        if (!mDefaultHardStreamDecorder) {
            if (NativeInfos.getSupportLevel() == 0 || !NativeInfos.ifSupportVfpOrNeon()) {
                mDefaultHardStreamDecorder = false;
                mVideoFormat = "no";
                mSupportLevel = 0;
                mDefaultLevel = 1;
            }
            LogInfo.log("sguotao", "hard decode state:" + LetvMediaPlayerManager.getInstance().getHardDecodeState());
            LogInfo.log("sguotao", "最大主频：" + CpuInfosUtils.getMaxCpuFrequence());
            if (LetvMediaPlayerManager.getInstance().getHardDecodeState() == 1) {
                // Setting the flag here makes every later setVType return early until resetVType
                // or setDefaultHardStreamDecorder(false).
                mDefaultHardStreamDecorder = true;
                int sLevel = LetvMediaPlayerManager.getInstance().getHardDecodeSupportLevel();
                switch (sLevel) {
                    case 6:
                        mVideoFormat = "ios";
                        mSupportLevel = 6;
                        mDefaultLevel = 3;
                        break;
                    case 4:
                        mVideoFormat = "ios";
                        mSupportLevel = 4;
                        mDefaultLevel = 3;
                        break;
                    case 3:
                        mVideoFormat = "ios";
                        mSupportLevel = 3;
                        mDefaultLevel = 3;
                        break;
                    case 1:
                        mVideoFormat = "ios";
                        mSupportLevel = 1;
                        mDefaultLevel = 1;
                        break;
                    case 5:
                        mVideoFormat = "ios";
                        mSupportLevel = 5;
                        mDefaultLevel = 1;
                        break;
                }
            } else {
                LogInfo.log("zhuqiao", "不支持硬解");
                mDefaultHardStreamDecorder = false;
                // Both branches map levels the same way; only the source of the level and the flag
                // differ.
                int sLevel = LetvMediaPlayerManager.getInstance().getSoftDecodeSupportLevel();
                LogInfo.log("zhuqiao", "不支持硬解 sLevel = " + sLevel);
                switch (sLevel) {
                    case 6:
                        mVideoFormat = "ios";
                        mSupportLevel = 6;
                        mDefaultLevel = 3;
                        break;
                    case 4:
                        mVideoFormat = "ios";
                        mSupportLevel = 4;
                        mDefaultLevel = 3;
                        break;
                    case 3:
                        mVideoFormat = "ios";
                        mSupportLevel = 3;
                        mDefaultLevel = 3;
                        break;
                    case 1:
                        mVideoFormat = "ios";
                        mSupportLevel = 1;
                        mDefaultLevel = 1;
                        break;
                    case 5:
                        mVideoFormat = "ios";
                        mSupportLevel = 5;
                        mDefaultLevel = 1;
                        break;
                }
            }
            LogInfo.log("sguotao", "---playNet--MainsetVType =" + mSupportLevel + " videoFormat =" + mVideoFormat + ";;;defaultHardStreamDecorder---"
                    + mDefaultHardStreamDecorder);
            return mSupportLevel;
        }
        return mSupportLevel;
    }

    /**
     * Always takes the soft decode level and clears the hard flag, so the next setVType probes
     * again; an unmatched level keeps the previous format and levels.
     */
    public void resetVType() {
        int sLevel = LetvMediaPlayerManager.getInstance().getSoftDecodeSupportLevel();
        switch (sLevel) {
            case 6:
                mVideoFormat = "ios";
                mSupportLevel = 6;
                mDefaultLevel = 3;
                break;
            case 4:
                mVideoFormat = "ios";
                mSupportLevel = 4;
                mDefaultLevel = 3;
                break;
            case 3:
                mVideoFormat = "ios";
                mSupportLevel = 3;
                mDefaultLevel = 3;
                break;
            case 1:
                mVideoFormat = "ios";
                mSupportLevel = 1;
                mDefaultLevel = 1;
                break;
            case 5:
                mVideoFormat = "ios";
                mSupportLevel = 5;
                mDefaultLevel = 1;
                break;
        }
        mDefaultHardStreamDecorder = false;
        LogInfo.log("zhuqiao", "---playNet--resetVType =" + mSupportLevel + " videoFormat =" + mVideoFormat + ";;;defaultHardStreamDecorder---"
                + mDefaultHardStreamDecorder);
    }

    private void initAds() {
        if(mContext != null) {
            LogInfo.log("sguotao", "ad: version:" + LetvUtils.getClientVersionName());
            AdsManager.getInstance().initAdData(mContext, "androidPhone", "android", LetvUtils.getClientVersionName(), LetvConfig.getPcode(), LetvConfig.isDebug());
            // mSupportLevel is read here, so it reflects whatever setVType already stored.
            AdsManager.getInstance().initAd(mContext, false, LetvConfig.isDebug(), mSupportLevel, LetvUtils.generateDeviceId(mContext), JSBridgeUtil.getInstance());
            AdsManager.getInstance().setVipCallBack(new AdsManager.VipCallBack() {

                @Override
                public boolean isVip() {
                    // VIP only when the stored flag is set and the stored cancel time is later
                    // than server time: cancel 1000 against server 900 gives true, and equal times
                    // give false.
                    boolean isVip = false;
                    isVip = PreferencesManager.getInstance(mContext).isVip();
                    if (isVip) {
                        long vipTime = PreferencesManager.getInstance(mContext).getVipCancelTime();
                        if (vipTime > TimestampBean.getTm().getCurServerTime()) {
                            isVip = true;
                        } else {
                            isVip = false;
                        }
                    }
                    return isVip;
                }

            });

            // Ads are switched off right after setup.
            AdsManager.getInstance().setShowAd(false);
        }else{
            Log.e("sguotao", "init ads failed,context is null!");
        }
    }

    private void initFlurry() {
        // No null check on mContext; init calls this only after setting it.
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(mContext, LetvConfig.getFlurryKey());
    }

    private void initIRVideo() {
        StatisticsUtils.statisticsIRDeviceId(mContext);
        StatisticsUtils.initIRVideo(mContext);
    }

    /**
     * Returns "ios" or "no" as last set by setVType/resetVType; the initial value is "ios".
     */
    public String getVideoFormat() {
        LogInfo.log("sguotao", "playLibsVideoFormat:" + mVideoFormat);
        return mVideoFormat;
    }

    public boolean isCdeStarting() {
        return mIsCdeStarting;
    }

    public void setIsInited(boolean value) {
        this.isInited = value;
    }

    /**
     * Fixed answers: isPush is always true, setPush and setPushType ignore their argument,
     * getPushType is always 0, and getPinjie is always true; none of them read the pushType field.
     */
    public boolean isPush() {
        return true;
    }

    public void setPush(boolean value) {
    }

    public static int getPushType() {
        return 0;
    }

    public static void setPushType(int type) {
    }

    public int getDefaultLevel() {
        return mDefaultLevel;
    }

    public static boolean getPinjie() {
        return true;

    }

    public boolean getDefaultHardStreamDecorder() {
        return mDefaultHardStreamDecorder;
    }

    /**
     * Setting true makes setVType skip probing; setting false makes it probe again.
     */
    public void setDefaultHardStreamDecorder(boolean _b) {
        mDefaultHardStreamDecorder = _b;
    }

    public void setBritness(float f) {
        // Brightness lives in preferences through mContext, so init or a context-storing play
        // overload must have run first.
        PreferencesManager.getInstance(mContext).setBritness(f);
    }

    public float getBritness() {
        return PreferencesManager.getInstance(mContext).getBritness();
    }

    /**
     * The same value setVType returns.
     */
    public int getSuppportTssLevel() {
        return mSupportLevel;
    }

    public void statisOnResume(final Context context) {
        // IRMonitor resumes on the caller's thread, while Qt setup runs later on ThreadManager's
        // handler thread; exceptions thrown inside that Runnable are not caught by this try.
        try {
            IRMonitor.getInstance().onResume(context);
            ThreadManager.getInstance().startRunWthHandlerThread(new Runnable() {
                @Override
                public void run() {
                    Qt.setDeviceUniqID(LetvUtils.getIMEI(context.getApplicationContext()));
                    Qt.start(context.getApplicationContext(), LetvConfig.getPcode());
                }
            });

        } catch (Exception e) {
            LogInfo.LogStatistics("main activity on resume exception:" + e.getMessage());
        } catch (OutOfMemoryError e) {
            // An out-of-memory error here only triggers the throttled collection in
            // onAppMemoryLow.
            onAppMemoryLow();
        }
    }

    public void statisOnPause(Context context) {
        IRMonitor.getInstance().onPause(context);
    }

    public void onAppExit() {
        // Stops CDE on this same singleton, clears the auto-scroll observers and resets the init
        // flag; mContext and the decode state stay as they were.
        LetvSDK.getInstance().stopCde();
        AutoSwitchHandler.autoScrollObservable.clearAll();
        isInited = false;
    }

    public void onAppMemoryLow() {
        long currentGcTime = System.currentTimeMillis();
        // lastGcTime starts at 0, so the first call runs; a second call 10 s later is skipped
        // because 10000 is not above 30000.
        if ((currentGcTime - lastGcTime) > GC_INTERVAL) {
            lastGcTime = currentGcTime;
            // Memory is low and we are to GC
            System.gc();
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Null until init or play(Context, IVideo, boolean) has stored a context.
     */
    public Context getmContext() {
        return mContext;
    }

    public IVideo getmVideo() {
        return mVideo;
    }

    public void setmVideo(IVideo video){
        this.mVideo = video;
    }
}
