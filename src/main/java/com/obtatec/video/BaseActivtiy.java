/*
 * Base activity that ties each screen's lifecycle to skin colouring, page-entry statistics and
 * analytics agents, and sets the status-bar colour. onCreate registers the activity as excluded
 * from colour changes when SkinMgr reports that none is needed, and onDestroy undoes this under
 * the same check. Resume and pause forward to the agents enabled in AppConfig, plus one statistics
 * hook that is always called.
 */
package com.obtatec.video;

import lorrotia.app.AmigoActivity;
import lorrotia.changecolors.ChameleonColorManager;

import android.os.Bundle;
import android.view.WindowManager;

import com.obtatec.video.player.MovieActivity;
import com.obtatec.video.utils.AppConfig;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StatisticsUtils;
import com.obtatec.video.utils.VideoUtils;
import com.letv.android.client.LetvSDK;
import com.umeng.analytics.MobclickAgent;
import com.youju.statistics.YouJuAgent;

public class BaseActivtiy extends AmigoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(!SkinMgr.getInstance().isNeedChangeColor()) {
            // Registration happens before super.onCreate, so it is already in place while the
            // parent class's creation runs.
            ChameleonColorManager.getInstance().registerNoChangeColor(this);
        }
        super.onCreate(savedInstanceState);
        StatisticsUtils.postEnterActivityEvent(this, this.getClass().getSimpleName());
        setWindowAttr();
    }

    @Override
    protected void onResume() {
        // The catch covers every hook, so an analytics failure can't stop super.onResume from
        // running.
        try {
            if (AppConfig.getInstance().getUmengStatics()) {
                MobclickAgent.onResume(this);
            }
            if (AppConfig.getInstance().getYujuStatics()) {
                YouJuAgent.onResume(this);
            }
            LetvSDK.getInstance().statisOnResume(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // As in onResume, a throwing hook is caught so super.onPause still runs.
        try {
            if (AppConfig.getInstance().getUmengStatics()) {
                MobclickAgent.onPause(this);
            }
            if (AppConfig.getInstance().getYujuStatics()) {
                YouJuAgent.onPause(this);
            }
            LetvSDK.getInstance().statisOnPause(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!SkinMgr.getInstance().isNeedChangeColor()) {
            ChameleonColorManager.getInstance().unregisterNoChangeColor(this);
        }
    }
    
    private void setWindowAttr() {
        try{
            // MovieActivity keeps its own window settings. Other screens get a window-drawn, solid
            // status bar when the version helper returns true for 18.
            if(VideoUtils.isCurrentSDKVersionHigher(18)
                    && !(this instanceof MovieActivity)){
                // Translucent status must be cleared and system-bar background drawing enabled for
                // setStatusBarColor to take effect.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if(this instanceof VideoMainActivity) {
                    getWindow().setStatusBarColor(0xffefefef);  //原生状态栏颜色
                }
                else {
                    // All other screens follow the current skin's status-bar colour.
                    getWindow().setStatusBarColor(SkinMgr.getInstance().getStatusbarBackgroudColor());
                }
            }
        }
        catch(Throwable e){
            e.printStackTrace();
        }
    }
}
