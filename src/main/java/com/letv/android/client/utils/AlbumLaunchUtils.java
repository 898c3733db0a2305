package com.letv.android.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.letv.android.client.activity.AlbumPlayActivity;
import com.letv.core.bean.HomeMetaData;

import java.util.ArrayList;

/**
 * Starts the album play screen. Its launch mode follows from what is given: 0 a local path,
 * 1 album and video, 2 video only, 3 album only (its first video), 11 a topic. The ids go in as
 * int extras, as the play screen reads them.
 */
public class AlbumLaunchUtils {

    public static final String LAUNCH_MODE = "launchMode";

    private static int modeOf(long aid, long vid) {
        if (vid > 0) {
            return aid > 0 ? 1 : 2;
        }
        return 3;
    }

    private static Intent intent(Context context, long aid, long vid, int from) {
        Intent intent = new Intent(context, AlbumPlayActivity.class);
        intent.putExtra(LAUNCH_MODE, modeOf(aid, vid));
        intent.putExtra("aid", (int) aid);
        intent.putExtra("vid", (int) vid);
        intent.putExtra("from", from);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // Application contexts are passed too; they need a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, long aid, long vid, int from) {
        start(context, intent(context, aid, vid, from));
    }

    public static void launch(Context context, long aid, long vid, long seek, int from) {
        Intent intent = intent(context, aid, vid, from);
        intent.putExtra("seek", seek);
        start(context, intent);
    }

    /** the cid of the callers' form is not sent: the play flow takes it from the video */
    public static void launch(Context context, long aid, long vid, long cid, long seek, int from) {
        launch(context, aid, vid, seek, from);
    }

    public static void launch(Context context, long aid, long vid, int from, boolean isDolby) {
        Intent intent = intent(context, aid, vid, from);
        intent.putExtra("isDolby", isDolby);
        start(context, intent);
    }

    public static void launch(Context context, long aid, long vid, int from, ArrayList<HomeMetaData> videoList,
            int recommendIndex) {
        Intent intent = intent(context, aid, vid, from);
        intent.putExtra("videoList", videoList);
        intent.putExtra("recommendIndex", recommendIndex);
        start(context, intent);
    }

    /** a local file */
    public static void launch(Context context, String path, long seek, int from) {
        Intent intent = new Intent(context, AlbumPlayActivity.class);
        intent.putExtra(LAUNCH_MODE, 0);
        intent.putExtra("uri", path);
        intent.putExtra("seek", seek);
        intent.putExtra("from", from);
        start(context, intent);
    }

    /** a topic: its videos are the episode list */
    public static void launchTopic(Context context, long zid, int type, int from) {
        Intent intent = new Intent(context, AlbumPlayActivity.class);
        intent.putExtra(LAUNCH_MODE, 11);
        intent.putExtra("zid", zid);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        start(context, intent);
    }
}
