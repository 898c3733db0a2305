package com.obtatec.video.run;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

/**
 * The host's media store (authority "media"), as a device's media scanner keeps it: one row per
 * video file the runner puts on the device, with the columns the app reads. Queries, updates and
 * deletes run as SQL on that table with the app's selection and arguments.
 */
public class HostMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, duration INTEGER,"
                + " title TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT, date_modified INTEGER,"
                + " datetaken INTEGER, resolution TEXT)");
        return true;
    }

    /** A video file of the device, with its duration (ms) and size in pixels. */
    void scan(File f, long durationMs, long width, long height) {
        ContentValues v = new ContentValues();
        String name = f.getName();
        v.put("_data", f.getAbsolutePath());
        v.put("duration", durationMs);
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("_display_name", name);
        v.put("_size", f.length());
        v.put("mime_type", "video/mp4");
        v.put("date_modified", f.lastModified() / 1000);
        v.put("datetaken", f.lastModified());
        v.put("resolution", width + "x" + height);
        db.insert("video", null, v);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String id = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        return db.query("video", projection, id == null ? selection : "_id=?", id == null ? args : new String[] { id },
                null, null, order);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("video", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("video", selection, args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("video", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
