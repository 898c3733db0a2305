/*
 * Keeps one shared SQLite helper for a single "record" table of text rows holding a uri, a time
 * and a remark. Rows are looked up, updated and deleted by exact uri match. The remark column is
 * handled as the strings "true" and "false", and updateMark clears every "true" at once. Query
 * methods hand their cursors to the caller, who must close them.
 */
package com.obtatec.video.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoRecordOpenHelper extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "record";

    private static final String ID = "_id";
    private static final String URI = "uri";
    private static final String TIME = "time";
    private static final String REMARK = "remark";

    private static final String DATABASE_NAME = "record_play.db";
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + URI + " TEXT, " + TIME + " TEXT, " + REMARK + " TEXT);";

    /**
     * Created lazily under the class lock; only the Context from the first call is used, and later
     * ones are ignored.
     */
    private static VideoRecordOpenHelper mInstance = null;

    public synchronized static VideoRecordOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VideoRecordOpenHelper(context);
        }
        return mInstance;
    }

    private VideoRecordOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table and recreates it empty, so stored records do not
        // survive an upgrade.
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE " + TABLE_NAME);
            onCreate(db);
        }
    }

    public void insert(ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();
        // The uri column has no unique constraint, so inserting the same uri twice adds a second
        // row; the returned row id is discarded.
        db.insert(TABLE_NAME, null, cv);
    }

    public Cursor queryAll() {
        SQLiteDatabase db = getReadableDatabase();
        // Returns every row in no set order; the caller owns the cursor and must close it.
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
        return c;
    }

    public Cursor query(String uriKey) {
        SQLiteDatabase db = getReadableDatabase();
        // The uri is matched exactly through a bound argument; several rows can come back if a uri
        // was inserted more than once, and delete and update likewise affect every matching row.
        Cursor c = db.query(TABLE_NAME, null, URI + "=?", new String[] { uriKey }, null, null, null);
        return c;
    }

    public void delete(String uriKey) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, URI + "=?", new String[] { uriKey });
    }

    public void update(ContentValues cv, String uriKey) {
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_NAME, cv, URI + "=?", new String[] { uriKey });
    }

    /**
     * Sets remark from the string "true" to "false" on all rows in one statement and leaves other
     * values untouched.
     */
    public void updateMark() {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(REMARK, "false");
        db.update(TABLE_NAME, cv, REMARK + "=?", new String[] { "true" });
    }

}
