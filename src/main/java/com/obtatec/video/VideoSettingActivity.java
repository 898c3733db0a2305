/*
 * Builds the video settings screen from R.xml.setting_preference. The play-next and auto-rotate
 * switches are saved through VideoSpUtils as they change. The feedback entry opens the feedback
 * flow. The DTS switch stays only when the device supports DTS and its audio configuration checks
 * out; otherwise the whole sound category is removed. Toggling DTS on can also switch HiFi off,
 * with a one-time alert and toasts. Listeners are attached in onCreate and cleared in onDestroy,
 * and the skin-colour registration is undone there under the same condition.
 */
package com.obtatec.video;

import lorrotia.app.AmigoActionBar;
import lorrotia.app.AmigoAlertDialog;
import lorrotia.changecolors.ChameleonColorManager;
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

import com.obtatec.feedback.FeedbackApi;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;

public class VideoSettingActivity extends AmigoPreferenceActivity implements
        AmigoPreference.OnPreferenceChangeListener, AmigoPreference.OnPreferenceClickListener {

    private static final String TAG = "VideoSettingActivity";
    private Context mContext;
    private AmigoSwitchPreference mPlayNextPre;
    private AmigoSwitchPreference mAutoRotatePre;
    private AmigoPreference mFeedBackPre;
    private AmigoActionBar mActionBar;
    private AudioManager mAudioManager;
    private AmigoSwitchPreference mDtsPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate; onDestroy unregisters under the same SkinMgr
		// condition.
		if(!SkinMgr.getInstance().isNeedChangeColor()){
			ChameleonColorManager.getInstance().registerNoChangeColor(this);
		}
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_preference);
        mContext = getApplicationContext();
        initActionBar();
        mPlayNextPre = (AmigoSwitchPreference)findPreference("play_next");
        mPlayNextPre.setOnPreferenceChangeListener(this);
        mAutoRotatePre = (AmigoSwitchPreference)findPreference("auto_rotate");
        mAutoRotatePre.setOnPreferenceChangeListener(this);
        mFeedBackPre = findPreference("feed_back");
        mFeedBackPre.setOnPreferenceClickListener(new AmigoPreference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(AmigoPreference preference) {

				// Exceptions from the feedback screen are only printed, and the click always
				// counts as handled.
				FeedbackApi fbApi = FeedbackApi.createFeedbackApi(VideoSettingActivity.this);
				try {
					fbApi.gotoFeedback(VideoSettingActivity.this);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return true;
			}
        });
    	// Switches start from the stored values; the listeners set above only fire on user
    	// changes.
    	boolean loopModeOn = VideoSpUtils.loopModeTurnedOn(mContext);
    	boolean autoRotateTrue = VideoSpUtils.autoRotateTrue(mContext);
    	mPlayNextPre.setChecked(loopModeOn);
        mAutoRotatePre.setChecked(autoRotateTrue);
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        AmigoPreferenceCategory soundCategory = (AmigoPreferenceCategory)findPreference("sound_category");
        // mDtsPre is set only in the supported-and-configured branch, so it stays null whenever
        // the category is removed.
        if (VideoUtils.isSupportDtsMovie()) {
        	if(!VideoUtils.isDtsCfgOk(mAudioManager))
        	{
        	    getPreferenceScreen().removePreference(soundCategory);
        	}
        	else
        	{
        		mDtsPre = (AmigoSwitchPreference)findPreference("dts_status");
            	mDtsPre.setOnPreferenceClickListener(this);
            	mDtsPre.setChecked(VideoUtils.isDtsOpen(mAudioManager));
        	}
        }
        else
        {
        	getPreferenceScreen().removePreference(soundCategory);
        }
    }

    
    private void initActionBar() {
    	mActionBar = getAmigoActionBar();
    	mActionBar.setDisplayHomeAsUpEnabled(true);
    	mActionBar.setTitle(R.string.settings);
    	mActionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
        Log.i(TAG, "onDestroy");
		if(!SkinMgr.getInstance().isNeedChangeColor()){
			ChameleonColorManager.getInstance().unregisterNoChangeColor(this);
		}
		if (mPlayNextPre != null) {
			mPlayNextPre.setOnPreferenceChangeListener(null);
		}
		if(mAutoRotatePre != null){
			mAutoRotatePre.setOnPreferenceChangeListener(null);
		}
		if (mDtsPre != null) {
			mDtsPre.setOnPreferenceClickListener(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(VideoUtils.isSupportDtsMovie())
		{
			// DTS state lives in the AudioManager and can change while the screen is away, so it
			// is re-read on every resume; mDtsPre is null when the switch was removed.
			if(VideoUtils.isDtsCfgOk(mAudioManager))
			{
				if(mDtsPre != null)
				{
					mDtsPre.setChecked(VideoUtils.isDtsOpen(mAudioManager));
				}
			}
		}
	}

	@Override
    public boolean onPreferenceChange(AmigoPreference preference, Object newValue) {
        // The cast holds because this listener is attached only to the two switch preferences.
        boolean value = (Boolean) newValue;
        if (preference.getKey().equals("play_next")) {
            Log.i(TAG, "onPreferenceChange play_next=" + value);
            saveLoopModeStatus(value);
        } else if (preference.getKey().equals("auto_rotate")) {
            Log.i(TAG, "onPreferenceChange auto_rotate=" + value);
            saveAutoRotateStatus(value);
        }
        // Returning true lets the switch keep its new value.
        return true;
    }
	@Override
	public boolean onPreferenceClick(AmigoPreference preference) {
		// Only the DTS switch has this listener. It reads the switch's checked state and returns
		// false.
		if( preference instanceof AmigoSwitchPreference) {
			boolean value = false;
			if(((AmigoSwitchPreference)preference).isChecked())
			{
				value = true;
			}
			Log.i(TAG, "onPreferenceClick dts_status=" + value);
			saveDtsStatus(value);
		}
		return false;
	}

    private void saveAutoRotateStatus(boolean autoRotate) {
        Log.i(TAG, "saveAutoRotateStatus " + autoRotate);
        VideoSpUtils.saveAutoRotateStatus(mContext, autoRotate);
    }

    private void saveLoopModeStatus(boolean toTurnOn) {
        Log.i(TAG, "saveLoopModeStatus " + toTurnOn);
        VideoSpUtils.saveLoopModeStatus(mContext, toTurnOn);
    }
    private void saveDtsStatus(boolean on) {
        Log.i(TAG,"saveDtsStatus " + on);
        // Turning on calls openDts in every case. If the HiFi configuration is fine,
        // processDtsStatus handles HiFi first. Otherwise only the dts_on toast shows.
        if(on)
        {
        	if(VideoUtils.isHiFiCfgOk(mAudioManager))
        	{
        		processDtsStatus();
        	}
        	else
        	{
        		Toast.makeText(mContext, R.string.dts_on, Toast.LENGTH_SHORT).show();
        	}
        	VideoUtils.openDts(mAudioManager);
        }
        else
        {
        	Toast.makeText(mContext, R.string.dts_off, Toast.LENGTH_SHORT).show();
        	VideoUtils.closeDts(mAudioManager);
        }
    }
    private void processDtsStatus()
    {
    	// If HiFi is open it is closed. The first time, the alert is shown and the stored flag
    	// cleared, so later activations only toast dts_on_hifi_off. With HiFi already off, dts_on
    	// is shown.
    	if(VideoUtils.isHiFiOpen(mAudioManager))
    	{
    		if(VideoSpUtils.getIsNeedShowDtsAlert(mContext))
    		{
    		    showDtsAlert();
    			VideoSpUtils.setIsNeedShowDtsAlert(mContext, false);
    		}
    		else
    		{
    			Toast.makeText(mContext, R.string.dts_on_hifi_off, Toast.LENGTH_SHORT).show();
    		}
    		VideoUtils.closeHiFi(mAudioManager);
    	}
    	else
    	{
    	    Toast.makeText(mContext, R.string.dts_on, Toast.LENGTH_SHORT).show();
    	}    			
    }
    private void showDtsAlert()
    {
    	try {
    		Log.d(TAG,"showDtsAlert ");
    		AmigoAlertDialog mDtsDialog = new AmigoAlertDialog.Builder(VideoSettingActivity.this).create();
        	mDtsDialog.setTitle(R.string.dts_on_alert_title);
        	mDtsDialog.setMessage(getString(R.string.dts_on_alert_msg));
        	// The button only logs; the user-visible notice comes from the dismiss listener.
        	mDtsDialog.setButton(getString(R.string.once_button),new DialogInterface.OnClickListener()
        	{
        		@Override
        		public void onClick(DialogInterface dialog, int which)
        		{
        			Log.d(TAG,"onClick");
        		}
        	});
        	mDtsDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
    			@Override
    			public void onDismiss(DialogInterface dialog) {
    				Log.d(TAG,"onDismiss");
    				// Runs however the dialog closes, so the HiFi-off toast follows the alert
    				// every time.
    				Toast.makeText(mContext, R.string.dts_on_hifi_off, Toast.LENGTH_SHORT).show();
    			}
        	}
        	);
        	mDtsDialog.show();
    	} catch (Throwable e) {
    		e.printStackTrace();
    	} 
    }
}
