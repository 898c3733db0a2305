/*
 * Starts Letv SDK playback, either for an online video by vid and aid or for a local file by path.
 * Each start first stops FloatVideoService, then plays, posts a play-count event and reports the
 * play on a background thread.
 */
package com.obtatec.video.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.player.FloatVideoService;
import com.obtatec.video.statistic.GioneeStatisticUtils;
import com.letv.android.client.LetvSDK;

public class LetvUtil {
    private final static String TAG = "LetvUtil";

    /**
     * Ids default to 0, and null or empty strings keep 0. A parse failure is only logged and keeps
     * whatever parsed before it; for example, vid "12" and aid "x" give 12 and 0.
     */
    public static void StartPlayerActivity(final Context context, String vid,
            String aid, final String path,final boolean isLocal) {
        Log.d(TAG, "StartPlayerActivity vid= " + vid + ", aid=" + aid);
        Long vi = (long) 0;
        Long ai = (long) 0;
        try {
            // Stopping the service shares the try with the parsing, so if it throws, both ids stay
            // 0.
            Intent stopServiceintent = new Intent(context, FloatVideoService.class);
            context.stopService(stopServiceintent);
            if (vid != null && !vid.equals("")) {
                vi = Long.parseLong(vid);
            }
            if (aid != null && !aid.equals("")) {
                ai = Long.parseLong(aid);
            }
        } catch (Throwable e) {
            Log.d(TAG, "StartPlayerActivity error=" + e);
        }

        
        // Without network only a toast is shown, but the play-count event and the report below
        // still run.
        if (!isLocal) {
            if (!AppConfig.getInstance().isEnableNetwork()) {
                Toast.makeText(MyApplication.getInstance(), R.string.no_network, Toast.LENGTH_SHORT).show();
            } else {
                LetvSDK.getInstance().play(context, vi, ai, "", 0, false);
            }
            
            try {
                StatisticsUtils.postEvent(MyApplication.getInstance(), "OnlinePlayCount",
                        "vid=" + vid + ",aid=" + aid);
                reportToServer(vid, aid, path,1);
            } catch (Throwable e) {
                Log.e(TAG, "Unable to post event");
                e.printStackTrace();
            }
        } else {
            // Local files play by path with both ids set to 0; the report marks them with online
            // 0.
            LetvSDK.getInstance().play(context, 0, 0, path, 0, true);
            try {
                StatisticsUtils.postEvent(MyApplication.getInstance(), "LocalPlayCount",
                        path);
                reportToServer(vid, aid, path,0);
            } catch (Throwable e) {
                Log.e(TAG, "Unable to post event");
                e.printStackTrace();
            }
        }
    }
    
    public static void StartSeekTimePlayerActivity(final Context context, String vid,
            String aid, long seekTime) {
        Log.d(TAG, "StartPlayerActivity vid= " + vid + ", aid=" + aid +", seekTime="+seekTime);
        Long vi = (long) 0;
        Long ai = (long) 0;
        try {
            Intent stopServiceintent = new Intent(context, FloatVideoService.class);
            context.stopService(stopServiceintent);
            if (vid != null && !vid.equals("")) {
                vi = Long.parseLong(vid);
            }
            if (aid != null && !aid.equals("")) {
                ai = Long.parseLong(aid);
            }
        } catch (Throwable e) {
            Log.d(TAG, "StartPlayerActivity error=" + e);
        }
      
        // There is no network check here; seekTime is multiplied by 1000 before the SDK call, so
        // 90 becomes 90000.
        LetvSDK.getInstance().play(context, vi, ai, "", seekTime*1000, false);
        try {
            StatisticsUtils.postEvent(MyApplication.getInstance(), "OnlinePlayCount",
                    "vid=" + vid + ",aid=" + aid);
            reportToServer(vid, aid, "",1);
        } catch (Throwable e) {
            Log.e(TAG, "Unable to post event");
            e.printStackTrace();
        }
    }

    /**
     * Each report runs on its own new thread so the caller never waits; any failure there is
     * logged and dropped.
     */
    private static void reportToServer(final String vid,final String aid, final String path , final int online) {
        new Thread(new Runnable()
        {
            public void run() {
                try {
                    GioneeStatisticUtils.postEvent(200002,
                            GioneeStatisticUtils.getPlayDataJsonString(vid, aid, path, online));
                } catch (Throwable e) {
                    Log.d(TAG, "reportToServer fail="+e.toString());
                }
            }
        }).start();
    }
 
}
