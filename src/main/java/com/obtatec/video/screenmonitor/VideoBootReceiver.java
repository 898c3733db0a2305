/*
 * Logs the received action and a fixed message, then returns without doing any other work.
 */
package com.obtatec.video.screenmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class VideoBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("VideoBootReceiver", "onReceive intent action = " + intent.getAction());
		Log.d("VideoBootReceiver", "AUTO_LOOP_PLAY_ENABLED false return ");
	}

}
