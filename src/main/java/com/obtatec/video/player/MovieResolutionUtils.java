/*
 * Reads a video's resolution string from the media content provider. It either queries a given
 * content URI for a "resolution" column, or matches a file path against the _data column of
 * external video media. getResolutionFromMediaData turns a URI into such a path and delegates to
 * getResolutionFromDir. When nothing matches, or a query throws SQLiteException or
 * IllegalStateException, each method returns null. The querying methods always close their cursor
 * in a finally block.
 */
package com.obtatec.video.player;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class MovieResolutionUtils {
    private static final boolean LOG = true;
    private static final String TAG = "MovieResolutionUtils";
    private static final String RESOLUTION_COLUMN_NAME = "resolution";

    public static String getResolutionFromMediaData(Context context, Uri uri) {
        String resolution = null;
        
        try {
            String path = Uri.decode(uri.toString()).replaceAll("\'","\'\'").replaceFirst("file:///", "");
            resolution = getResolutionFromDir(context, path);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (LOG) Log.v(TAG, "getResolutionFromMediaData() return " + resolution);
        return resolution;
    }
    
    public static String getResolutionFromData(Context context, Uri uri) {
        String resolution = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // moveToFirst returns false for an empty result, so resolution stays null when the URI
            // has no row.
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 when the provider has no such column, which also leaves
                // the result null.
                int idx = cursor.getColumnIndex(RESOLUTION_COLUMN_NAME);
                if ( idx != -1 ) {
                    resolution = cursor.getString(idx);
                }
            }
            
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (LOG) Log.v(TAG, "getTitleFromDisplayName() return " + resolution);
        return resolution;
    }
    
    
    /**
     * Looks up the resolution of the video whose data path ends with the given path.
     * @param context
     * @param filePath the path of a file, with single quotes already escaped
     * @return the resolution, or null if not found
     */
    public static String getResolutionFromDir(Context context, String filePath) {
        String resolution = null;
        Cursor cursor = null;
        try {
            // The leading % lets any prefix precede filePath, so the row whose _data ends with the
            // path matches. The caller must already have doubled single quotes, because the path
            // sits inside a quoted literal.
            String selection = "_data LIKE \'%" + filePath + "\'";
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[] {RESOLUTION_COLUMN_NAME},
                    selection, null, null);
            if (LOG) Log.v(TAG, "getResolutionFromDir cursor=" + ((cursor == null) ? "null" : cursor.getCount()));
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is read; index 0 is the resolution because the
                // projection requests that column alone.
                resolution = cursor.getString(0);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            
        }
        if (LOG) Log.v(TAG, "getResolutionFromDir() return " + resolution);
        return resolution;
    }
}
