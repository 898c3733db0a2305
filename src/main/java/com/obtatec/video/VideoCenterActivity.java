/*
 * Hosts the main tabbed screen: onCreate paints the skin background, builds three tab titles,
 * installs a MyViewpagerFragment that labels its local, hot and channel pages with those titles,
 * and starts the player SDK unless the network-setting warning flag is still on. About 300 ms
 * later a posted task bumps a launch counter, may register a push id, turns statistics on, checks
 * for an upgrade and routes any data URI in the launching intent to another screen, reporting its
 * source channel. A second back press within 2.5 s closes the activity.
 */
package com.obtatec.video;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.obtatec.video.activity.ChannelDetailListActivity;
import com.obtatec.video.fragment.ChannelsFragment;
import com.obtatec.video.fragment.MainHotFragment;
import com.obtatec.video.fragment.MainLocalFragment;
import com.obtatec.video.statistic.GioneeStatisticUtils;
import com.obtatec.video.utils.AppConfig;
import com.obtatec.video.utils.LetvSDKInit;
import com.obtatec.video.utils.LetvUtil;
import com.obtatec.video.utils.LogUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StatisticsUtils;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;
import com.youju.statistics.YouJuAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoCenterActivity extends BaseActivtiy {

    private final static String TAG = "VideoCenterActivity";

    private MyViewpagerFragment mFragment;

    /**
     * Tab titles in page order, read by MyViewpagerFragment.getTagText, so they must be filled
     * before the fragment asks for its tabs; onCreate sets them before initFragment for that
     * reason.
     */
    private String[] mTabString = null;

    /**
     * Created on the first checkUpgradeInfo call and reused after that.
     */
    private AppUpgradeCheck mAppUpgradeCheck;

    /**
     * Time in ms of the last back press that showed the prompt; starting at 0 makes the difference
     * on the first press huge, so the first press always shows the prompt.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
        setContentView(R.layout.activity_video_center);
        View main = findViewById(R.id.sr_bg);
        main.setBackgroundColor(SkinMgr.getInstance().getBackgroudColor());
        mTabString = new String[] {
        		getString(R.string.main_tab_mine), 
        		getString(R.string.main_tab_recommend), 
        		getString(R.string.main_tab_channel)
        };
        
        initFragment();
        delayedInit();
        
        // When isAppSelfPermissionAlertDidlog returns false the stored warning flag is cleared;
        // the next check reads that flag and initializes the player SDK only when it is off.
        if (!VideoUtils.isAppSelfPermissionAlertDidlog()) {
            VideoSpUtils.setIsNeedNetworkSettingWarn(MyApplication
                    .getInstance(), false);
        }
        if (!VideoSpUtils.getIsNeedNetworkSettingWarn(this)) {
            LetvSDKInit.getInstance().initLetvSdk();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms after one at 8000 ms gives 2000, which is not over 2500, so
        // the activity finishes; a press at 13000 ms instead gives 5000, shows the prompt again
        // and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2500) {
            Toast.makeText(this, R.string.app_back_prompt, Toast.LENGTH_SHORT)
                    .show();
            mExitTime = System.currentTimeMillis();
        } else {
            LogUtil.d(TAG, "onBackPressed finish()");
            finish();
        }
    }

    /**
     * Posts the startup work 300 ms later on a Handler bound to the main looper, so it runs after
     * onCreate has returned.
     */
    private void delayedInit() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int cnt = VideoSpUtils
                        .getStartCount(getApplicationContext());
                // Push registration is skipped on the first launch, when the stored count is 0,
                // and tried on every later launch; e.g. first launch reads 0, skips, and saves 1.
                if (cnt > 0) {
                    registerPushRid();
                }
                // Incremented locally and saved only at the end of the task, after upgrade
                // checking and routing.
                cnt++;
                AppConfig.getInstance().setUmengStatics(true);
                AppConfig.getInstance().setYujuStatics(true);

                YouJuAgent.setAssociateUserImprovementPlan(
                        getApplication(), false);
                checkUpgradeInfo();
                // Routes only the intent that created the activity; onNewIntent merely logs, so
                // intents delivered later are not routed.
                jumpActivity(getIntent());
                
                VideoSpUtils.setStartCount(getApplicationContext(), cnt);
                
                // Clears the launcher icon red point for the named package and component.
                VideoUtils.setAppDesktopIconRedPoint(false, "com.obtatec.video",
                        "com.obtatec.video.VideoMainActivity");
            }
        }, 300);
    }
    
    /**
     * Does nothing when the intent carries no data URI. Otherwise the trimmed bundle_extra_type
     * picks the target: "category" opens ChannelDetailListActivity with ci, cn and type, "album"
     * or "video" starts playback with aid and vid, "http" opens the h5 value in VideoJumpWebView,
     * "yy" calls startYY; any other value opens nothing but is still reported.
     */
    private void jumpActivity(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String extra_type = uri.getQueryParameter("bundle_extra_type");
            // Null turns into an empty string so the equals checks cannot throw; e.g. " category "
            // trims to "category".
            extra_type = extra_type == null ? "" : extra_type.trim();
            if (extra_type.equals("yy")) {
                startYY();
            } else if (extra_type.equals("category")) {
                String ci = uri.getQueryParameter("ci");
                String cn = uri.getQueryParameter("cn");
                String type = uri.getQueryParameter("type");
                enterCategoryActivity(ci, cn, type);
            } else if (extra_type.equals("album") || extra_type.equals("video")) {
                String aid = uri.getQueryParameter("aid");
                String vid = uri.getQueryParameter("vid");
                enterPlayActivity(aid, vid);
            } else if (extra_type.equals("http")) {
                String http = uri.getQueryParameter("h5");
                // getQueryParameter has already decoded the value once; Uri.decode runs a second
                // decoding pass over it.
                http = Uri.decode(http);
                enterWebview(http);
            }

            // A missing channel is reported as "GnVideo"; the value goes both to StatisticsUtils
            // and, in the background, to reportToServer.
            String channel = uri.getQueryParameter("channel");
            if (channel == null) {
                channel = "GnVideo";
            }
            
            StatisticsUtils.postEvent(getApplicationContext(), "DaoliuChannel", channel);
            reportToServer(channel);
        }
    }
    
    /**
     * Runs on a new thread so the caller does not wait; every Throwable is caught and logged, so a
     * failed report cannot propagate.
     */
    private void reportToServer(final String channel) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    GioneeStatisticUtils.postEvent(
                            200001,
                            GioneeStatisticUtils.getDaoliuDataJsonString(channel));
                } catch (Throwable e) {
                    LogUtil.d(TAG, "reportToServer fail=" + e.toString());
                }
            }
        }).start();
    }

    private void startYY() {
        String uri = "yymobile://3g.yy.com:80?bundle_extra_type=0";
        // Implicit intent: the system picks the receiving app from the fixed action and data URI.
        Intent intent = new Intent();
        intent.setAction("com.duowan.mobile.amigo.entry");
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    private void enterCategoryActivity(String ci, String cn, String type) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ChannelDetailListActivity.class);
        intent.putExtra("ci", ci);
        intent.putExtra("cn", cn);
        intent.putExtra("type", type);
        // FLAG_ACTIVITY_CLEAR_TOP reuses a ChannelDetailListActivity already in the task by
        // finishing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void enterPlayActivity(String aid, String vid) {
        // Arguments go in as vid then aid, the reverse of this method's parameter order.
        LetvUtil.StartPlayerActivity(getApplicationContext(), vid, aid,
                "", false);
    }

    private void enterWebview(String url) {
        Intent intent = new Intent();
        intent.putExtra("link_url", url);
        intent.putExtra(" radio_station", false);
        intent.setClass(getApplicationContext(), VideoJumpWebView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    
    private String readRid(Context context) {
        String rid = null;
        rid = VideoSpUtils.getPushRid(getApplicationContext());
        return rid;
    }

    /**
     * Asks the cloud service in the named package to register this app's package name; setPackage
     * makes the service intent explicit for startService.
     */
    private void registerRid() {
        Intent intent = new Intent()
                .setAction("com.obtatec.cloud.intent.REGISTER").putExtra(
                        "packagename", getPackageName());
        intent.setPackage("com.obtatec.cloud.gpe");
        startService(intent);
    }

    private void registerPushRid() {
        String rid = readRid(this);
        LogUtil.e(TAG, "get saved rid, rid == " + rid);
        // Registration is requested only when the stored id equals "-1"; any other value, null
        // included, is left alone.
        if ("-1".equals(rid)) {
            registerRid();
        }
    }
    
    private void checkUpgradeInfo() {
        if (mAppUpgradeCheck == null) {
            mAppUpgradeCheck = new AppUpgradeCheck(this, false);
        }
        mAppUpgradeCheck.checkUpgradeInfo();
    }

    private void initFragment() {
        mFragment = new MyViewpagerFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the commit run even after state was saved, at the cost of
        // this transaction not being restored.
        ft.replace(R.id.video_center_ll, mFragment).commitAllowingStateLoss();
    }
    
    /**
     * Pager fragment driven by ViewPageFragment through the protected hooks below: pages come from
     * initFragmentList and titles from getTagText, paired by index.
     */
    public static class MyViewpagerFragment extends ViewPageFragment {
        private List<Fragment> mFragmentList;
        private VideoCenterActivity mActivity = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The cast requires the host to be VideoCenterActivity; any other host throws
            // ClassCastException.
            mActivity = (VideoCenterActivity) getActivity();
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater,
                    ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            // Opens on page 1, MainHotFragment, when AppConfig reports network enabled, otherwise
            // on page 0, MainLocalFragment.
            if (AppConfig.getInstance().isEnableNetwork()) {
                initViewpagerPosition(1);
            } else {
                initViewpagerPosition(0);
            }
            return v;
        }
        
        @Override
        public void onDestroy() {
            super.onDestroy();
        }
        
        @Override
        protected List<Fragment> initFragmentList() {
            mFragmentList = new ArrayList<Fragment>();
            mFragmentList.add(new MainLocalFragment());
            mFragmentList.add(new MainHotFragment());
            mFragmentList.add(new ChannelsFragment());
            return mFragmentList;
        }
        
        @Override
        protected String[] getTagText() {
            // Depends on onCreate having set mActivity and on the host having filled mTabString
            // before the tabs are built.
            return mActivity.mTabString;
        }

        @Override
        protected List<View> initLayoutList() {
            return null;
        }

        @Override
        protected View.OnTouchListener getTabOnTouchListener() {
            return null;
        }

        @Override
        protected void doOnPageChange(int pageNo) {

        }
    }
}
