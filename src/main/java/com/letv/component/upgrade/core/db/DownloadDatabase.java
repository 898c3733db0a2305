/*
 * Defines the CREATE statements that LetvDatebase runs on first open, and maps DownloadInfo and
 * PartInfo onto ContentValues. Every column except _id is TEXT, so numbers are written with
 * String.valueOf and must be parsed back when read.
 */
package com.letv.component.upgrade.core.db;

import android.content.ContentValues;

import com.letv.component.upgrade.bean.DownloadInfo;
import com.letv.component.upgrade.bean.PartInfo;

/** The two tables of the upgrade downloads: the downloads and their byte sections. */
public class DownloadDatabase {

    public static class DownloadsTable {
        /**
         * IF NOT EXISTS lets the statement run against a database that already has the table
         * without failing.
         */
        public static final String CREATE = "CREATE TABLE IF NOT EXISTS upgrade_apkinfo ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, url TEXT, directory TEXT, name TEXT, "
                + "created TEXT, elapsed_time TEXT, downloaded TEXT, total TEXT, threads TEXT, state TEXT, "
                + "install_type TEXT)";

        /**
         * Puts neither _id nor rowId, so an insert gets a fresh autoincrement key and an update
         * leaves the key alone. Parts are not written here.
         */
        public static void populateValues(ContentValues values, DownloadInfo info) {
            values.put("id", info.id);
            values.put("url", info.url);
            values.put("directory", info.dir);
            values.put("name", info.title);
            values.put("created", String.valueOf(info.created));
            values.put("elapsed_time", String.valueOf(info.elapsedTime));
            values.put("downloaded", String.valueOf(info.downloaded));
            values.put("total", String.valueOf(info.total));
            values.put("threads", String.valueOf(info.threads));
            values.put("state", String.valueOf(info.state));
            values.put("install_type", String.valueOf(info.installType));
        }
    }

    public static class ThreadsTable {
        public static final String CREATE = "CREATE TABLE IF NOT EXISTS upgrade_section_info ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, download_id TEXT, first_byte TEXT, last_byte TEXT, "
                + "downloaded TEXT)";

        public static void populateValues(ContentValues values, PartInfo part, DownloadInfo info) {
            // The link column takes the download's rowId, not its id text, so the download must be
            // inserted and its rowId known before its sections are saved.
            values.put("download_id", String.valueOf(info.rowId));
            values.put("first_byte", String.valueOf(part.firstByte));
            values.put("last_byte", String.valueOf(part.lastByte));
            values.put("downloaded", String.valueOf(part.downloaded));
        }
    }
}
