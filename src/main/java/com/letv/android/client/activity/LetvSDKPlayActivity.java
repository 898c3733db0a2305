/*
 * A test screen for the LetvSDK singleton. It initialises the SDK in onCreate and registers three
 * callbacks with it in onStart, before any button can be tapped. Each button reads ids and a seek
 * value from text fields, falling back to fixed defaults, and asks the SDK to play, parse by id or
 * fetch a video list. A gallery pick returns a local file path, which is also played. SDK events
 * come back through the callbacks and are logged or toasted; the waves callback keeps a flag that
 * the SDK can read back.
 */
package com.letv.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.obtatec.video.R;
import com.letv.ads.util.LogInfo;
import com.letv.android.client.LetvSDK;
import com.letv.android.client.constant.LetvSDKConstant;
import com.letv.android.client.utils.ToastUtils;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.bean.TabAllDataBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.utils.StringUtils;

/**
 * Handles every button through one onClick switch on the view id, so a new button needs both a
 * listener in onCreate and a case there.
 */
public class LetvSDKPlayActivity extends Activity implements View.OnClickListener {
    private String TAG = "LetvSDK";
    /**
     * Request code for the gallery pick, compared in onActivityResult to recognise that pick's
     * result.
     */
    private static int REQUEST_VIDEO_CODE = 10;
    /**
     * Stays 0 until a radio button is checked, then holds 1 to 4; parseRefVidByThirdParty receives
     * 0 if the user never picks one.
     */
    private int streamLevel;
    /**
     * Written only by openWaves and closeWaves and reported by isWavesActive, so the SDK reads
     * back whatever it last set; starts false.
     */
    private boolean isAnimStart = false;
    /**
     * Always reports the effect as supported but never as open, and its open and close methods do
     * nothing, so the reported state cannot change.
     */
    private LetvSDK.AudioEffectCallback mAudioEffectCallback = new LetvSDK.AudioEffectCallback() {

        @Override
        public boolean isAudioEffectSupport() {
            return true;
        }

        @Override
        public boolean isAudioEffectOpen() {
            return false;
        }

        @Override
        public void closeAudioEffcrt() {

        }

        @Override
        public void openAudioEffect() {

        }

        @Override
        public void openActiveMovieMode() {

        }

        @Override
        public void closeActiveMovieMode() {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letv_sdk_main);
        // The SDK is set up here, before onStart registers callbacks on the same singleton.
        LetvSDK.getInstance().init(this);
        findViewById(R.id.bt_playvideo_vid).setOnClickListener(this);
        findViewById(R.id.bt_playvideo_aid).setOnClickListener(this);
        findViewById(R.id.bt_playvideo_cid).setOnClickListener(this);
        findViewById(R.id.bt_playvideo_id).setOnClickListener(this);
        findViewById(R.id.bt_download_vid).setOnClickListener(this);
        findViewById(R.id.bt_download_aid).setOnClickListener(this);
        findViewById(R.id.bt_play_local).setOnClickListener(this);
        findViewById(R.id.btn_video_List).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.streamlevel_rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's current selection; an id outside the four known buttons leaves
                // streamLevel at its previous value.
                int checkId = group.getCheckedRadioButtonId();
                switch (checkId) {
                    case R.id.radioButton1:
                        streamLevel = 1;
                        break;
                    case R.id.radioButton2:
                        streamLevel = 2;
                        break;
                    case R.id.radioButton3:
                        streamLevel = 3;
                        break;
                    case R.id.radioButton4:
                        streamLevel = 4;
                        break;
                    default:
                        break;
                }
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so these three callbacks are registered again each time the
        // activity returns to the foreground.
        LetvSDK.getInstance().registerCallBack(mCallback);
        LetvSDK.getInstance().registerWavesController(mWavesCallback);
        LetvSDK.getInstance().registerAudioEffect(mAudioEffectCallback);
    }
    

    /**
     * Lets the SDK toggle a waves state that this screen tracks only as a boolean and in the log.
     */
    private LetvSDK.WavesControllerCallback mWavesCallback = new LetvSDK.WavesControllerCallback() {

        @Override
        public void openWaves() {
            Log.e(TAG, "open waves...");
            isAnimStart = true;
        }

        @Override
        public boolean isWavesActive() {
            return isAnimStart;
        }

        @Override
        public void closeWaves() {
            Log.e(TAG, "close waves...");
            isAnimStart = false;
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.bt_playvideo_vid:
            // getSeekTime re-reads the text field on each call, and beginTime and mseek are only
            // logged. The play call reads the field once more.
            String beginTime = StringUtils.stringForTimeNoHour(getSeekTime());
            int mseek = (int) getSeekTime();
            LogInfo.log(TAG, "long = " + getSeekTime() + "   int = " + mseek);
            LogInfo.log(TAG, "==== beginTime = " + beginTime);
            // Plays by vid with aid 0 and an empty string; the final flag is false here and true
            // only for the local-file play in onActivityResult.
            LetvSDK.getInstance().play(getApplicationContext(), getPlayVid(), 0, "", getSeekTime(), false);
            break;
        case R.id.bt_playvideo_aid:
            LetvSDK.getInstance().play(getApplicationContext(), 0, getPlayAid(), "", getSeekTime(), false);
            break;
        case R.id.bt_playvideo_cid:
            // This overload also takes the cid from its own field, which defaults to 1.
            LetvSDK.getInstance().play(getApplicationContext(), getPlayVid(), 0, getPlayCid(), "", getSeekTime(), false);
            break;
        case R.id.bt_download_vid:
            // Parses by vid at the chosen stream level; aid is passed as 0, as the aid button does
            // for vid.
            LetvSDK.getInstance().parseRefVidByThirdParty(getApplicationContext(), getPlayVid(), 0, streamLevel);
            break;
        case R.id.bt_download_aid:
            LetvSDK.getInstance().parseRefVidByThirdParty(getApplicationContext(), 0, getPlayAid(), streamLevel);
            break;
        case R.id.bt_play_local:
            // Opens the system picker over external-storage videos; the chosen item's Uri returns
            // in onActivityResult under REQUEST_VIDEO_CODE.
            Intent openAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(openAlbum, REQUEST_VIDEO_CODE);
            break;

        case R.id.bt_playvideo_id:
            // Passes both vid and aid, each from its field or its default.
            LetvSDK.getInstance().play(getApplicationContext(), getPlayVid(), getPlayAid(), "", getSeekTime(), false);
            break;
        case R.id.btn_video_List:
            // The list arrives through this inline callback rather than mCallback; only a
            // TabAllDataBean payload is used.
            LetvSDK.getInstance().getPlayVideoInfoList(getPlayVid(), new LetvSDK.LetvSDKCallback() {
                
                @Override
                public void onEvent(int event, String msg, LetvBaseBean bean, String statisticsTag) {
                    // The fresh instance is replaced by the cast below, and any other payload type
                    // returns early after a log line.
                    TabAllDataBean tabAllDataBean = new TabAllDataBean();
                    if(! (bean instanceof TabAllDataBean)){
                        Log.e(TAG, "视频列表失败");
                        return;
                    }
                    tabAllDataBean =  (TabAllDataBean) bean ;
                    Log.e(TAG, "视频列表信息  电视剧从这取: " + tabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList().getVideoInfoList());
                    Log.e(TAG, "视频列表信息  综艺节目从这取  : " + tabAllDataBean.getTabRelate().getTabIndicatorData().getVideoList().getRecDataList());
                    Log.e(TAG, "视频列表信息  其他综艺节目从这取  : " + tabAllDataBean.getTabRelate().getTabIndicatorData().getVideoList().getAlbumNewListByDatePlayerLibs());
                    Log.e(TAG, "视频列表信息  其他综艺节目从这取2  : " + tabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList().getAlbumNewListByDatePlayerLibs());
                    
                }
            });
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored here, and super.onActivityResult runs only inside this
        // branch.
        if (requestCode == REQUEST_VIDEO_CODE) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // A null projection returns all columns of the picked item, including MediaStore's
                // DATA column, which holds the file path.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    String videoPath;
                    if (cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException instead of
                        // returning -1 if the DATA column is absent.
                        int videoColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                        // Looks up the same DATA column as the line above, so both logged paths
                        // are the same value.
                        int imagesColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                        Log.e(TAG, "videoColumnIndex = " + videoColumnIndex + "imagesColumnIndex" + imagesColumnIndex);
                        Log.e(TAG, "videoPath = " + cursor.getString(videoColumnIndex) + "\n imagePath = " + cursor.getString(imagesColumnIndex));
                        videoPath = cursor.getString(videoColumnIndex);
                        // Ids 0 and 0 with the file path and a true flag select local playback,
                        // starting from the value in the seek field.
                        LetvSDK.getInstance().play(getApplicationContext(), 0, 0, videoPath, getSeekTime(), true);
                    }
                    // Runs whether or not moveToFirst found a row, so the cursor is closed in both
                    // cases.
                    cursor.close();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the SDK the app is exiting when this activity is destroyed.
        LetvSDK.getInstance().onAppExit();
    }

    /**
     * Handles SDK events by comparing the event code with the LetvSDKConstant values in order, and
     * logs or toasts the payload for each.
     */
    private LetvSDK.LetvSDKCallback mCallback = new LetvSDK.LetvSDKCallback() {
        @Override
        public void onEvent(int event, String msg, LetvBaseBean bean, String statisticsTag) {
            // Begins as an empty VideoBean so the getters below run on a blank bean when the
            // payload is not a VideoBean.
            VideoBean tmpVideo = new VideoBean();
            if (bean instanceof VideoBean) {
                tmpVideo = (VideoBean) bean;
            }
            if (event == LetvSDKConstant.EVENT_PLAY_START) {
                Log.i(TAG, " start!");
                Log.e(TAG, statisticsTag + "video =" + tmpVideo.toString());
            } else if (event == LetvSDKConstant.EVENT_PLAY_RESUME) {
                Log.i(TAG, " resume!");
                Log.e(TAG, statisticsTag + "video =" + tmpVideo.toString());
            } else if (event == LetvSDKConstant.EVENT_PLAY_STOP) {
                Log.i(TAG, " stop!" +
                        "title:" + tmpVideo.getTitle() + "\n " +
                        "total time:" + tmpVideo.getmTotalTime() + "\n " +
                        "currentTime:" + tmpVideo.getmCurrentTime());
                Log.e(TAG, statisticsTag + "video =" + tmpVideo.toString());
            } else if (event == LetvSDKConstant.EVENT_PLAY_NEXT) {
                Log.i(TAG, " play next!");
                Log.e(TAG, statisticsTag + "video =" + tmpVideo.toString());
            } else if (event == LetvSDKConstant.EVENT_PLAY_PAUSE) {
                Log.i(TAG, " pause!" +
                        "title:" + tmpVideo.getTitle() + "\n " +
                        "total time:" + tmpVideo.getmTotalTime() + "\n " +
                        "currentTime:" + tmpVideo.getmCurrentTime());
                Log.e(TAG, statisticsTag + "video =" + bean.toString());
            } else if (event == LetvSDKConstant.EVENT_DOWNLOAD_INFO) {
                Log.i(TAG, "download:" + tmpVideo.getmDownloadUrl());
                Log.e(TAG, statisticsTag + "video =" + tmpVideo.toString());
                ToastUtils.showToast(getApplicationContext(), statisticsTag + tmpVideo.toString());
            } else if (event == LetvSDKConstant.EVENT_CLICK_FAVORITE) {
                Log.i(TAG, statisticsTag + "vid == " + tmpVideo.getVid() + "\n " + "title =" + tmpVideo.getNameCn() + "\n " + "pid =" + tmpVideo.getPid() + " picHT =" + tmpVideo.getPicHT());
                Log.e(TAG, statisticsTag + "video =" + tmpVideo.toString());
                ToastUtils.showToast(getApplicationContext(), statisticsTag + tmpVideo.toString());
            } else if (event == LetvSDKConstant.EVENT_CLICK_DOWNLOAD) {
                // Only the statistics tag is shown for a download click; the bean is not read.
                ToastUtils.showToast(getApplicationContext(), statisticsTag);
            } else if(event == LetvSDKConstant.EVENT_VIDEO_LIST){
                TabAllDataBean tabAllDataBean = new TabAllDataBean();
                if(! (bean instanceof TabAllDataBean)){
                    Log.e(TAG, "视频列表失败");
                    return;
                }
                tabAllDataBean =  (TabAllDataBean) bean ;
                Log.e(TAG, "toJSONString 电视剧从这取: " + tabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList().getVideoInfoList());
                Log.e(TAG, "toJSONString  综艺节目从这取  : " + tabAllDataBean.getTabRelate().getTabIndicatorData().getVideoList().getRecDataList());
                Log.e(TAG, "toJSONString  其他综艺节目从这取  : " + tabAllDataBean.getTabRelate().getTabIndicatorData().getVideoList().getAlbumNewListByDatePlayerLibs());
                Log.e(TAG, "toJSONString  其他综艺节目从这取2  : " + tabAllDataBean.getTabVideoList().getTabIndicatorData().getVideoList().getAlbumNewListByDatePlayerLibs());

            }
        }
    };

    /**
     * Returns the seek field as a long, or 10000 when it is empty or does not parse. For example,
     * "2500" gives 2500, "" gives 10000, "12s" gives 10000 and "-5" gives -5. Any Exception falls
     * back here, not only NumberFormatException.
     */
    private long getSeekTime() {
        String start = ((EditText) findViewById(R.id.et_seek)).getText().toString();
        long tmp = 10000;
        if (TextUtils.isEmpty(start)) {
            tmp = 10000;
        } else {
            try {
                tmp = Long.parseLong(start);
            } catch (Exception e) {
                tmp = 10000;
                e.printStackTrace();
            }
            return tmp;
        }
        return tmp;
    }

    /**
     * Uses the same pattern as getSeekTime: empty text or a NumberFormatException, including a
     * number too large for a long, yields the fixed default vid.
     */
    private long getPlayVid() {
        String start = ((EditText) findViewById(R.id.et_vid)).getText().toString();
        long tmp = 20529381;
        if (TextUtils.isEmpty(start)) {
            tmp = 20529381;
        } else {
            try {
                tmp = Long.parseLong(start);
            } catch (NumberFormatException e) {
                tmp = 20529381;
                e.printStackTrace();
            }
            return tmp;
        }
        return tmp;
    }

    /**
     * Parses the aid field in the same way, with its own fixed default when the text is empty or
     * not a valid long.
     */
    private long getPlayAid() {
        String start = ((EditText) findViewById(R.id.et_aid)).getText().toString();
        long tmp = 10011567;
        if (TextUtils.isEmpty(start)) {
            tmp = 10011567;
        } else {
            try {
                tmp = Long.parseLong(start);
            } catch (NumberFormatException e) {
                tmp = 10011567;
                e.printStackTrace();
            }
            return tmp;
        }
        return tmp;
    }

    /**
     * Parses the cid field in the same way, defaulting to 1; for example, "" or "x" gives 1 and
     * "7" gives 7.
     */
    private long getPlayCid() {
        String start = ((EditText) findViewById(R.id.et_cid)).getText().toString();
        long tmp = 1;
        if (TextUtils.isEmpty(start)) {
            tmp = 1;
        } else {
            try {
                tmp = Long.parseLong(start);
            } catch (NumberFormatException e) {
                tmp = 1;
                e.printStackTrace();
            }
            return tmp;
        }
        return tmp;
    }
}
