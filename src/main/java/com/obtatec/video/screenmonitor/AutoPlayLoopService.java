/*
 * A service with no binding that registers a receiver for screen-off and its own auto-loop action
 * while it lives; that receiver only logs. onHandleIntent checks that external storage is mounted
 * and has a movies folder. It then queries MediaStore for videos directly inside that folder,
 * keeps their content URIs in mUris, and schedules a one-shot alarm that broadcasts the auto-loop
 * action ten seconds later. startPlayMoviesLooply takes such a URI list and, under a screen wake
 * lock, starts MovieActivity on the first video with the whole list attached.
 */
package com.obtatec.video.screenmonitor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import com.obtatec.video.player.MovieActivity;

import java.io.File;
import java.util.ArrayList;

public class AutoPlayLoopService extends Service {

	private static final String TAG = "AutoPlayLoopService";
	private static final String AUTO_LOOP_ACTION = "android.intent.action.auto_play_loop";
	private static final int MSG_START_AUTO_PLAY = 100;
	private static final String MOVIE_DIR = "/movies";

	private static final int INDEX_VIDEO_ID = 0;
	private static final int INDEX_VIDEO_DATA = 1;

	/**
	 * Column order must match INDEX_VIDEO_ID and INDEX_VIDEO_DATA, which the loop uses to read
	 * columns by position.
	 */
	private String[] PROJECTION = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };

	/**
	 * Set by onHandleIntent; stays null when no matching video is found.
	 */
	private String[] mUris;

	/**
	 * Registered for both screen-off and the alarm action, but its handler only logs, so neither
	 * broadcast starts playback.
	 */
	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("mScreenOffReceiver", "AUTO_LOOP_PLAY_ENABLED false return ");
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(AUTO_LOOP_ACTION);
		// onDestroy unregisters this receiver unconditionally, so this registration must stay
		// here; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		registerReceiver(mScreenOffReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy called");
		if (mScreenOffReceiver != null) {
			unregisterReceiver(mScreenOffReceiver);
		}
	}

	private void onHandleIntent() {
		// Only mounted external storage is scanned; read-only or absent storage ends the scan at
		// once.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		String movieDirPath = new StringBuilder(sdPath).append(MOVIE_DIR).toString();
		Log.d(TAG, "movieDirPath = " + movieDirPath);
		File movieDir = new File(movieDirPath);
		if (!movieDir.exists()) {
			return;
		}
		Cursor videoCursor = null;
		try {
			videoCursor = getVideoCursor();
			if (videoCursor == null || videoCursor.getCount() == 0) {
				return;
			}
			// The finally block closes the cursor on every path, including the empty-result
			// return.
			mUris = getMovieUrisInMovieDir(videoCursor, movieDirPath);
			if(mUris != null) {
				setAlarmToTrigger();
			}
		} finally {
			if (videoCursor != null) {
				videoCursor.close();
			}
		}
	}

	private void setAlarmToTrigger() {
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(AUTO_LOOP_ACTION);
		// Request code 0 and flags 0 let repeated calls reuse the same PendingIntent for this
		// action.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		// ELAPSED_REALTIME_WAKEUP fires once, 10 000 ms from now, and wakes the device if it is
		// asleep.
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10 * 1000, alarmIntent);
	}

	private Cursor getVideoCursor() {
		Cursor cursor = null;
		try {
			// The selection leaves out the two listed MIME types, and results are sorted
			// newest-modified first. A query exception yields null, which callers treat as no
			// results.
			cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
					MediaStore.Video.Media.MIME_TYPE + " !=? and " + MediaStore.Video.Media.MIME_TYPE + " != ?",
					new String[] { "video/mp2p", "video/x-ms-wmv" },
					MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}

	private String[] getMovieUrisInMovieDir(Cursor cursor, String movieDir) {
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		ArrayList<String> uris = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String movieDataPath = cursor.getString(INDEX_VIDEO_DATA);
			// The parent directory is the path minus the file name and its separating slash.
			// Example: "/storage/emulated/0/movies/a.mp4" has length 32 and name "a.mp4" of length
			// 5, so the cut is at index 26, giving "/storage/emulated/0/movies".
			String[] split = movieDataPath.split("/");
			String movieNameIncludeExt = split[split.length - 1];

			int moviePathEndIndex = movieDataPath.length() - movieNameIncludeExt.length() - 1;
			String topDir = movieDataPath.substring(0, moviePathEndIndex);
			Log.d(TAG, "topDir = " + topDir);
			// Exact, case-sensitive string match: files in subfolders of movies are not included.
			if (topDir.equals(movieDir)) {
				int videoId = cursor.getInt(INDEX_VIDEO_ID);
				// The URI is built from the row id under the external video media base.
				String uri = "content://media/external/video/media/" + videoId;
				uris.add(uri);
				Log.d(TAG, "uri = " + uri);
			}
		}
		if (uris.isEmpty()) {
			return null;
		}
		// Copies in cursor order, so the newest-modified video is first and is the one played
		// first.
		String[] movieUris = new String[uris.size()];
		for (int i = 0; i < uris.size(); i++) {
			movieUris[i] = uris.get(i);
		}
		return movieUris;
	}

	private void startPlayMoviesLooply(String[] movieUris) {
		if (movieUris == null) {
			return;
		}
		PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on so the activity can
		// appear; it is released as soon as startActivity returns, not held during playback.
		PowerManager.WakeLock wl = powerMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
		wl.acquire();
		Intent intent;
		try {
			// The first URI is the intent data, and the whole array goes in the video_list extra,
			// with extras telling the player the launch came from this service.
			intent = new Intent(this, MovieActivity.class).setDataAndType(Uri.parse(movieUris[0]), "video/*").putExtra(
					"treat-up-as-back", true);
			intent.putExtra("fromAutoPlayService", "true");
			intent.putExtra("mediatek.intent.extra.ENABLE_VIDEO_LIST", true);
			// NEW_TASK is required when an activity is started from a Service context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (movieUris.length >= 1) {
				intent.putExtra("video_list", movieUris);
			}
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
		wl.release();
	}
}
