/*
 * Serves one SQLite table, ads, with an auto-increment _id and two text columns, AD and Content,
 * through the content provider API. The helper is made in onCreate, and each query, insert, delete
 * and update opens the database through it when called. Every write then notifies observers of the
 * calling URI, and each query registers that URI on its cursor so listeners refresh. The URI only
 * picks the notification target: the selection and its arguments alone choose the rows.
 */
package com.letv.ads.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class AdsContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.obtatec.video.ads";
    public static final Uri URI_ADS = Uri.parse("content://" + AUTHORITY + "/ads");
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // Database version 1; onUpgrade has an empty body, so a higher version would leave the
        // existing table as it is.
        mHelper = new SQLiteOpenHelper(getContext(), "letv_ads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE ads (_id INTEGER PRIMARY KEY AUTOINCREMENT, AD TEXT, Content TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor c = mHelper.getReadableDatabase().query("ads", projection, selection, args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.letv.ads";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert("ads", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended to the given URI, e.g. .../ads with row 7 gives .../ads/7.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = mHelper.getWritableDatabase().delete("ads", selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = mHelper.getWritableDatabase().update("ads", values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }
}
