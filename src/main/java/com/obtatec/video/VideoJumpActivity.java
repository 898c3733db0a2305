/*
 * Entry screen that can appear over the lock screen: when the traffic warning is due it shows its
 * layout and, 500 ms later, a dialog; otherwise it initializes the player SDK, routes the
 * launching intent's data URI and finishes at once. Accepting the dialog initializes the SDK,
 * saves the opt-out if ticked, routes and finishes, while declining only finishes. Routing sends
 * known bundle_extra_type values to category, playback, web or yy targets, falls back to
 * VideoCenterActivity, and reports the source channel in the background.
 */
package com.obtatec.video;

import lorrotia.app.AmigoAlertDialog;
import lorrotia.changecolors.ChameleonColorManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtatec.video.activity.ChannelDetailListActivity;
import com.obtatec.video.statistic.GioneeStatisticUtils;
import com.obtatec.video.utils.LetvSDKInit;
import com.obtatec.video.utils.LetvUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StatisticsUtils;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;

public class VideoJumpActivity extends BaseActivtiy {

    private final static String TAG = "VideoJumpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED lets this window show above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (isNeedTrafficWarn()) {
            setContentView(R.layout.activity_video_jump);
            popMIITTrafficWarn();
        } else {
            LetvSDKInit.getInstance().initLetvSdk();
            jumpActivity(getIntent());
            finish();
        }
    }
    
    /**
     * The warning is needed only when the stored flag is on and isAppSelfPermissionAlertDidlog
     * returns true; every other case clears the flag, so later launches skip it too.
     */
    private boolean isNeedTrafficWarn() {
        boolean isNeedIniGlobaletv = false;
        if (VideoSpUtils.getIsNeedNetworkSettingWarn(this)) {
            isNeedIniGlobaletv = VideoUtils.isAppSelfPermissionAlertDidlog();
        }
        if (!isNeedIniGlobaletv) {
            VideoSpUtils.setIsNeedNetworkSettingWarn(MyApplication
                    .getInstance(), false);
        }
        return isNeedIniGlobaletv;
    }
    
    private void popMIITTrafficWarn() {
        // Shows the dialog 500 ms later via a main-looper Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popMIITTrafficWarnDialog(VideoJumpActivity.this);
            }
        }, 500);
    }
    
    private void popMIITTrafficWarnDialog(final Context context) {
        // Any failure while building or showing the dialog is caught and logged; the activity then
        // stays open on its layout without a dialog.
        try {
            final AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(
                    context);
            builder.setTitle(R.string.network_setting_title);
            View v = LayoutInflater.from(context).inflate(R.layout.network_setting_confirm_layout, null);
            TextView content = (TextView) v.findViewById(R.id.messagecontent);
            content.setText(R.string.network_setting_content);
            final CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);
            if (SkinMgr.getInstance().isNeedChangeColor()) {
                content.setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());
            }
            // With theme type 2 the checkbox label gets fixed white at alpha 0x66, about 40
            // percent.
            if (SkinMgr.getInstance().getThemeType() == 2) {
                TextView tv = (TextView)v.findViewById(R.id.checkcontent);
                tv.setTextColor(0x66FFFFFF);
            }
            builder.setView(v);
            // Not cancelable, so back or outside taps cannot dismiss it; both buttons end by
            // finishing the activity.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    R.string.network_setting_positive,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            LetvSDKInit.getInstance().initLetvSdk();
                            // Only a ticked box stores the opt-out; left unticked, the warning
                            // returns on the next launch.
                            if (cb.isChecked()) {
                                VideoSpUtils.setIsNeedNetworkSettingWarn(
                                        context, false);
                            }
                            jumpActivity(getIntent());
                            finish();                          
                        }
                    });
            builder.setNegativeButton(R.string.network_setting_negative,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            finish();
                        }
                    });
            AmigoAlertDialog dialog = builder.create();
            dialog.show();
        } catch (Throwable e) {
            Log.d(TAG, "popMIITTrafficWarnDialog:" + e.toString());
        }
    }

    /**
     * No data URI means nothing opens and nothing is reported. A missing or unknown
     * bundle_extra_type opens VideoCenterActivity, and "lock" starts playback just as "album" and
     * "video" do.
     */
    private void jumpActivity(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String extra_type = uri.getQueryParameter("bundle_extra_type");
            Log.d(TAG, "extra_type=" + extra_type);
            if (extra_type == null) {
                enterCenterActivity();
            } else {
                // Reached only when the first read was non-null, so trim cannot meet null here.
                extra_type = uri.getQueryParameter("bundle_extra_type").trim();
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
                    http = Uri.decode(http);
                    enterWebview(http);
                } else if (extra_type.equals("lock")) {
                    String aid = uri.getQueryParameter("aid");
                    String vid = uri.getQueryParameter("vid");
                    enterPlayActivity(aid, vid);
                } else {
                    enterCenterActivity();
                }
            }

            // A missing channel is reported as "GnVideo", both locally and via reportToServer.
            String channel = uri.getQueryParameter("channel");
            if (channel == null) {
                channel = "GnVideo";
            }
            
            StatisticsUtils.postEvent(getApplicationContext(), "DaoliuChannel", channel);
            reportToServer(channel);
        }
    }
    
    /**
     * New thread so the caller does not wait; every Throwable is caught and logged.
     */
    private void reportToServer(final String channel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GioneeStatisticUtils.postEvent(
                            200001,
                            GioneeStatisticUtils.getDaoliuDataJsonString(channel));
                } catch (Throwable e) {
                    Log.d(TAG, "reportToServer fail=" + e.toString());
                }
            }
        }).start();
    }

    private void startYY() {
        String uri = "yymobile://3g.yy.com:80?bundle_extra_type=0";
        Intent intent = new Intent();
        intent.setAction("com.duowan.mobile.amigo.entry");
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    private void enterCenterActivity() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), VideoCenterActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing VideoCenterActivity forward by finishing the
        // activities above it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void enterCategoryActivity(String ci, String cn, String type) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ChannelDetailListActivity.class);
        intent.putExtra("ci", ci);
        intent.putExtra("cn", cn);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void enterPlayActivity(String aid, String vid) {
        // Passes vid before aid, the reverse of this method's parameter order.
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

}
