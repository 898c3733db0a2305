/*
 * Half-screen (portrait) player controller for the album page, built on the base controller
 * fragment. The constructor looks up the half-screen views, lets the base class set them up, and
 * then wires the back and full-screen buttons. Taps call the shared player controller (full, back,
 * start, pause) and post statistics events. Gesture notifications from the observable restart the
 * auto-hide timer or toggle the controller's visibility in portrait.
 */
package com.letv.android.client.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obtatec.video.R;
import com.letv.android.client.controller.AlbumGestureObservable;
import com.letv.android.client.view.LetvSeekBar;
import com.letv.android.client.view.ScrollTextView;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.StatisticsUtils;
import com.letv.core.utils.StringUtils;
import com.letv.core.utils.UIsUtils;
import com.letv.datastatistics.util.PageIdConstant;

import java.util.Observable;

public class AlbumHalfControllerFragment extends AlbumBaseControllerFragment {


    /**
     * Full-screen button listener: it posts the c67/1016 statistics event before it asks the
     * player controller to switch to full screen.
     */
    private View.OnClickListener mSwitchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogInfo.LogStatistics("专题--半屏切换到全屏按钮");
            StatisticsUtils.staticticsInfoPost(mActivity, "0", "c67", "1016", 3, null, PageIdConstant.halpPlayPage,
                    null, null, null, null, null);
            mActivity.getController().full();
        }
    };

    /**
     * The constructor calls initView() directly, so mContentView must already be set by the time
     * the super constructor returns.
     */
    public AlbumHalfControllerFragment(Context context, View view) {
        super(context, view);
        initView();
    }

    @Override
    protected void initView() {
        // The half-screen views are assigned before super.initView() runs, so they are already set
        // and not null when it runs.
        mIsHalf = true;
        mTitleTextView = (ScrollTextView) mContentView.findViewById(R.id.player_half_controller_title);
        mPlayImageView = (ImageView) mContentView.findViewById(R.id.player_half_controller_play);
        mSeekBar = (LetvSeekBar) mContentView.findViewById(R.id.player_half_controller_seekbar);
        mTitleDot = mContentView.findViewById(R.id.play_seekbar_skip_begin);
        mTrailerDot = mContentView.findViewById(R.id.play_seekbar_skip_end);
        mScreenOrientationLock = (ImageView) mContentView.findViewById(R.id.half_controller_lock);
        mInterceptClickView = mContentView.findViewById(R.id.player_half_controller_intercept_click_view);
        super.initView();
        // initClick() runs last because it uses mBackForeverView, which this class never assigns.
        initClick();
    }

    private void initClick() {
        // The header back button and mBackForeverView both lead to clickBack(), so the two back
        // paths behave the same.
        mContentView.findViewById(R.id.player_half_controller_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickBack();

            }
        });
        mContentView.findViewById(R.id.player_half_controller_full).setOnClickListener(mSwitchClick);
        mBackForeverView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickBack();

            }
        });
    }

    /**
     * Records the time of the back tap twice, as a formatted clock string and as epoch
     * milliseconds. It then tells the controller to go back and posts the h22/0005 event.
     */
    public void clickBack() {
        mUserClickBackTime = StringUtils.timeClockString("yyyyMMdd_HH:mm:ss");
        mUserClickBackStartTime = System.currentTimeMillis();
        mActivity.getController().back();
        StatisticsUtils.staticticsInfoPost(mActivity, "0", "h22", "0005", 1, null, PageIdConstant.halpPlayPage, null,
                null, null, null, null);
    }

    @Override
    protected void onSeekBarTouchListener(MotionEvent event) {
        super.onSeekBarTouchListener(event);
        // A seek event is posted only when the finger lifts, so one drag posts one event. The base
        // class handles every action.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            StatisticsUtils.staticticsInfoPost(mActivity, "0", "c67", "1001", 4, null, PageIdConstant.halpPlayPage,
                    null, null, null, null, null);
        }
    }

    @Override
    public void initProcess(int duration, int trailerTime, int year) {
        super.initProcess(duration, trailerTime, year);
    }

    @Override
    public void hideAllControllerLayout() {
        removeHideHandler();
    }

    @Override
    public void initSeekBarBeginTextView() {
        mSeekBar.initBeginTextView();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // A volume change restarts the delayed hide. An ON_CLICK tap toggles the controller
        // between GONE and VISIBLE in portrait only. In landscape the tap is ignored here.
        if (data instanceof AlbumGestureObservable.VolumeChangeNotify) {
            delayHide();
        } else if (data instanceof String) {
            String mKey = (String) data;
            if (TextUtils.equals(AlbumGestureObservable.ON_CLICK, mKey) && !UIsUtils.isLandscape(mActivity)) {
                setControllerVisibility(isVisible() ? View.GONE : View.VISIBLE, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    protected void clickPauseOrPlay() {
        if (mActivity.getController() != null) {
            if (!mIsPlaying) {
                mActivity.getController().start();
                setControllerVisibility(View.VISIBLE, true, Style.HALF);
                StatisticsUtils.staticticsInfoPost(mActivity, "0", "c67", "1004", 1, null, PageIdConstant.halpPlayPage,
                        null, null, null, null, null);
            } else {
                mActivity.getController().pause(true);
                StatisticsUtils.staticticsInfoPost(mActivity, "0", "c67", "1000", 2, null, PageIdConstant.halpPlayPage,
                        null, null, null, null, null);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // When the controller is not visible and the screen is in portrait, the standalone back
        // view is kept visible.
        if (visibility != View.VISIBLE) {
            if (!UIsUtils.isLandscape(mActivity))
                mBackForeverView.setVisibility(View.VISIBLE);
        }
    }
}
