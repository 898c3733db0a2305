/*
 * Builds intents and activity PendingIntents that open a URI, either directly or wrapped as an h5
 * parameter for the app's own entry action. The PendingIntent helpers wrap the matching intent
 * builder with request code 0 and FLAG_UPDATE_CURRENT. Repeated calls with equal intents therefore
 * share one PendingIntent instead of creating new ones.
 */
package com.obtatec.video.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class JumpUtils {

    public static PendingIntent getDefaultPendingIntent(Context context, Uri url, String action){
        Intent intent = JumpUtils.getDefaultIntent(url, action);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0x0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
    
    public static PendingIntent getH5PendingIntent(Context context, Uri url) {
        Intent intent = getH5Intent(url);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0x0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
    
	/**
	 * A null or empty action falls back to ACTION_VIEW. The URI is set as data unchanged, even
	 * when it is null.
	 */
	public static Intent getDefaultIntent(Uri url, String action) {
	    Intent intent = new Intent();
	    if (!TextUtils.isEmpty(action)) {
	        intent.setAction(action);
	    } else {
	        intent.setAction(Intent.ACTION_VIEW);
	    }
	    Log.d("JumpUtils", "getDefaultIntent action="+ action +", uri0="+url);
	    intent.setData(url);
	    return intent;
    }
	
    /**
     * url must be non-null, since its string form is encoded. Uri.encode escapes ?, & and =, so
     * a?b=1&c=2 becomes a%3Fb%3D1%26c%3D2.
     */
    public static Intent getH5Intent(Uri url) {
        Intent intent = new Intent();
        intent.setAction("com.obtatec.video.entry");
        // The url is encoded into the h5 parameter, so its own query arrives whole.
        String targetUrl = "http://music.vendor.example:80?bundle_extra_type=http&h5="+ Uri.encode(url.toString()); 
        intent.setData(Uri.parse(targetUrl));
        return intent;
    }
}
