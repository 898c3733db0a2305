/*
 * Shows one ad element inside a layout: it picks an image, video, text, web or GIF child by the
 * element's media file type, registers itself as that child's click, play-state and load listener,
 * and adds it behind the skip, close and mute controls. When adType is 1, showAD arms a loading
 * timeout, and a play state of 1 from the child cancels it and starts a countdown on the handler.
 * Reaching zero, the timeout, a handled click or the skip/close buttons all end in closeAD. Play
 * states reach the outer listener as a Bundle int "state": 2 for finished, -1 for error.
 */
package com.letv.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.ads.AdsManager;
import com.letv.ads.util.AdsUtils;
import com.letv.ads.util.LogInfo;

public class AdView extends RelativeLayout implements IAdView, IAdView.AdViewOnclickListenr, IAdView.AdPlayStateListener, IAdView.AdMaterialLoadListener, View.OnClickListener {

    private static final String TAG = "AdView";

    /**
     * What codes the handler sees: a countdown tick and the loading timeout.
     */
    private static final int MSG_COUNT_DOWN = 1;
    private static final int MSG_LOADING_TIMEOUT = 2;

    /**
     * Ticks every half second so the shown seconds change at most 500 ms late.
     */
    private static final int FREQUENCY_COUNT_DOWN = 500;
    /**
     * If the child reports neither a start (state 1) nor an end within 3000 ms, the ad is closed
     * and -1 is sent.
     */
    private static final int LOADING_TIMEOUT_DURATION = 3000;

    private static final int BEGIN_AD = 1;

    /**
     * Fallback for clicks whose clickShowType is not handled here; returning true closes a
     * countdown ad.
     */
    public interface ClientListener {

        public boolean handleADClick(AdElementMime mime);

    }

    private Context mContext;

    private IAdView mAdview;

    /**
     * Countdown length in seconds, replaced by adInfo.duration when that is positive.
     */
    private int mCountDownDur = 3;

    /**
     * Wall-clock start of the countdown, used only when the child is not a video.
     */
    private long mStartTime;

    private AdElementMime mAdInfo;

    /**
     * 1 turns on the skip layout, countdown and loading timeout; read from the adType attribute.
     */
    private int mAdType = 0;

    private TextView mTimeTextView;

    private ImageView mMuteView;

    private boolean mCanClose = false;

    private boolean mShowMute = false;

    /**
     * Music-stream volume saved when a video ad is shown, restored on close and used when
     * unmuting.
     */
    private int mOldVolume;

    private AudioManager mAudioManager;

    private IAdView.AdPlayStateListener mAdPlayStateListener;

    private ClientListener mClientListener;

    private AttributeSet mAttributeSet;

    private AdWebView.AdWebviewEventListener mAdWebviewEventListener;

    private IAdView.AdMaterialLoadListener mAdMaterialLoadListener;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so ticks and
     * timeouts run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_COUNT_DOWN:
                int currentPos = 0;
                // A video counts its playback position, so pauses do not use up the countdown;
                // other children count wall-clock time. Example: 5 seconds total and 3.2 s elapsed
                // give currentPos 3, so left is 2 and "2" is shown.
                if (!(mAdview instanceof AdVideoView)) {
                    currentPos = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
                } else {
                    currentPos = ((AdVideoView) mAdview).getCurrentPosition() / 1000;
                }

                int left = mCountDownDur - currentPos;
                LogInfo.log(TAG, "handleMessage count down mAdview=" + mAdview + " currentPos=" + currentPos);
                // Reports finished before closeAD hides the view.
                if (left <= 0) {
                    // finished
                    notifyPlayState(2);
                    closeAD();
                } else {
                    mTimeTextView.setText(left + "");
                    sendEmptyMessageDelayed(MSG_COUNT_DOWN, FREQUENCY_COUNT_DOWN);
                }
                break;
            case MSG_LOADING_TIMEOUT:
                LogInfo.log(TAG, "handleMessage time out");
                // error
                notifyPlayState(-1);
                closeAD();
                break;
            }
        };
    };

    public AdView(Context context) {
        super(context);
        this.mContext = context.getApplicationContext();
    }

    /**
     * Reads canClose, showMute and adType once; the attribute set is kept so each child is built
     * with the same attributes.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context.getApplicationContext();
        this.mAttributeSet = attrs;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.adview);
        mCanClose = typedArray.getBoolean(R.styleable.adview_canClose, false);
        mShowMute = typedArray.getBoolean(R.styleable.adview_showMute, false);
        mAdType = typedArray.getInt(R.styleable.adview_adType, 0);
        typedArray.recycle();
    }

    /**
     * Inflates the controls into this view; the digital font and skip listener are set up only for
     * adType 1.
     */
    private void initView() {
        inflate(mContext, R.layout.letv_ad_view, this);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (1 == mAdType) {
            findViewById(R.id.ad_skip_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.skip_ad)).setOnClickListener(this);
            mTimeTextView = (TextView) findViewById(R.id.time);
            mTimeTextView.setTypeface(Typeface.createFromAsset(getContext()
                    .getAssets(), "fonts/ads_digital.ttf"));
        }

        if (mCanClose) {
            View close = findViewById(R.id.close_ad);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(this);
        }
    }

    public AttributeSet getAttributeSet() {
        return mAttributeSet;
    }

    public void setClientListener(ClientListener listener) {
        this.mClientListener = listener;
    }

    @Override
    public void showAD(AdElementMime adInfo) {
        // Clearing first drops the previous child and controls, so each show starts with a fresh
        // layout.
        removeAllViews();
        initView();
        LogInfo.log(TAG, "showAD adInfo=" + adInfo);
        mAdInfo = adInfo;
        if (mAdType == 1) {
            if (adInfo.duration > 0) {
                mCountDownDur = adInfo.duration;
            }
            // Cleared by onADPlayStateChange or closeAD; otherwise it fires after three seconds.
            mHandler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, LOADING_TIMEOUT_DURATION);
        }

        LogInfo.log(TAG, "showAD mediaFileType=" + adInfo.mediaFileType);
        switch (adInfo.mediaFileType) {
        case 0:
            mAdview = new AdImgaeView(mContext, mAttributeSet);
            break;
        case 1:
            // Volume is read before the mute icon is chosen: a non-zero level shows the not-muted
            // icon.
            mOldVolume = getVideoVolume();
            if (mShowMute) {
                mMuteView = (ImageView) findViewById(R.id.ad_mute);
                mMuteView.setVisibility(View.VISIBLE);
                mMuteView.setOnClickListener(this);
                mMuteView.setImageResource((mOldVolume != 0) ? R.drawable.letv_boot_not_mute : R.drawable.letv_boot_mute);
            }
            mAdview = new AdVideoView(mContext, mAttributeSet);
            break;
        case 2:
            mAdview = new AdTextView(mContext, mAttributeSet);
            break;
        case 3:
            mAdview = new AdWebView(getContext(), mAttributeSet);
            // Setting 0 makes handleADClick return false for web ads, so their clicks go to the
            // client listener.
            adInfo.clickShowType = 0;
            if (mAdWebviewEventListener != null) {
                ((AdWebView) mAdview).setWebEventListener(mAdWebviewEventListener);
            }
            break;
        case 4:
            mAdview = new AdGifView(mContext, mAttributeSet);
            break;
        default:
            LogInfo.log(TAG, "showAD default type=" + adInfo.mediaFileType);
            break;
        }

        // Listeners are set before the child's showAD so any event it reports is routed through
        // this view.
        if (mAdview != null) {
            mAdview.setAdOnClickListener(this);
            mAdview.setAdPlayStateListener(this);
            mAdview.setAdMaterialLoadListener(this);
            mAdview.showAD(adInfo);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            // Index 0 keeps the ad beneath the inflated controls; the parent check avoids adding a
            // view that already has a parent.
            if (mAdview instanceof View && ((View) mAdview).getParent() == null) {
                LogInfo.log(TAG, "add pause view");
                addView((View) mAdview, 0, params);
            }
        }
    }

    @Override
    public void closeAD() {
        stopTimer();
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        setVisibility(View.GONE);
        if (mAdInfo != null && 1 == mAdInfo.mediaFileType) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOldVolume, 0);
        }
        if (mAdview != null) {
            mAdview.closeAD();
        }
    }

    @Override
    public void setAdOnClickListener(IAdView.AdViewOnclickListenr listener) {
        if (mAdview != null) {
            mAdview.setAdOnClickListener(listener);
        }
    }

    @Override
    public void setAdMaterialLoadListener(IAdView.AdMaterialLoadListener listener) {
        mAdMaterialLoadListener = listener;
    }

    public void setWebEventListener(AdWebView.AdWebviewEventListener listener) {
        this.mAdWebviewEventListener = listener;
    }

    /**
     * Types 1 and 2 open the click-through page, 5 downloads and installs an APK; any other type
     * returns false.
     */
    private boolean handleADClick(AdElementMime mime) {
        if (mime == null) {
            return false;
        }
        boolean isHandled = false;
        switch (mime.clickShowType) {
        case 1:
        case 2:
            isHandled = true;
            clickGotoWeb(mime);
            break;
        case 5:
            isHandled = true;
            AdsManager.getInstance().downloadAndInstallApk(mime.getClickThrough(), mime.text);
            break;
        default:
            break;
        }
        return isHandled;
    }

    private void clickGotoWeb(AdElementMime mime) {
        String url = mime.getClickThrough();
        LogInfo.log(TAG, "clickGotoWeb() clickThrough=" + url);
        if (!TextUtils.isEmpty(url)) {
            AdsUtils.gotoWeb(getContext(), mime);
        }
    }

    @Override
    public void onADClick(AdElementMime adInfo) {
        AdStatusManager manager = null;
        if (adInfo != null) {
            boolean isHandled = handleADClick(adInfo);
            if (!isHandled) {
                if (mClientListener != null) {
                    isHandled = mClientListener.handleADClick(adInfo);
                }
            }
            if (isHandled && 1 == mAdType) {
                notifyPlayState(2);
                closeAD();
            }
            manager = new AdStatusManager(adInfo);
            manager.onAdClicked();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skip and close hide the ad before reporting state 2.
        if (R.id.skip_ad == id || R.id.close_ad == id) {
            closeAD();
            notifyPlayState(2);
        } else if (R.id.ad_mute == id) {
            int volume = getVideoVolume();

            if (volume != 0) {
                mOldVolume = volume;
                setVideoVolume(0);
            } else {
                if (mOldVolume != 0) {
                    setVideoVolume(mOldVolume);
                } else {
                    setVideoVolume(2);
                }
            }
        }
    }

    @Override
    public void setAdPlayStateListener(IAdView.AdPlayStateListener listener) {
        mAdPlayStateListener = listener;
    }

    @Override
    public void onADPlayStateChange(Bundle data) {
        int state = 0;
        if (data != null) {
            state = data.getInt("state");
        }
        switch (state) {
        case 1:
            if (mTimeTextView != null) {
                mTimeTextView.setText(String.valueOf(mCountDownDur));
                startTimer();
            }
            mHandler.removeMessages(MSG_LOADING_TIMEOUT);
            break;
        case 2:
        case -1:
            closeAD();
            mHandler.removeMessages(MSG_LOADING_TIMEOUT);
            break;
        default:
            LogInfo.log(TAG, "onADPlayStateChange default state=" + state);
            break;
        }

        if (mAdPlayStateListener != null) {
            mAdPlayStateListener.onADPlayStateChange(data);
        }
    }

    private void notifyPlayState(int playState) {
        LogInfo.log(TAG, "notifyPlayState mAdType=" + mAdType + " state=" + playState);
        if (mAdPlayStateListener != null) {
            Bundle data = new Bundle();
            data.putInt("state", playState);
            mAdPlayStateListener.onADPlayStateChange(data);
        }
    }

    /**
     * Clears any running countdown and resets the wall-clock start before the first tick.
     */
    private void startTimer() {
        stopTimer();
        mStartTime = System.currentTimeMillis();
        mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, FREQUENCY_COUNT_DOWN);
    }

    private void stopTimer() {
        if (mHandler.hasMessages(MSG_COUNT_DOWN)) {
            mHandler.removeMessages(MSG_COUNT_DOWN);
        }
    }

    @Override
    public boolean onLoadComplete() {
        LogInfo.log(TAG, "onLoadComplete mAdMaterialLoadListener=" + mAdMaterialLoadListener);
        return mAdMaterialLoadListener.onLoadComplete();
    }

    @Override
    public void onLoadFailed() {
        closeAD();
        mAdMaterialLoadListener.onLoadFailed();
    }

    /**
     * A positive value sets that music-stream level and shows the not-muted icon; zero or less
     * mutes. Example: 2 gives muteVolume 0, so the stream is set to 2.
     */
    public void setVideoVolume(int currentVolume) {
        int muteVolume = currentVolume > 0 ? 0 : 1;

        if (mMuteView != null) {
            mMuteView.setImageResource((muteVolume == 0) ? R.drawable.letv_boot_not_mute : R.drawable.letv_boot_mute);
        }
        if (muteVolume == 0) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        } else {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    private int getVideoVolume() {
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume;
    }
}
