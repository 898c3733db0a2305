/*
 * Every instance shares one SQLiteOpenHelper, created lazily on first use; its onCreate builds the
 * downloads and sections tables. init() must run before the first getReadableDatabase or
 * getWritableDatabase, because the helper is built with the stored context.
 */
package com.letv.component.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.letv.component.upgrade.core.db.DownloadDatabase;

/**
 * The component's database (the upgrade downloads). Subclasses are built without a context, so
 * the application context is set once with init().
 */
public class LetvDatebase {
    private static Context sContext;
    private static SQLiteOpenHelper sHelper;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build only one helper. The helper is version 1
     * and onUpgrade is empty, so raising the version alone would leave the existing tables as they
     * are.
     */
    private static synchronized SQLiteOpenHelper helper() {
        if (sHelper == null) {
            sHelper = new SQLiteOpenHelper(sContext, "letv_component.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL(DownloadDatabase.DownloadsTable.CREATE);
                    db.execSQL(DownloadDatabase.ThreadsTable.CREATE);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper;
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper().getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper().getWritableDatabase();
    }
}
