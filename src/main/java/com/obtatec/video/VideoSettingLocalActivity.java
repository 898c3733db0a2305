/*
 * A settings screen, built from a preference XML resource, that mirrors two stored playback
 * switches (play-next loop mode and auto-rotate) and, when the device supports and has configured
 * DTS, a DTS switch. Changes to the two playback switches are written straight back through
 * VideoSpUtils in onPreferenceChange. The DTS switch is handled on click instead: its checked
 * state is read and DTS is opened or closed through the AudioManager. Turning DTS on also closes
 * HiFi when HiFi is open, with a one-time alert dialog and a toast on later occasions. onResume
 * re-reads the DTS state so the switch matches the AudioManager each time the screen returns.
 */
package com.obtatec.video;

import lorrotia.app.AmigoActionBar;
import lorrotia.app.AmigoAlertDialog;
import lorrotia.preference.AmigoPreference;
import lorrotia.preference.AmigoPreferenceActivity;
import lorrotia.preference.AmigoPreferenceCategory;
import lorrotia.preference.AmigoSwitchPreference;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;

public class VideoSettingLocalActivity extends AmigoPreferenceActivity implements
		AmigoPreference.OnPreferenceChangeListener , AmigoPreference.OnPreferenceClickListener {

	private static final String TAG = "VideoSettingLocalActivity";

	/**
	 * These keys must match the preference keys in setting_local_preference; onPreferenceChange
	 * dispatches on them.
	 */
	private static final String KEY_PLAY_NEXT = "play_next";
	private static final String KEY_AUTO_ROTATE = "auto_rotate";

	private Context mContext;

	private AmigoActionBar mActionBar;
	private AmigoSwitchPreference mPlayNextPre;
	private AmigoSwitchPreference mAutoRotatePre;
	private AmigoSwitchPreference mDtsPre;

	private AudioManager mAudioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.setting_local_preference);

		initActionBar();

		// Both keys must exist in the XML as switch preferences, or the listener calls that follow
		// throw.
		mPlayNextPre = (AmigoSwitchPreference) findPreference(KEY_PLAY_NEXT);
		mPlayNextPre.setOnPreferenceChangeListener(this);
		mAutoRotatePre = (AmigoSwitchPreference) findPreference(KEY_AUTO_ROTATE);
		mAutoRotatePre.setOnPreferenceChangeListener(this);
		mContext = getApplicationContext();

		// The switches are seeded from the values stored by VideoSpUtils, so the screen shows the
		// same state the player reads.
		boolean isPlayNext = VideoSpUtils.loopModeTurnedOn(mContext);
		boolean isAutoRotate = VideoSpUtils.autoRotateTrue(mContext);

		mPlayNextPre.setChecked(isPlayNext);
		mAutoRotatePre.setChecked(isAutoRotate);

		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);

		// The whole sound category is removed unless DTS is both supported and configured, and
		// mDtsPre then stays null; onResume and onDestroy check for that null.
		final AmigoPreferenceCategory soundCategory = (AmigoPreferenceCategory) findPreference("sound_category");
		if (VideoUtils.isSupportDtsMovie()) {
			if (VideoUtils.isDtsCfgOk(mAudioManager)) {
				mDtsPre = (AmigoSwitchPreference) findPreference("dts_status");
				mDtsPre.setOnPreferenceClickListener(this);
				mDtsPre.setChecked(VideoUtils.isDtsOpen(mAudioManager));
			} else {
				getPreferenceScreen().removePreference(soundCategory);
			}
		} else {
			getPreferenceScreen().removePreference(soundCategory);
		}

	}

	private void initActionBar() {

		mActionBar = getAmigoActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(R.string.settings);

		mActionBar
				.setOnBackClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.i(TAG, "onDestroy");
		if (mPlayNextPre != null) {
			mPlayNextPre.setOnPreferenceChangeListener(null);
		}
		if (mAutoRotatePre != null) {
			mAutoRotatePre.setOnPreferenceChangeListener(null);
		}
		if (mDtsPre != null) {
			mDtsPre.setOnPreferenceClickListener(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (VideoUtils.isSupportDtsMovie()) {
			if ((VideoUtils.isDtsCfgOk(mAudioManager)) && (mDtsPre != null)) {
				mDtsPre.setChecked(VideoUtils.isDtsOpen(mAudioManager));
			}
		}
	}

	@Override
	public boolean onPreferenceChange(AmigoPreference preference, Object newValue) {
		// Only the two switch preferences register this listener, so newValue is a Boolean here;
		// returning true lets the switch keep its new state.
		boolean status = (Boolean) newValue;
		if (preference.getKey().equals(KEY_PLAY_NEXT)) {
			Log.i(TAG, "onPreferenceChange play_next=" + status);
			saveLoopModeStatus(status);
		} else if (preference.getKey().equals(KEY_AUTO_ROTATE)) {
			Log.i(TAG, "onPreferenceChange auto_rotate=" + status);
			saveAutoRotateStatus(status);
		}
		return true;
	}

	@Override
	public boolean onPreferenceClick(AmigoPreference preference) {
      // The switch's checked state at click time is taken as the requested DTS state.
      if (preference instanceof AmigoSwitchPreference) {
         boolean status = false;
         AmigoSwitchPreference curDtsPre = (AmigoSwitchPreference) preference;
	  if (curDtsPre.isChecked()) {
            status = true;
         }
	  Log.i(TAG, "onPreferenceClick dts_status=" + status);
	  saveDtsStatus(status);
      }
      return false;
	}

	private void saveAutoRotateStatus(boolean status) {
		Log.i(TAG, "saveAutoRotateStatus " + status);
		VideoSpUtils.saveAutoRotateStatus(mContext, status);
	}

	private void saveLoopModeStatus(boolean status) {
		Log.i(TAG, "saveLoopModeStatus " + status);
		VideoSpUtils.saveLoopModeStatus(mContext, status);
	}

	private void saveDtsStatus(boolean status) {
		Log.i(TAG, "saveDtsStatus " + status);

		// When turning on, processDtsStatus picks the message and may close HiFi only if the HiFi
		// config is OK; otherwise a plain DTS-on toast is shown. DTS is opened in both cases.
		if (status) {
			if (VideoUtils.isHiFiCfgOk(mAudioManager)) {
				processDtsStatus();
			} else {
				Toast.makeText(mContext, R.string.dts_on, Toast.LENGTH_SHORT)
						.show();
			}
			VideoUtils.openDts(mAudioManager);
		} else {
			Toast.makeText(mContext, R.string.dts_off, Toast.LENGTH_SHORT)
					.show();
			VideoUtils.closeDts(mAudioManager);
		}
	}

	/**
	 * If HiFi is open, it gets closed when DTS is turned on, and the user
	 * is warned about it.
	 */
	private void processDtsStatus() {
		if (VideoUtils.isHiFiOpen(mAudioManager)) {
			// The alert is shown once: the stored flag is cleared right after, so later
			// activations while HiFi is open get only the toast.
			if (VideoSpUtils.getIsNeedShowDtsAlert(mContext)) {
				showDtsAlert();
				VideoSpUtils.setIsNeedShowDtsAlert(mContext, false);
			} else {
				Toast.makeText(mContext, R.string.dts_on_hifi_off,
						Toast.LENGTH_SHORT).show();
			}
			VideoUtils.closeHiFi(mAudioManager);
		} else
			Toast.makeText(mContext, R.string.dts_on, Toast.LENGTH_SHORT)
					.show();
	}

	private void showDtsAlert() {
		try {
			Log.d(TAG, "showDtsAlert ");
			// The dialog is built on the activity, not on the application context in mContext,
			// because a dialog needs an activity window. Its dismiss listener shows the same
			// HiFi-off toast used on later activations, and any throwable while building or
			// showing is caught, so DTS is still opened afterward.
			AmigoAlertDialog mDtsDialog = new AmigoAlertDialog.Builder(
					VideoSettingLocalActivity.this).create();
			mDtsDialog.setTitle(R.string.dts_on_alert_title);
			mDtsDialog.setMessage(getString(R.string.dts_on_alert_msg));
			mDtsDialog.setButton(getString(R.string.once_button),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.d(TAG, "onClick");
						}
					});
			mDtsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.d(TAG, "onDismiss");
					Toast.makeText(mContext, R.string.dts_on_hifi_off,
							Toast.LENGTH_SHORT).show();
				}
			});
			mDtsDialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
