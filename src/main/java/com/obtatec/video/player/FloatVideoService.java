/*
 * Runs a floating, draggable video player in its own overlay window that sits above other apps and
 * plays the URI passed in the start intent from a saved position. onStartCommand reads the intent
 * extras, then calls createFloatVideo to size and add the window, initBehaviours to wire the video
 * view, touch and buttons, and startVideoPlay to request audio focus and start playback, in that
 * order, because each step uses views or fields set by the one before. A main-thread Handler
 * carries the pause and stop messages sent by the broadcast receivers, plus the polling runnables
 * that watch the screen, the lock screen, guest mode and stream start. Pausing and stopping save a
 * play record first, and onDestroy releases the receivers, audio focus, player, window and pending
 * callbacks.
 */
package com.obtatec.video.player;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obtatec.video.R;
import com.obtatec.video.utils.VideoUtils;
import com.mediatek.gallery3d.ext.MovieUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The service is its own listener for player errors, preparation and completion, for audio focus
 * changes and for the video view's layout reports, so all of these callbacks share the fields
 * below.
 */
public class FloatVideoService extends Service implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener, FloatVideoView.VideoViewMeasureListener {
    private static final String TAG = "VideoFloatService";
    /**
     * Touch slop in raw screen pixels: a finger must travel at least 15 px on either axis from the
     * down point before the touch counts as a drag, and anything shorter is treated as a tap that
     * pauses.
     */
    private static final int MIN_RANGE_X = 15;
    private static final int MIN_RANGE_Y = 15;
    /**
     * Start action that onStartCommand treats as a request to stop the service instead of playing.
     */
    public static final String ANDROID_INTENT_ACTION_STOPVIDEOSERVICE = "android.intent.action.stopvideoservice";

    private String[] mUris;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private FrameLayout mFloatVideoLayout;
    private FloatVideoView mVideoView;
    private int mStatusBarH;
    private ImageView mPlay, mBack, mClose;
    private LinearLayout mProgress;

    /**
     * Drag state: the down point fixes the start of the gesture, the last point gives per-event
     * deltas, and mTouchMoved records whether the slop has been crossed.
     */
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;
    private boolean mTouchMoved;

    /**
     * Minimum gap in milliseconds between two "not allowed" toasts, so repeated taps do not stack
     * them.
     */
    private static final int TOAST_THRESHOLD_INTERVAL = 2000;
    /**
     * Set once playback has been started; the screen-off message pauses only when this is true.
     */
    private boolean startPlay = false;
    private long mLastClickTime;
    /**
     * Kept in step with the screen on and off broadcasts; while true, startVideoPlay loads the
     * video but does not start it.
     */
    private boolean alreadyScreenoff = false;
    /**
     * Set while the phone listener reports a ringing or active call; the play and back buttons
     * then only show the in-call toast.
     */
    private boolean mCallExist = false;
    private KeyguardManager mKeyguardManager;

    private Uri mUri;
    private String mMimeType, mResolution;

    /**
     * Start position and total length in milliseconds from the start intent, used only for the
     * initial seek.
     */
    private int mPosition, mDuration;
    /**
     * Passed to every saved play record; it is true after completion and false again once playback
     * is started.
     */
    private boolean mPlayFinished;
    private AudioBecomingNoisyReceiver mAudioBecomingNoisyReceiver;
    /**
     * Default window of 290 by 163 dp for landscape or unknown sizes; portrait videos get a fixed
     * 290 dp height instead.
     */
    private static final int FLOAT_VIDEO_LAYOUT_H_IN_DP = 163;
    private static final int FLOAT_VIDEO_LAYOUT_FIXED_IN_DP = 290;
    private static final int FLOAT_VIDEO_LAYOUT_W_IN_DP = 290;

    private PhoneStateListener mPhoneListener;

    /**
     * Created on the service's main thread, so messages run there in order. Message 0 pauses after
     * screen off, but only if playback was started; 1 saves the record and stops; 2 pauses on
     * noisy audio. Each sender removes a pending message with the same code first, so at most one
     * of each is queued.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mVideoView != null && startPlay) {
                        pauseVideo();
                    }
                    break;
                case 1:
                    saveVideoPlayRecord();
                    stopSelf();
                    break;
                case 2:
                    pauseVideo();
                    break;
            }
        }
    };

    /**
     * Used for network streams: every 250 ms it checks whether playback has begun, and once it
     * has, it sets the window height to the view's aspect ratio, clears the loading background and
     * hides the spinner. Example: window width 870 and view 1280x720 give height 870*720/1280 =
     * 489, with integer division.
     */
    private final Runnable mPlayingChecker = new Runnable() {
        @Override
        public void run() {
            boolean isplaying = mVideoView.isPlaying();
            Log.v(TAG, "mPlayingChecker.run() isplaying=" + isplaying);
            if (isplaying) {
                mWmParams.height = mWmParams.width * mVideoView.getHeight() / mVideoView.getWidth();
                mVideoView.setBackgroundColor(Color.TRANSPARENT);
                mProgress.setVisibility(View.INVISIBLE);
                try {
                    mWindowManager.updateViewLayout(mFloatVideoLayout, mWmParams);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                mHandler.postDelayed(mPlayingChecker, 250);
            }
        }
    };

    /**
     * Every 500 ms it pauses playback if the device is locked or the screen is off while the video
     * plays. After one pause it stops polling and is restarted only by the play button or
     * startVideoPlay.
     */
    private final Runnable mScreenStateChecker = new Runnable() {
        @Override
        public void run() {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if ((isKeyguardLocked() || !powerManager.isScreenOn())
                    && (mVideoView != null && mVideoView.isPlaying())) {
                Log.d("VideoFloatService", "powerManager.isScreenOn() false pause video");
                pauseVideo();
                return;
            }
            mHandler.postDelayed(mScreenStateChecker, 500);
        }
    };

    /**
     * Every 500 ms it checks guest mode; if guest mode is on while the video plays, it saves the
     * record and stops the service. Its repeated posting is cleared by removeCallbacksAndMessages
     * in onDestroy.
     */
    private final Runnable mGuestModeChecker = new Runnable() {
        @Override
        public void run() {
            boolean isGuestMode = VideoUtils.enableGuestMode(getApplicationContext());
            if (isGuestMode && mVideoView.isPlaying()) {
                Log.i(TAG, "pauseVideo,removeCallbacks_mGuestModeChecker---------");
                saveVideoPlayRecord();
                mHandler.removeCallbacks(mGuestModeChecker);
                stopSelf();
            }
            Log.i(TAG, "mHandler.postDelayed(mGuestModeChecker");
            mHandler.postDelayed(mGuestModeChecker, 500);
        }
    };

    /**
     * Screen off goes through message 0 rather than pausing here, so the pause runs in the
     * Handler's order and only when playback has started. Screen on just clears the flag and does
     * not resume.
     */
    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                alreadyScreenoff = true;
                Log.d(TAG, "receive ACTION_SCREEN_OFF pause video");
                Message msg = mHandler.obtainMessage(0);
                mHandler.removeMessages(0);
                mHandler.sendMessage(msg);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                alreadyScreenoff = false;
            }
        }
    };

    /**
     * Listens for the custom stop broadcast registered in onCreate and routes it through message
     * 1, so the play record is saved before the service stops.
     */
    private BroadcastReceiver mStopSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mStopSelfReceiver receive stop command");
            Message msg = mHandler.obtainMessage(1);
            mHandler.removeMessages(1);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Posted 600 ms after start to fit the window to the video view's measured size. It does
     * nothing once the window is detached, because a view without a window token cannot be relaid
     * out.
     */
    private final Runnable mFloatLayoutUpdate = new Runnable() {
        @Override
        public void run() {
            if (mFloatVideoLayout == null || mFloatVideoLayout.getWindowToken() == null) {
                return;
            }
            mWmParams.height = mVideoView.getHeight();
            mWmParams.width = mVideoView.getWidth();
            Log.d(TAG, "mFloatLayoutUpdate mWmParams=" + mWmParams);
            try {
                mWindowManager.updateViewLayout(mFloatVideoLayout, mWmParams);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches the keyguard service lazily on first use and reports false if it is unavailable.
     */
    private boolean isKeyguardLocked() {
        if (mKeyguardManager == null) {
            mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        }
        return (null != mKeyguardManager) ? mKeyguardManager.inKeyguardRestrictedInputMode()
                : false;
    }

    /**
     * The two receivers are registered once per service instance and unregistered in onDestroy;
     * later start commands do not register them again.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenOffReceiver, filter);
        Log.d(TAG, "onCreate");
        IntentFilter filterstop = new IntentFilter();
        filterstop.addAction("com.obtatec.video.stopfloatwindowservice");
        registerReceiver(mStopSelfReceiver, filterstop);
    }

    /**
     * A null intent comes from a system restart with nothing to play, so the service stops at
     * once. A normal start intent supplies the URI and the extras playPosition, duration,
     * playUris, resolution and mimeType.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(null, flags, startId);
        }
        String action = intent.getAction();
        if (action != null && action.equals(ANDROID_INTENT_ACTION_STOPVIDEOSERVICE)) {
            Log.d(TAG, "onStartCommand receive stopvideoservice action");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        mUri = intent.getData();
        mPosition = intent.getIntExtra("playPosition", 0);
        mDuration = intent.getIntExtra("duration", 0);
        mUris = intent.getStringArrayExtra("playUris");
        mResolution = intent.getStringExtra("resolution");
        mMimeType = intent.getStringExtra("mimeType");
        Log.d(
                TAG,
                "onStartCommand, videoUri = " + mUri + ", position = " + mPosition
                        + ", mResolution = " + mResolution + ", mMimeType = " + mMimeType
                        + ", mDuration = " + mDuration);

        // Any throwable while sizing, inflating or adding the window is caught here; the
        // permission_alert toast is shown and the service stops before any view wiring.
        try {
            createFloatVideo();
        } catch (Throwable e) {
            Toast.makeText(this, R.string.permission_alert, Toast.LENGTH_SHORT).show();
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        initBehaviours();
        startVideoPlay();

        // The noisy-audio receiver is created and registered only once per instance, even if the
        // service receives several start commands.
        if (mAudioBecomingNoisyReceiver == null) {
            mAudioBecomingNoisyReceiver = new AudioBecomingNoisyReceiver();
            mAudioBecomingNoisyReceiver.register();
        }

        // Runs after the video view has had time to measure itself, correcting the size estimated
        // in createFloatVideo.
        mFloatVideoLayout.postDelayed(mFloatLayoutUpdate, 600);

        // An empty notification with the foreground flag, posted under id 1, keeps the service in
        // the foreground while the window is shown.
        Notification status = new Notification();
        status.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(1, status);
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Teardown order: leave foreground, drop both receivers, give up audio focus, stop the player,
     * drop the noisy receiver, remove the window, then clear the Handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy called");
        stopForeground(true);
        if (mScreenOffReceiver != null) {
            unregisterReceiver(mScreenOffReceiver);
        }
        if (mStopSelfReceiver != null) {
            unregisterReceiver(mStopSelfReceiver);
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(this);
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mAudioBecomingNoisyReceiver != null) {
            mAudioBecomingNoisyReceiver.unregister();
        }
        // Removing the window is guarded, because the window may never have been added if
        // createFloatVideo failed.
        try {
            if ((mWindowManager != null) && (mFloatVideoLayout != null)) {
                mWindowManager.removeView(mFloatVideoLayout);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Drops pending messages and all three polling runnables so none of them touches the
        // released player or window afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On a repeated start the old window is removed and new params are set on the existing object;
     * on the first call the window service and params are created. The window is a non-focusable
     * phone-type overlay anchored at the top left corner, at 0,0.
     */
    private void createFloatVideo() {
        if ((mWindowManager != null) && (mFloatVideoLayout != null)) {
            mWindowManager.removeView(mFloatVideoLayout);
        } else {
            mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
            mWmParams = new WindowManager.LayoutParams();
        }
        mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE; // window above applications
        mWmParams.format = PixelFormat.RGBA_8888; // set alpha to 32 bit
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWmParams.x = 0;
        mWmParams.y = 0;

        boolean isPortrait = false;
        // For local files, the frame at time 0 gives the true orientation, and its size fills in a
        // missing resolution; the bitmap is recycled as soon as it has been measured.
        if (MovieUtils.isLocalFile(mUri, mMimeType)) {
            Bitmap videoBmp = VideoCaptureUtils.getVideoThumbnail(this, mUri, 0L);
            if (videoBmp != null) {
                int w = videoBmp.getWidth();
                int h = videoBmp.getHeight();

                Log.d(TAG, "w = " + w + ",h=" + h);

                // Only local files can be detected as portrait; a remote video with a resolution
                // string is always sized as landscape.
                isPortrait = h > w;
                if (mResolution == null) {
                    mResolution = w + "x" + h;
                }
                videoBmp.recycle();
            }
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (mResolution == null) {
            mWmParams.width = (int) (FLOAT_VIDEO_LAYOUT_W_IN_DP * metrics.density);
            mWmParams.height = (int) (FLOAT_VIDEO_LAYOUT_H_IN_DP * metrics.density);
        } else {

            // The resolution must be "WxH", such as "1920x1080". A string without 'x' makes
            // substring throw, and the catch in onStartCommand turns that into the toast and a
            // stop.
            int index = mResolution.indexOf("x");
            String widthStr = mResolution.substring(0, index);
            String heightStr = mResolution.substring(index + 1, mResolution.length());
            Log.d(TAG, "video widthStr = " + widthStr + ", heightStr = " + heightStr);
            int videoW = Integer.valueOf(widthStr);
            int videoH = Integer.valueOf(heightStr);

            // Landscape example at density 3: width 290*3 = 870 px and a 1920x1080 video give
            // height 870*1080/1920 = 489 px.
            if (!isPortrait) {
                mWmParams.width = (int) (FLOAT_VIDEO_LAYOUT_W_IN_DP * metrics.density);
                mWmParams.height = mWmParams.width * videoH / videoW;
            } else {
                // Portrait uses the longer side for the height, whichever field holds it. Example
                // at density 3: height 870 px, and a 1080x1920 video gives width 870*1080/1920 =
                // 489 px.
                int bigger = videoW > videoH ? videoW : videoH;
                int smaller = videoW > videoH ? videoH : videoW;
                mWmParams.height = (int) (FLOAT_VIDEO_LAYOUT_FIXED_IN_DP * metrics.density);
                mWmParams.width = mWmParams.height * smaller / bigger;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        mFloatVideoLayout = (FrameLayout) inflater.inflate(R.layout.video_float_layout, null);
        mWindowManager.addView(mFloatVideoLayout, mWmParams); // 创建View
    }

    /**
     * Requires mFloatVideoLayout from createFloatVideo; it fills mVideoView, the buttons and
     * mProgress, which startVideoPlay and every pause path use.
     */
    private void initBehaviours() {
        mVideoView = (FloatVideoView) mFloatVideoLayout.findViewById(R.id.float_video_view);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setMeasuredListener(this);
        // Remote videos get a translucent black background while they load; mPlayingChecker clears
        // it once playback begins.
        if (!MovieUtils.isLocalFile(mUri, mMimeType)) {
            final int backColor = Color.argb(123, 0, 0, 0);
            mVideoView.setBackgroundColor(backColor);
        }

        // A tap pauses the video, and a drag past the slop moves the window. Raw coordinates are
        // used because the window itself moves under the finger.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "mVideoView onTouch triggered, action = " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchMoved = false;
                        mLastX = mDownX = event.getRawX();
                        mLastY = mDownY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float x, y;
                        int dx, dy;
                        x = event.getRawX();
                        y = event.getRawY();
                        int xStep = (int) (x - mLastX);
                        int yStep = (int) (y - mLastY);
                        // Until the slop is crossed, the offset is measured from the down point so
                        // that small steps add up. Example: down at x=100, a move to 110 gives dx
                        // 10 and no drag, and the next move to 120 gives dx 20, which starts the
                        // drag and moves the window the full 20 px.
                        if (!mTouchMoved) {
                            dx = (int) (x - mDownX);
                            dy = (int) (y - mDownY);
                        } else {
                            dx = (int) (x - mLastX);
                            dy = (int) (y - mLastY);
                        }

                        if (!mTouchMoved
                                && (Math.abs(dx) >= MIN_RANGE_X || Math.abs(dy) >= MIN_RANGE_Y)) {
                            mTouchMoved = true;
                        }
                        // The last point is updated even before dragging starts, so once
                        // mTouchMoved is true each event moves the window only by its own delta.
                        mLastX = x;
                        mLastY = y;

                        if (mTouchMoved) {
                            Log.d(TAG, "finger moved update floating video, dx = " + dx
                                    + ", dy =" + dy);
                            mWmParams.x += dx;
                            mWmParams.y += dy;

                            // Keeps the whole window on screen. Example: on a 1080 px wide display
                            // with an 870 px wide window, x is clamped to the range 0 to 210.
                            int wmaxWidth = mWindowManager.getDefaultDisplay().getWidth()
                                    - mWmParams.width;
                            int wmaxHeight = mWindowManager.getDefaultDisplay().getHeight()
                                    - mWmParams.height;
                            if (mWmParams.x < 0) {
                                mWmParams.x = 0;
                            }
                            if (mWmParams.y < 0) {
                                mWmParams.y = 0;
                            }
                            if (mWmParams.x > wmaxWidth) {
                                mWmParams.x = wmaxWidth;
                            }
                            if (mWmParams.y > wmaxHeight) {
                                mWmParams.y = wmaxHeight;
                            }

                            // If the window has been removed, the new position is not applied and
                            // the event is reported as unhandled.
                            if (mFloatVideoLayout.getWindowToken() == null) {
                                return false;
                            }

                            try {
                                mWindowManager.updateViewLayout(mFloatVideoLayout, mWmParams);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    // Lifting the finger without a drag pauses the video and brings the buttons
                    // back.
                    case MotionEvent.ACTION_UP:
                        if (!mTouchMoved) {
                            Log.d(TAG, "action_up pause video");
                            pauseVideo();
                        }
                        break;
                }
                return true;
            }
        });

        mPlay = (ImageView) mFloatVideoLayout.findViewById(R.id.play);
        // Play is refused, in this order, during a known call, on the lock screen, during a call
        // reported by VideoUtils, or when audio focus is refused. Otherwise it resumes, hides the
        // buttons and restarts the screen and guest-mode checkers, since the screen checker stops
        // after it pauses.
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallExist) {
                    handleBackOrPlayButtonClickedEvent();
                    return;
                }
                if (isKeyguardLocked()) {
                    Log.d(TAG, "in lock screen, can not play");
                    Toast.makeText(FloatVideoService.this, R.string.op_not_allowed_in_lock,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (VideoUtils.isInCall(getApplicationContext())) {
                    handleBackOrPlayButtonClickedEvent();
                    Log.d(TAG, "phone call is ongoing, can not do");
                    return;
                }
                AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                int result = am.requestAudioFocus(FloatVideoService.this,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    Toast.makeText(FloatVideoService.this, R.string.request_audiofocus_failed,
                            Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "<< play: phone call is ongoing, can not play music!");
                    return;
                }

                mPlayFinished = false;

                Log.d(TAG, "play button");

                startPlay = true;
                mVideoView.start();
                showButtons(false);

                mHandler.removeCallbacks(mScreenStateChecker);
                mHandler.post(mScreenStateChecker);

                mHandler.removeCallbacks(mGuestModeChecker);
                mHandler.post(mGuestModeChecker);

            }
        });

        mBack = (ImageView) mFloatVideoLayout.findViewById(R.id.back);
        // Back hands the video over to full-screen MovieActivity, unless the device is locked or a
        // call is active. The record is saved first so that the activity can resume from the
        // current position, and the service then stops.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKeyguardLocked()) {
                    handleBackButtonClickedEvent();
                    return;
                }
                if (mCallExist) {
                    handleBackOrPlayButtonClickedEvent();
                    return;
                }

                if (VideoUtils.isInCall(getApplicationContext())) {
                    handleBackOrPlayButtonClickedEvent();
                    Log.d(TAG, "phone call is ongoing, can not do");
                    return;
                }
                saveVideoPlayRecord();
                Intent intent = new Intent(getApplicationContext(), MovieActivity.class)
                        .setDataAndType(mUri, "video/*").putExtra(Intent.EXTRA_TITLE, "")
                        .putExtra("treat-up-as-back", true)
                        .putExtra("mediatek.intent.extra.ENABLE_VIDEO_LIST", true);
                // Without a playlist the activity starts in a fresh, cleared task; with one it is
                // started single-top and also receives the list.
                if (mUris != null)
                    intent.putExtra("video_list", mUris);
                if (mUris == null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }

                startActivity(intent);
                stopSelf();
            }
        });

        mClose = (ImageView) mFloatVideoLayout.findViewById(R.id.close);
        // Close saves the current position before stopping, so a later open can resume from it.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideoPlayRecord();
                stopSelf();
            }
        });

        mProgress = (LinearLayout) mFloatVideoLayout.findViewById(R.id.load_progress);

    }

    /**
     * Shows the lock-screen toast at most once per interval and stamps the time so the next
     * refusal is throttled.
     */
    private void handleBackButtonClickedEvent() {
        if (isClickedIntervalLongEnough()) {
            setCurrentTime(System.currentTimeMillis());
            Log.d(TAG, "in lock screen, can not do toast");
            Toast.makeText(FloatVideoService.this, R.string.op_not_allowed_in_lock,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares mLastClickTime with the lock-screen toast, so either toast holds back both for the
     * next 2 s.
     */
    private void handleBackOrPlayButtonClickedEvent() {
        if (isClickedIntervalLongEnough()) {
            setCurrentTime(System.currentTimeMillis());
            Log.d(TAG, "phone call is ongoing, can not do toast");
            Toast.makeText(FloatVideoService.this, R.string.op_not_allowed_in_call,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The gap must be strictly over 2000 ms. mLastClickTime starts at 0, so the first toast is
     * always shown.
     */
    private boolean isClickedIntervalLongEnough() {
        return (System.currentTimeMillis() - mLastClickTime) > TOAST_THRESHOLD_INTERVAL;
    }

    private void setCurrentTime(long time) {
        mLastClickTime = time;
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons take up no space in the layout.
     */
    private void showButtons(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        mPlay.setVisibility(visibility);
        mBack.setVisibility(visibility);
        mClose.setVisibility(visibility);
    }

    /**
     * If audio focus is refused, the service stops before the video is loaded. http, https and
     * rtsp sources show the spinner and start mPlayingChecker, which hides it once playback
     * begins.
     */
    private void startVideoPlay() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Toast.makeText(FloatVideoService.this, R.string.request_audiofocus_failed,
                    Toast.LENGTH_SHORT).show();
            Log.d(TAG, "<< play: phone call is ongoing, can not play video!");
            stopSelf();
            return;
        }

        final String scheme = mUri.getScheme();
        if ("http".equalsIgnoreCase(scheme)
                || "rtsp".equalsIgnoreCase(scheme)
                || "https".equalsIgnoreCase(scheme)) {
            mProgress.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mPlayingChecker);
            mHandler.postDelayed(mPlayingChecker, 250);
        }

        // RTSP streams are opened with a one-entry header map, and every other source is opened
        // with no headers.
        if (MovieUtils.isRtspStreaming(mUri, mMimeType)) {
            Map<String, String> header = new HashMap<String, String>(1);
            header.put("MTK-ASYNC-RTSP-PAUSE-PLAY", "true");
            mVideoView.setVideoURI(mUri, header);
        } else {
            mVideoView.setVideoURI(mUri, null);
        }

        // If the screen-off broadcast has been seen, playback neither starts nor shows the buttons
        // here. With the screen off and no broadcast yet, only the buttons are shown so that the
        // user can start playback.
        if (!alreadyScreenoff) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (powerManager.isScreenOn()) {
                startPlay = true;
                Log.d(TAG, "startvideoplay");
                mVideoView.start();
            } else {
                showButtons(true);
            }
        }

        // Seeks only when the saved position is before the last whole second. Example: 59500 of
        // 60000 ms gives 59 < 60, so it seeks; 60000 of 60000 gives 60 < 60, false, so it starts
        // from 0. An unknown duration of 0 or less allows any positive position.
        if (mPosition > 0 && (mDuration <= 0 || (mPosition / 1000) < (mDuration / 1000))) {
            mVideoView.seekTo(mPosition);
        }
        mPlayFinished = false;

        mHandler.removeCallbacks(mScreenStateChecker);
        mHandler.post(mScreenStateChecker);

        mHandler.removeCallbacks(mGuestModeChecker);
        mHandler.post(mGuestModeChecker);
    }

    /**
     * Saves the record before pausing so it captures the position at the moment of the pause, then
     * shows the buttons so play can resume.
     */
    private void pauseVideo() {
        saveVideoPlayRecord();
        mVideoView.pause();
        showButtons(true);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    /**
     * Marks the run as finished for the next saved record and shows the buttons, so play can
     * restart the video.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion called ");
        mPlayFinished = true;
        showButtons(true);
    }

    /**
     * Any loss of focus pauses, even a duckable one; regaining focus does nothing, so playback
     * resumes only from the play button.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d(TAG, "onAudioFocusChange focusChange= " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                pauseVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Called with the view's measured size, and the window takes that exact size. It is skipped if
     * the window is detached.
     */
    @Override
    public void onLayoutComplete(int videoWidth, int videoHeight) {
        if (mFloatVideoLayout == null || mFloatVideoLayout.getWindowToken() == null) {
            return;
        }

        Log.d(TAG, "onLayoutComplete w = " + videoWidth + ",h=" + videoHeight);
        mWmParams.height = videoHeight;
        mWmParams.width = videoWidth;
        try {
            mWindowManager.updateViewLayout(mFloatVideoLayout, mWmParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any playback error ends the service, which removes the window in onDestroy.
     */
    @Override
    public boolean onError(MediaPlayer player, int arg1, int arg2) {
        Log.v(TAG, "onError(" + player + ", " + arg1 + ", " + arg2 + ")");
        stopSelf();
        return false;
    }

    /**
     * Writes the same record to the cache and to the database from the live player's duration and
     * position. It reads mVideoView and mUri, so it needs initBehaviours and a start intent to
     * have run.
     */
    private void saveVideoPlayRecord() {
        PlayRecordUtils.saveRecordInCache(getApplicationContext(), mPlayFinished, mUri,
                mVideoView.getDuration(), mVideoView.getCurrentPosition());
        PlayRecordUtils.saveRecordInDb(getApplicationContext(), mPlayFinished, mUri.toString(),
                mVideoView.getDuration(), mVideoView.getCurrentPosition());
    }

    /**
     * A ringing or active call sets mCallExist and pauses. Going idle clears the flag but does not
     * resume; the play button must be pressed again.
     */
    private void registerPhoneStateListener() {
        mPhoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        mCallExist = false;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        mCallExist = true;
                        pauseVideo();
                        break;
                    default:
                        break;
                }
            }
        };
        TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phone.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Pauses when audio output becomes noisy, for example when headphones are unplugged. Register
     * and unregister swallow errors, so a second unregister in teardown does not crash.
     */
    private class AudioBecomingNoisyReceiver extends BroadcastReceiver {
        public void register() {
            try {
                registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void unregister() {
            try {
                unregisterReceiver(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive AudioManager.ACTION_AUDIO_BECOMING_NOISY pause video");
            // Routed through message 2, and any still-pending message 2 is removed first, so a
            // burst of broadcasts leaves only one queued pause.
            Message msg = mHandler.obtainMessage(2);
            mHandler.removeMessages(2);
            mHandler.sendMessage(msg);
        }
    }
}
