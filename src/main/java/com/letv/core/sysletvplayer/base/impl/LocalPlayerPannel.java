/*
 * Builds and drives the full-screen control overlay for local video playback. The constructor
 * inflates a layout, wires the click and seek listeners, draws the clock and starts a five-second
 * auto-hide. The player side pushes state in through the overridden init, update, loading, time
 * and battery callbacks, while user taps go back out through mPlayerController. A Handler message
 * hides the top and bottom bars; touch handlers cancel it while the user interacts and restart it
 * afterwards. The play/pause button swaps both its image and its listener, so one view alternates
 * between calling onStart and onPause.
 */
package com.letv.core.sysletvplayer.base.impl;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.core.sysletvplayer.base.BasePlayerPannel;
import com.letv.core.sysletvplayer.utils.Tools;
import com.letv.core.sysletvplayer.view.LetvSeekBar;
import com.letv.core.utils.LogInfo;

import java.util.Calendar;

/**
 * 本地播放器-controller
 * 
 */
public class LocalPlayerPannel extends BasePlayerPannel {

	/**
	 * Kept to inflate the layout and to load the loading animation later.
	 */
	private Context mContext = null;

	private RelativeLayout mRootLayout;
	private RelativeLayout mTopRelativeLayout;
	private RelativeLayout mBottomRelativeLayout;
	private ImageView mLoadingIv;
	private TextView mTopTitleTextView;
	private TextView mTopTimeTextView;
	private ImageView mTopBatteryImageView;
	private ImageView mBottomPlayPauseBtn;
	private ImageView mBottomSoundIconBtn;
	private LinearLayout mBottomSoundLinearLayout; 
	private SeekBar mBottomSoundSeekBar;
	private LetvSeekBar mBottomPlaySeekBar;

	/**
	 * True while the top and bottom bars are shown; startHandlerHide only schedules a hide when it
	 * is true, and showOrHidePannel reads it to decide which way to toggle.
	 */
	private boolean isShow = false; 
	/**
	 * Records at the start of a progress drag whether the controller was playing, so that
	 * onStopTrackingTouch can restore the matching button state.
	 */
	private boolean isPlayingBefore;
	private static final int UNLOCK_HIDE_PANNEL = 0x01;
	/**
	 * Every message that arrives hides the panel, whatever its code; only UNLOCK_HIDE_PANNEL is
	 * ever sent to it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			hidePannel();
			return false;
		}
	});

	public LocalPlayerPannel(Context context) {
		super(context);
		this.mContext = context;

		// Must run before any override is called, because those methods dereference the views
		// found here.
		findView();
	}

	public void findView() {
		// Inflated without a parent; callers attach it themselves after fetching it through
		// getContentView.
		mRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.letv_local_player_panel_main, null);

		mLoadingIv = (ImageView) mRootLayout.findViewById(R.id.loading_iv);
		mTopRelativeLayout = (RelativeLayout) mRootLayout.findViewById(R.id.full_top);
		ImageView backIv = (ImageView) mRootLayout.findViewById(R.id.full_back);
		mTopTitleTextView = (TextView) mRootLayout.findViewById(R.id.full_title);
		Button dlnaBtn = (Button) mRootLayout.findViewById(R.id.full_dlna);
		Button smallBtn = (Button) mRootLayout.findViewById(R.id.full_small);
		mTopTimeTextView = (TextView) mRootLayout.findViewById(R.id.full_time);
		mTopBatteryImageView = (ImageView) mRootLayout.findViewById(R.id.full_battery);

		mBottomRelativeLayout = (RelativeLayout) mRootLayout.findViewById(R.id.full_bottom);
		mBottomPlayPauseBtn = (ImageView) mRootLayout.findViewById(R.id.full_play);
		mBottomSoundLinearLayout = (LinearLayout) mRootLayout.findViewById(R.id.full_sound_layout);
		mBottomSoundIconBtn = (ImageView) mRootLayout.findViewById(R.id.full_sound);
		mBottomSoundSeekBar = (SeekBar) mRootLayout.findViewById(R.id.full_sound_seekbar);
		mBottomPlaySeekBar = (LetvSeekBar) mRootLayout.findViewById(R.id.full_play_seekbar);

		backIv.setOnClickListener(backClick);
		dlnaBtn.setOnClickListener(dlnaClick);
		smallBtn.setOnClickListener(smallClick);
		mBottomPlayPauseBtn.setOnClickListener(playClick);
		mBottomSoundIconBtn.setOnClickListener(vloumeIconClick);
		mBottomSoundSeekBar.setOnSeekBarChangeListener(volumeSeekBarChangeListener);
		mBottomPlaySeekBar.setOnSeekBarChangeListener(playSeekBarChangeListener);
		updateTimer();
		// isShow is set before startHandlerHide, because that method does nothing while it is
		// false; the panel then hides itself after 5000 ms.
		isShow = true;
		startHandlerHide();
	}

	@Override
	public void play() {
		mBottomPlayPauseBtn.setImageResource(R.drawable.letv_local_play_controller_pause_btn_selector);
		// The listener is swapped along with the image, so the next tap on the same button pauses
		// instead of starting.
		mBottomPlayPauseBtn.setOnClickListener(pauseClick);
	}

	@Override
	public void pause() {
		mBottomPlayPauseBtn.setImageResource(R.drawable.letv_local_play_controller_play_btn_selector);
		mBottomPlayPauseBtn.setOnClickListener(playClick);
	}

	@Override
	public View getContentView() {
		return mRootLayout;
	}

	@Override
	public void initTitle(String title, boolean isLive) {
		// A null or empty title leaves the previous text in place.
		if (!TextUtils.isEmpty(title)) {
			mTopTitleTextView.setText(title);
			mTopTitleTextView.setSelected(true);
		}
	}
	
	@Override
	public void initVolume(int progress, int max) {
		mBottomSoundSeekBar.setProgress(progress);
		mBottomSoundSeekBar.setMax(max);
		mBottomSoundSeekBar.setOnSeekBarChangeListener(volumeSeekBarChangeListener);
		changeSoundState(progress, max);
	}
	
	@Override
	public void updateVolume(int progress, int max) {
		mBottomSoundSeekBar.setProgress(progress);
		changeSoundState(progress, max);
	}
	
	@Override
	public void initProgress(int progress, int duration) {
		mBottomPlaySeekBar.setMax(duration);
		// The end time is the duration times 1000, so 90 becomes 90000, while the bar's max keeps
		// the unscaled value.
		mBottomPlaySeekBar.setEndTime(duration*1000);
		mBottomPlaySeekBar.setProgress(progress);
		mBottomPlaySeekBar.setOnSeekBarChangeListener(playSeekBarChangeListener);
		// The bar is enabled only once a duration has been supplied.
		mBottomPlaySeekBar.setEnabled(true);
	}
	
	@Override
	public void updateProgress(int progress, int duration) {
		mBottomPlaySeekBar.setProgress(progress);
	}

	@Override
	public void showLoading() {
		// A linear interpolator gives the loading spinner a constant speed.
		LinearInterpolator lin = new LinearInterpolator();
		Animation operatingAnim  = AnimationUtils.loadAnimation(mContext, R.anim.letv_local_play_anim_loading);
		operatingAnim.setInterpolator(lin);
		mLoadingIv.setVisibility(View.VISIBLE);
		mLoadingIv.startAnimation(operatingAnim);
	}

	@Override
	public void finishLoading() {
		// The running animation is cleared before hiding the view, so the spinner stops and does
		// not keep animating out of sight.
		mLoadingIv.clearAnimation();
		mLoadingIv.setVisibility(View.GONE);
	}
	
	public void changeSoundState(int progress, int max) {
		if (mBottomSoundIconBtn != null) {
			// Thresholds use integer division. With max 15 they are 5 and 10: progress 0 or below
			// shows the zero icon, 1–4 shows one, 5–9 shows two, and 10 or more shows three.
			if (progress < (max / 3) * 2) {
				if (progress < (max / 3)) {
					if (progress <= 0) {
						mBottomSoundIconBtn
								.setImageResource(R.drawable.letv_local_play_controller_sound_zero_selector);
					} else {
						mBottomSoundIconBtn
								.setImageResource(R.drawable.letv_local_play_controller_sound_one_selector);
					}
				} else {
					mBottomSoundIconBtn
							.setImageResource(R.drawable.letv_local_play_controller_sound_two_selector);
				}
			} else {
				mBottomSoundIconBtn.setImageResource(R.drawable.letv_local_play_controller_sound_three_selector);
			}
		}
	}
	
	private void startHandlerHide() {
		if (isShow) {
			// Removing the pending message first restarts the 5-second countdown instead of
			// queueing several hides.
			handler.removeMessages(UNLOCK_HIDE_PANNEL);
			handler.sendEmptyMessageDelayed(UNLOCK_HIDE_PANNEL, 5000);
		}
	}

	private void stopHandlerHide() {
		handler.removeMessages(UNLOCK_HIDE_PANNEL);
	}

	private View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Back restarts the hide countdown; the dlna and small buttons leave it untouched.
			startHandlerHide();
			if (mPlayerController != null)
				mPlayerController.onBack();
		}
	};
	
	private View.OnClickListener dlnaClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mPlayerController != null)
				mPlayerController.onDlna();
		}
	};
	
	private View.OnClickListener smallClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mPlayerController != null)
				mPlayerController.onSmall();
		}
	};

	@Override
	public void showOrHidePannel() {
		// Showing schedules the auto-hide, and hiding cancels any pending one.
		if (!isShow) {
			showPannel();
			startHandlerHide();
		} else {
			hidePannel();
			stopHandlerHide();
		}
	}

	private void showPannel() {
		mTopRelativeLayout.setVisibility(View.VISIBLE);
		mBottomRelativeLayout.setVisibility(View.VISIBLE);

		isShow = true;
	}

	private void hidePannel() {
		mTopRelativeLayout.setVisibility(View.INVISIBLE);
		mBottomRelativeLayout.setVisibility(View.INVISIBLE);
		// Hiding also closes the volume popup; showPannel does not reopen it.
		mBottomSoundLinearLayout.setVisibility(View.INVISIBLE);
		isShow = false;
	}

	private View.OnClickListener pauseClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Pausing cancels the auto-hide, so the controls stay visible while paused; playClick
			// restarts the countdown.
			stopHandlerHide();
			if (mPlayerController != null)
				mPlayerController.onPause();
			pause();
		}
	};

	private View.OnClickListener playClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			startHandlerHide();
			if (mPlayerController != null)
				mPlayerController.onStart();
			play();
		}
	};
	
	private View.OnClickListener forwardClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			startHandlerHide();
			if (mPlayerController != null)
				mPlayerController.onForward();
		}
	};
	
	private View.OnClickListener rewindClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			startHandlerHide();
			if (mPlayerController != null)
				mPlayerController.onRewind();
		}
	};
	
	private LetvSeekBar.OnSeekBarChangeListener playSeekBarChangeListener = new LetvSeekBar.OnSeekBarChangeListener() {

		// Starts at -1, so the first change in a drag always counts as forward.
		private int preProgress = -1;
		private boolean istouched = false;
		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			startHandlerHide();
			if (mPlayerController != null) {
				mPlayerController.onStopTrackingTouch();
				// Seeks to the bar's progress, in the same units as the max set in initProgress.
				mPlayerController.onSeekTo(bar.getProgress());
			}
			// During the drag onProgressChanged replaced the button image with forward or rewind
			// icons. play() and pause() put back the image and listener that match the state
			// before the drag; they change only the button, not playback.
			if (!isPlayingBefore)
				pause();
			else
				play();
			istouched = false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			stopHandlerHide();
			if (mPlayerController != null) {
				mPlayerController.onStartTrackingTouch();
				isPlayingBefore = mPlayerController.isPlaying();
			}
			istouched = true;
		}
		
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			LogInfo.log("localplayer", "---->fromUser="+fromUser+", preProgress="+preProgress+", progress="+progress);
			// Only user drags change the icon; progress pushed in through updateProgress is
			// ignored. For example, 30 followed by 25 shows rewind, and 25 followed by 25 shows
			// forward.
			if (istouched) {
				if (preProgress <= progress) {
					mBottomPlayPauseBtn.setImageResource(R.drawable.letv_local_forword);
				} else {
					mBottomPlayPauseBtn.setImageResource(R.drawable.letv_local_rewind);
				}
				preProgress = progress;
			}
		}
	};

	private View.OnClickListener vloumeIconClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A tap on the sound icon toggles the volume popup.
			if (mBottomSoundLinearLayout.getVisibility() == View.VISIBLE) {
				mBottomSoundLinearLayout.setVisibility(View.INVISIBLE);
			} else {
				int[] location = new int[2];  
				mBottomSoundIconBtn.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];

				// place the volume bar centred above the sound icon
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomSoundLinearLayout.getLayoutParams(); 
				// Screen coordinates are used as margins. With the icon at x 100 and width 40 and
				// a popup width of 60, leftMargin = 100 + (40 − 60) / 2 = 90; topMargin places the
				// popup's bottom edge at the icon's top.
				layoutParams.leftMargin = x + (mBottomSoundIconBtn.getMeasuredWidth() - mBottomSoundLinearLayout.getMeasuredWidth()) / 2;
				layoutParams.topMargin = y - mBottomSoundLinearLayout.getMeasuredHeight();

				mBottomSoundLinearLayout.setLayoutParams(layoutParams);
				mBottomSoundLinearLayout.requestLayout();
				mBottomSoundLinearLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener volumeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			startHandlerHide();
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			stopHandlerHide();
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			int max = bar.getMax();
			// Runs for every change, including the setProgress calls from initVolume and
			// updateVolume, since fromUser is not checked.
			mPlayerController.onSoundChange(progress, max);
			changeSoundState(progress, max);
		}
	};

	private void updateTimer() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Uses the 24-hour field; hour and minute each pass through Tools.getStringTwo before
		// being joined with a colon.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		mTopTimeTextView.setText(Tools.getStringTwo(String.valueOf(hour)) + ":" + Tools.getStringTwo(String.valueOf(minute)));
	}

	@Override
	public void onTimeChange() {
		if (mTopTimeTextView.getVisibility() == View.VISIBLE) {
		}
		// The clock text is refreshed on each call.
		updateTimer();
	}

	@Override
	public void onBatteryChange(int status, int percent) {
		if (mTopBatteryImageView.getVisibility() == View.VISIBLE) {
		}
		boolean plugged = false;
		// Only BATTERY_STATUS_CHARGING counts as plugged in; every other status falls through to
		// the percentage icons.
		switch (status) {
		// 当前充电状态
		case BatteryManager.BATTERY_STATUS_CHARGING:
			plugged = true;
			break;
		}
		if (!plugged) {
			// Buckets by 20: 85 shows battery5, 65 shows battery4, 45 shows battery3, 25 shows
			// battery2 and 10 shows battery1. A negative percent leaves the current image
			// unchanged.
			if (percent < 80) {
				if (percent < 60) {
					if (percent < 40) {
						if (percent < 20) {
							if (percent >= 0)
								mTopBatteryImageView.setImageResource(R.drawable.letv_local_battery1);
						}else {
							mTopBatteryImageView.setImageResource(R.drawable.letv_local_battery2);
						}
					} else {
						mTopBatteryImageView.setImageResource(R.drawable.letv_local_battery3);
					}
				} else {
					mTopBatteryImageView.setImageResource(R.drawable.letv_local_battery4);
				}
			} else {
				mTopBatteryImageView.setImageResource(R.drawable.letv_local_battery5);
			}
		} else {
			mTopBatteryImageView.setImageResource(R.drawable.letv_local_battery_charge);
		}
	}

	/**
	 * User-present, network and screen events cause no change in this panel.
	 */
	@Override
	public void onUserPersent() {
	}

	@Override
	public void onNetChange() {
		
	}

	@Override
	public void onScreenOn() {
		
	}

	@Override
	public void onScreenOff() {
		
	}

}
