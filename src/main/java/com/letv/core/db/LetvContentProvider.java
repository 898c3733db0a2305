/*
 * Serves four SQLite tables through one ContentProvider. A static UriMatcher maps each table URI
 * to its index in TABLES, table() turns an incoming URI back into a table name or throws, and
 * query, insert, delete and update pass their arguments straight to the database of an
 * SQLiteOpenHelper made in onCreate. onCreate also stores the application context in sContext for
 * DBManager, so the provider has to be created before DBManager.getInstance runs. Writes notify
 * observers of the table URI (insert only when a row was added), and query cursors watch that same
 * URI.
 */
package com.letv.core.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The video SDK's own tables (local-video play positions, live channel list, favourites, play
 * traces) in one SQLite database, served to the handlers of this package.
 */
public class LetvContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.obtatec.video.letv.provider";
    public static final String TABLE_LOCALVIDEOTRACE = "localvideotrace";
    public static final String TABLE_CHANNELLISTTRACE = "channellisttrace";
    public static final String TABLE_FAVORITETRACE = "favoritetrace";
    public static final String TABLE_PLAYTRACE = "playtrace";
    public static final Uri URI_LOCALVIDEOTRACE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_LOCALVIDEOTRACE);
    public static final Uri URI_CHANNELLISTTRACE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CHANNELLISTTRACE);
    public static final Uri URI_FAVORITETRACE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITETRACE);
    public static final Uri URI_PLAYTRACE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PLAYTRACE);

    /**
     * The order is the contract: each table's index is its UriMatcher code and table() maps a code
     * back by indexing here, so a new table is added by appending its name and creating it in
     * onCreate.
     */
    private static final String[] TABLES = { TABLE_LOCALVIDEOTRACE, TABLE_CHANNELLISTTRACE, TABLE_FAVORITETRACE,
            TABLE_PLAYTRACE };
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    /** The application's context, kept for DBManager, which is reached without one. */
    static Context sContext;

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // The application context outlives any single component, so DBManager can keep it for the
        // life of the process.
        sContext = getContext().getApplicationContext();
        mHelper = new SQLiteOpenHelper(getContext(), "letv_core.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_LOCALVIDEOTRACE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "c_title TEXT, c_path TEXT, c_position INTEGER DEFAULT -1000, c_createtime INTEGER, "
                        + "c_filesize INTEGER, c_timelength INTEGER, c_video_w_h TEXT, c_video_type TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_CHANNELLISTTRACE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "channelid TEXT, numericKeys TEXT, name TEXT, ename TEXT, hassave INTEGER DEFAULT 0, "
                        + "channelstatus TEXT DEFAULT 'normal', isRecord TEXT, systemmillisecond INTEGER, "
                        + "channel_type TEXT)");
                // id is an ordinary column, not a key, so the table accepts several rows with the
                // same id; DBManager deletes before inserting to keep one.
                db.execSQL("CREATE TABLE " + TABLE_FAVORITETRACE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "id INTEGER, type INTEGER, pic TEXT, nameCn TEXT, subTitle TEXT, episode REAL, "
                        + "nowEpisodes REAL, isEnd INTEGER, channelId INTEGER, time INTEGER)");
                db.execSQL("CREATE TABLE " + TABLE_PLAYTRACE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "vid INTEGER, watched INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        // UriMatcher returns NO_MATCH, which is -1, for unknown paths. Only bare table paths are
        // registered, so an id-suffixed URI such as the …/favoritetrace/7 that insert returns also
        // fails here and throws.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null,
                null, sortOrder);
        // Ties the cursor to the table URI that insert, delete and update notify, so observers of
        // the cursor learn of later writes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.letv." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure; the provider then returns null and sends no
        // change notification.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // Appends the new row id, so row 7 gives …/favoritetrace/7.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        // Notifies even when nothing was deleted, so observers may re-query for a count of zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
