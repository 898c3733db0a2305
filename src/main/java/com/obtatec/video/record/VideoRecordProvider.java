/*
 * Serves one SQLite table through the ContentResolver: every call runs straight on the table named
 * by TABLE_NAME and ignores the path of the uri, which only decides who is notified. onCreate
 * takes the shared helper, and each operation asks it for the writable database anew. Writes
 * notify observers of the given uri, and query registers its cursor on that same uri, so open
 * cursors learn of later changes.
 */
package com.obtatec.video.record;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The local play records (table "record" of VideoRecordOpenHelper: _id, uri, time, remark),
 * read and written by the local video lists and the player. It uses the helper's database
 * without closing it, so cursors handed out stay readable.
 */
public class VideoRecordProvider extends ContentProvider {

    /**
     * Must match the provider's authority declared in the manifest, or the resolver will not route
     * these URIs here.
     */
    public static final String AUTHORITY = "com.obtatec.video.record";

    private static final String TABLE_NAME = "record";

    public static final class VideoRecord {
        /**
         * Base of the row URIs that insert hands back.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        private VideoRecord() {
        }
    }

    private VideoRecordOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = VideoRecordOpenHelper.getInstance(getContext());
        return true;
    }

    private SQLiteDatabase db() {
        return mHelper.getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Selection and sort order pass through from the caller unchanged; the uri's path, even
        // one ending in a row id, does not narrow the query.
        Cursor c = db().query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(TABLE_NAME, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(VideoRecord.CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db().update(TABLE_NAME, values, selection, selectionArgs);
        // Observers are told even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db().delete(TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the directory type, since no single-row path is told apart.
        return "vnd.android.cursor.dir/vnd.obtatec.video.record";
    }
}
