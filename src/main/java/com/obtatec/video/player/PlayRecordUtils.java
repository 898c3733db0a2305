/*
 * Records where a video stopped playing, either as a row in the video record provider or as a
 * bookmark. saveRecordInDb runs three steps in order. It first sets remark to false on every row
 * marked true, then checks whether a row for the URI exists, and finally updates or inserts that
 * row with remark true, so the saved video becomes the one marked as last played. Provider
 * failures are printed and swallowed, never thrown to the caller.
 */
package com.obtatec.video.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obtatec.video.record.VideoRecordProvider.VideoRecord;

public class PlayRecordUtils {

    public static final String TAG = "PlayRecordUtils";

    public static void saveRecordInDb(Context context, boolean playCompleted, String uri,
            int duration, int pos) {
        ContentResolver cr = context.getContentResolver();
        resetLastPlayedRecord(cr);
        boolean recordExist = isPlayRecrodExist(uri, cr);
        savePlayRecord(playCompleted, uri, duration, pos, cr, recordExist);
    }

    private static void savePlayRecord(boolean playCompleted, String uri, int durationArgs, int pos,
            ContentResolver cr, boolean recordExist) {

        Log.i(TAG, "durationArgs=" + durationArgs + ",pos=" + pos);
        // The absolute value is used, so a negative duration still works in the end-of-video check
        // below.
        int duration = durationArgs < 0 ? -durationArgs : durationArgs;
        ContentValues values = new ContentValues();
        // A position within 500 of the end counts as finished. With duration 10000 and pos 9600,
        // the gap is 400, so time is stored empty rather than 9600.
        if (playCompleted || (duration - pos <= 500)) {
            values.put("time", "");
        } else {
            values.put("time", pos);
        }
        // The earlier reset cleared remark on the previous last-played row, so this marks the
        // current video.
        values.put("remark", "true");

        try {
            if (recordExist) {
                cr.update(VideoRecord.CONTENT_URI, values, "uri=?",
                        new String[] {
                            uri
                        });
            } else {
                // Only an insert needs the uri column; an update already selects its row by uri.
                values.put("uri", uri);
                cr.insert(VideoRecord.CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static boolean isPlayRecrodExist(String uri, ContentResolver cr) {
        boolean recordExist = false;
        Cursor cursor = null;
        try {
            cursor = cr.query(VideoRecord.CONTENT_URI, null, "uri=?",
                    new String[] {
                        uri
                    }, null);
            // Any count above zero counts as existing, so duplicate rows for one uri are all
            // updated together.
            if (cursor != null && cursor.getCount() > 0) {
                recordExist = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return recordExist;
    }

    private static void resetLastPlayedRecord(ContentResolver cr) {
        try {
            ContentValues values = new ContentValues();
            values.put("remark", "false");
            cr.update(VideoRecord.CONTENT_URI, values, "remark=?",
                    new String[] {
                        "true"
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the play position as a bookmark.
     */
    public static void saveRecordInCache(Context context, boolean playCompleted, Uri uri,
            int duration, int pos) {
        Bookmarker bookmarker = new Bookmarker(context);
        // A completed play never creates a bookmark. An existing bookmark is reset to position 0,
        // and without one nothing is written.
        if (!playCompleted) {
            bookmarker.setBookmark(uri, pos, duration);
        } else if (bookmarker.getBookmark(uri) != null) {
            bookmarker.setBookmark(uri, 0, duration);
        }

    }
}
