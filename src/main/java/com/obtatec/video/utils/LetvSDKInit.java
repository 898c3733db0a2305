/*
 * Connects the app to the Letv SDK player through one eagerly built instance. initLetvSdk runs
 * once and registers three callbacks: an event callback, a waves flag and an audio-effect bridge.
 * The event callback keeps the vid from the last play start in mPlayVid, which the download and
 * favorite clicks depend on. Pause events write a play-history row and favorite clicks toggle a
 * favorite row through DownLoadDBManager. Download-info events fill URLs into the list handed over
 * by setPlayVideoInfoList and raise a flag on DownLoadAnthologyActivity once enough events have
 * arrived.
 */
package com.obtatec.video.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.download.DownLoadAnthologyActivity;
import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.download.db.VideoDBInfo;
import com.letv.android.client.LetvSDK;
import com.letv.android.client.constant.LetvSDKConstant;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.bean.VideoBean;
import com.youju.statistics.YouJuAgent;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LetvSDKInit {

    /**
     * Number of download-info events since the last completion; it is compared with the list size
     * and reset to 0 when it reaches that size.
     */
    private int mGetDownLoadUrlNum;
    /**
     * Static, so it is shared by every caller; download-info events write each bean's download URL
     * into it in place.
     */
    static ArrayList<VideoBean> mDownLoadInfoVideoBeans;

    private LetvSDKInit() {
    }

    /**
     * Built when the class loads, so the instance field initializers below run at first use of the
     * class. They include the DownLoadDBManager made from MyApplication.getInstance(), so the
     * application instance must already be set.
     */
    private static final LetvSDKInit sInstance = new LetvSDKInit();

     public static LetvSDKInit getInstance() {
        return sInstance;
    }

    /**
     * True until the first initLetvSdk call; it is cleared before the SDK calls, so any later call
     * skips the whole block.
     */
    public final static AtomicBoolean InitFlag = new AtomicBoolean(true);
    /**
     * Vid of the last play start that had a positive vid, 0 when there is none; the download click
     * resets it to 0.
     */
    private Long mPlayVid = (long) 0;
    private DownLoadDBManager downLoadDBManager = new DownLoadDBManager(MyApplication.getInstance());
    private final static String mModel = Build.MODEL;
    /**
     * Stays null until initLetvSdk; every audio-effect callback passes it to VideoUtils.
     */
    private AudioManager mAudioMan = null;

    public void initLetvSdk(){
        if(InitFlag.get()){
            InitFlag.set(false);
            YouJuAgent.init(MyApplication.getInstance());
            LetvSDK.getInstance().init(MyApplication.getInstance());
            LetvSDK.getInstance().registerCallBack(mCallback);
            LetvSDK.getInstance().registerWavesController(mWavesCallback);
            LetvSDK.getInstance().registerAudioEffect(mAudioEffectCallback);
            mAudioMan = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private LetvSDK.LetvSDKCallback mCallback = new LetvSDK.LetvSDKCallback() {

        @Override
        public void onEvent(int event, String params, LetvBaseBean data, String msg) {
            // An empty bean stands in when data is not a VideoBean, so the branches below call its
            // getters instead of dereferencing null.
            VideoBean mVideo = new VideoBean();
            if (data instanceof VideoBean) {
                mVideo = (VideoBean) data;
            }
            if (event == LetvSDKConstant.EVENT_PLAY_START) {
                // Only positive vids replace the stored one: a start with vid 0 leaves the
                // previous value, e.g. 57, in place.
                if (mVideo.getVid() > 0) {
                    mPlayVid = mVideo.getVid();
                }
            } else if (event == LetvSDKConstant.EVENT_PLAY_RESUME) {
            } else if (event == LetvSDKConstant.EVENT_PLAY_STOP) {
            } else if (event == LetvSDKConstant.EVENT_PLAY_NEXT) {
                try {
                    // Moving to the next episode is counted as an online play; any failure of the
                    // statistics call is only printed.
                    StatisticsUtils.postEvent(MyApplication.getInstance(), "OnlinePlayCount",
                            "vid=" + mVideo.getVid());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (event == LetvSDKConstant.EVENT_PLAY_PAUSE) {
                VideoDBInfo vi;
                VideoDBInfo vii;
                // History rows use type 1: any row found for this pid and type is deleted first,
                // then a new row carrying the current play position is inserted.
                if (mVideo.getVid() != 0) {
                    vi = downLoadDBManager.VideoInfoQuery(mVideo.getPid(), 1);
                    vii = new VideoDBInfo(mVideo.getTitle(), "" + mVideo.getPid(), mVideo.getVid(),
                            mVideo.getmCurrentTime(),
                            1, mVideo.getPic320(), mVideo.getDuration());
                    if (vi != null) {
                        downLoadDBManager.DeletePlayHistoryInfo("" + mVideo.getPid(), 1);
                    }
                    downLoadDBManager.VideoInfoInsert(vii);
                }
            } else if (event == LetvSDKConstant.EVENT_CLICK_DOWNLOAD) {
                Log.d("liuj", "download:" + mPlayVid);
                // Opens the download screen only after a play start has set mPlayVid.
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context. The vid is then cleared, so a second click needs a new play
                // start.
                if (mPlayVid > 0) {
                    Intent intent = new Intent(MyApplication.getInstance(), DownLoadAnthologyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("PLAY_ID", mPlayVid);
                    MyApplication.getInstance().startActivity(intent);
                    mPlayVid = (long) 0;
                }
                // The click is counted even when no screen was opened; statistics failures are
                // ignored.
                try {
                    StatisticsUtils.postClickEvent(MyApplication.getInstance(),
                            "\u64ad\u653e\u9875-\u7f13\u5b58\u70b9\u51fb");
                } catch (Throwable e) {

                }
            } else if (event == LetvSDKConstant.EVENT_CLICK_FAVORITE) {
                // Favorite clicks before any play start return here, without posting the click
                // statistic.
                if (mPlayVid <= 0) {
                    return;
                }
                VideoDBInfo vi;
                VideoDBInfo vii;
                // Favorites use type 0 and toggle: an existing row for the pid is deleted and the
                // cancel toast is shown; otherwise the new row is inserted and the success toast
                // is shown.
                if (mVideo.getVid() != 0 || mVideo.getPid() != 0) {
                    vi = downLoadDBManager.VideoInfoQuery(mVideo.getPid(), 0);
                    vii = new VideoDBInfo(mVideo.getTitle(), "" + mVideo.getPid(), mVideo.getVid(),
                            mVideo.getmCurrentTime(),
                            0, mVideo.getPic320(), mVideo.getDuration());
                    if (vi != null) {
                        downLoadDBManager.DeletePlayHistoryInfo("" + mVideo.getPid(), 0);
                        Toast.makeText(MyApplication.getInstance(),
                                MyApplication.getInstance().getString(R.string.collection_cancel),
                                Toast.LENGTH_LONG).show();
                    } else {
                        downLoadDBManager.VideoInfoInsert(vii);
                        Toast.makeText(MyApplication.getInstance(),
                                MyApplication.getInstance().getString(R.string.collection_success),
                                Toast.LENGTH_LONG).show();
                    }
                }
                try {
                    StatisticsUtils.postClickEvent(MyApplication.getInstance(),
                            "\u64ad\u653e\u9875-\u6536\u85cf\u70b9\u51fb");
                } catch (Throwable e) {

                }
            } else if (event == LetvSDKConstant.EVENT_VIDEO_LIST) {
            } else if (event == LetvSDKConstant.EVENT_DOWNLOAD_INFO) {
                // Fill in the download url; once every video has one, signal completion
                mGetDownLoadUrlNum++;
                // mDownLoadInfoVideoBeans must be set through setPlayVideoInfoList before these
                // events arrive. The counter grows on every event, a failure too, and the check
                // runs after each one. With a 3-entry list, the third event sets the flag and
                // resets the count to 0; a count past the size sets it as well.
                for (int i = 0; i < mDownLoadInfoVideoBeans.size(); i++) {
                    // Matching is by vid and stops at the first hit; an event whose vid is not in
                    // the list still counts toward the total.
                    if (mDownLoadInfoVideoBeans.get(i).getVid() == mVideo.getVid()) {
                        mDownLoadInfoVideoBeans.get(i).setmDownloadUrl(mVideo.getmDownloadUrl());
                        Log.i("liuji", "download:" + mGetDownLoadUrlNum + " == " + mDownLoadInfoVideoBeans.size());
                        break;
                    }
                }
                if (mGetDownLoadUrlNum >= mDownLoadInfoVideoBeans.size()) {
                    mGetDownLoadUrlNum = 0;
                    DownLoadAnthologyActivity.mGetDownLoadUrlFlag.set(true);
                }
            }

        }
    };


    /**
     * Only stored here and reported back to the SDK through isWavesActive.
     */
    private boolean isAnimStart = false;
    private LetvSDK.WavesControllerCallback mWavesCallback = new LetvSDK.WavesControllerCallback() {

        @Override
        public void openWaves() {
            isAnimStart = true;
        }

        @Override
        public boolean isWavesActive() {
            return isAnimStart;
        }

        @Override
        public void closeWaves() {
            isAnimStart = false;
        }
    };
    /**
     * Each method logs and hands mAudioMan to the matching VideoUtils helper, so calls made before
     * initLetvSdk pass null.
     */
    private LetvSDK.AudioEffectCallback mAudioEffectCallback = new LetvSDK.AudioEffectCallback() {

        @Override
        public void openAudioEffect() {
            Log.d("liuj","openAudioEffect");
            VideoUtils.openDts(mAudioMan);
        }

        @Override
        public void openActiveMovieMode() {
            Log.d("liuj","openActiveMovieMode");
            VideoUtils.openDtsMovie(mAudioMan);
        }

        @Override
        public boolean isAudioEffectSupport() {
            Log.d("liuj","isAudioEffectSupport");
            // Support needs both the VideoUtils config check and its support flag to pass, and the
            // device model to contain "F5". A model without that text returns false even when both
            // pass.
            if(VideoUtils.isDtsCfgOk(mAudioMan) && VideoUtils.GN_DTS_SUPPORT){
                return mModel.contains("F5");
            }else{
                return false;
            }
        }

        @Override
        public boolean isAudioEffectOpen() {
            Log.d("liuj","isAudioEffectOpen");
            return VideoUtils.isDtsOpen(mAudioMan);
        }

        @Override
        public void closeAudioEffcrt() {
            Log.d("liuj","closeAudioEffcrt");
            VideoUtils.closeDts(mAudioMan);
        }

        @Override
        public void closeActiveMovieMode() {
            Log.d("liuj","closeActiveMovieMode");
            VideoUtils.closeDtsMovie(mAudioMan);
        }
    };


    /**
     * Keeps the caller's list itself, not a copy, so download-info events write URLs into the
     * caller's beans and getPlayVideoInfoList returns that same object.
     */
    public void setPlayVideoInfoList(ArrayList<VideoBean> playVideoInfoList) {
        LetvSDKInit.mDownLoadInfoVideoBeans = playVideoInfoList;
    }

    public ArrayList<VideoBean> getPlayVideoInfoList() {
        return mDownLoadInfoVideoBeans;
    }

}
