package com.letv.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.letv.core.utils.LetvTools;

/**
 * The play traces of the SDK's videos.
 */
public class PlayRecordHandler {

    private Context mContext;

    public PlayRecordHandler(Context context) {
        mContext = context;
    }

    /** Whether the video has been watched. */
    public boolean queryPlayTraceByWatchedStatus(long vid) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(LetvContentProvider.URI_PLAYTRACE, null,
                    "vid=? and watched=1", new String[] { String.valueOf(vid) }, null);
            return cursor != null && cursor.getCount() > 0;
        } finally {
            LetvTools.closeCursor(cursor);
        }
    }

    /** Marks the video as watched (played to its end). */
    public void saveWatched(long vid) {
        if (!queryPlayTraceByWatchedStatus(vid)) {
            ContentValues values = new ContentValues();
            values.put("vid", vid);
            values.put("watched", 1);
            mContext.getContentResolver().insert(LetvContentProvider.URI_PLAYTRACE, values);
        }
    }

    /** An episode text as a number ("12" gives 12, "3.5" gives 3.5); 0 when it is not one. */
    public static float floatFormat(String episode) {
        try {
            return episode == null ? 0 : Float.parseFloat(episode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
