/*
 * Opens the app's SQLite file and creates both tables on first open, using the statements built in
 * DBDataConstant.
 */
package com.obtatec.video.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
* Description: create the database tables
*/
public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
	 * existing databases instead of onCreate.
	 */
	private static final int VINSION = 1;
	private static final String DATABASE_NAME = "download.db";

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VINSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Called by the framework only when the file has no schema yet; the download table is
		// created first, then the video table.
		db.execSQL(DBDataConstant.CREATE_DOWNLOAD_OPERATION_SQL);
		db.execSQL(DBDataConstant.CREATE_VIDEOINFO_OPERATION_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
