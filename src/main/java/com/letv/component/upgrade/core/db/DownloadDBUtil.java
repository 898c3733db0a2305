/*
 * Stores and reads upgrade download records in two SQLite tables. upgrade_apkinfo holds one row
 * per download, and upgrade_section_info holds byte-range rows linked by download_id to that row's
 * _id. Writes fill ContentValues through the DownloadDatabase populateValues helpers; reads
 * rebuild each DownloadInfo column by column, load its parts with loadPartsFromDB and point every
 * part back at its owner. Inserts store the new row id in rowId, and the update methods match rows
 * by that rowId, so an object must be inserted or loaded before an update can find it. Errors are
 * mostly caught and logged, so callers get false, 0, null or nothing rather than an exception.
 */
package com.letv.component.upgrade.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.letv.component.core.database.LetvDatebase;
import com.letv.component.upgrade.bean.DownloadInfo;
import com.letv.component.upgrade.bean.PartInfo;
import com.letv.component.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class DownloadDBUtil extends LetvDatebase {

	/**
	 * Tag passed to DebugLog by the methods here that log with it.
	 */
	public final static String TAG = DownloadDBUtil.class.getSimpleName();

	/**
	 * Every query below reaches the database through the base class, which the constructor
	 * prepares by calling init with the given context.
	 */
	public DownloadDBUtil(Context context) {
		init(context);
	}

	/**
	 * A null download gives false and an exception from insert gives false. Otherwise the value
	 * from insert goes into download.rowId and true is returned. SQLite reports a failed insert
	 * that does not throw as -1, and that value is stored the same way.
	 */
	public boolean insertDownload(DownloadInfo download) {
		if (download == null) {
			return false;
		}

		// A negative total is set to 0 on the caller's object itself, before it is copied into the
		// values.
		boolean hasTotal = (download.total >= 0);
		if (!hasTotal) {
			download.total = 0;
		}

		ContentValues values = new ContentValues();
		DownloadDatabase.DownloadsTable.populateValues(values, download);
		try {
			download.rowId = getWritableDatabase().insert("upgrade_apkinfo", null, values);
			return true;
		} catch (Exception e) {
			DebugLog.log(TAG, e.getMessage());
		}
		return false;
	}

	/**
	 * The new row id is kept in part.rowId, which updatePart later uses to find this row. Unlike
	 * insertDownload, there is no null check here.
	 */
	public boolean insertPart(DownloadInfo download, PartInfo part) {

		ContentValues values = new ContentValues();
		DownloadDatabase.ThreadsTable.populateValues(values, part, download);
		try {
			part.rowId = getWritableDatabase().insert("upgrade_section_info", null, values);
			return true;
		} catch (Exception e) {
			DebugLog.log(TAG, e.getMessage());
		}
		return false;
	}

	/**
	 * The lookup uses the external id column, but the deletes use the internal _id. Rows are
	 * removed only when exactly one row matches, so zero or several matches delete nothing.
	 * String.valueOf turns a null id into the text "null".
	 */
	public void deleteDownloadById(String id) {
		Cursor cursor = null;
		String sql = "select * from upgrade_apkinfo where id=?";
		try {
			cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(id) });
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				String s_id = cursor.getString(cursor.getColumnIndex("_id"));

				DebugLog.log(TAG, "deleteDownloadById: " + id + "--" + s_id);

				if (s_id != null) {

					// Parts carry the download's _id in download_id, so the same s_id removes the
					// download row and all of its sections. The two deletes run as separate
					// statements.
					sql = "delete from upgrade_apkinfo where _id='" + s_id + "'";
					getWritableDatabase().execSQL(sql);

					sql = "delete from upgrade_section_info where download_id='" + s_id + "'";
					getWritableDatabase().execSQL(sql);
				}
			}
		} catch (Exception e) {
			DebugLog.log(TAG, e);
		} finally {
			// Runs on every path, including when rawQuery threw and cursor is still null.
			closeCursor(cursor);
		}
	}

	// 是否存在该数据
	public boolean isExistById(String id) {
		Cursor cursor = null;
		try {
			String sql = "select * from upgrade_apkinfo where id=?";
			cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(id) });
			return cursor == null ? false : cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	// 获得正在下载的个数
	public int getDownloadingInfoNum() {
		Cursor cursor = null;
		try {
			String sql = "select * from upgrade_apkinfo where state='" + DownloadInfo.DownloadState.STARTED + "'";
			cursor = getReadableDatabase().rawQuery(sql, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return 0;
	}

	/**
	 * When no row has the download's rowId, the download is inserted and its parts are not written
	 * in this call. A later call, once rowId points at the row, writes them. When the update hits
	 * a row, each part is updated, or inserted if its rowId matches nothing.
	 */
	public void updateDownloadAll(DownloadInfo download) {
		if (!updateDownload(download)) {
			insertDownload(download);
		} else if (download.parts != null) {
			for (int i = 0; i < download.parts.length; i++) {
				PartInfo part = download.parts[i];
				if (!updatePart(part, download)) {
					insertPart(download, part);
				}
			}
		}
	}

	/**
	 * Matches the row by _id equal to rowId and reports success only when at least one row
	 * changed. A null download or an exception therefore gives false.
	 */
	public boolean updateDownload(DownloadInfo download) {
		int count = 0;
		boolean success = false;
		if (download != null) {
			ContentValues values = new ContentValues();
			DownloadDatabase.DownloadsTable.populateValues(values, download);
			try {
				count = getWritableDatabase().update("upgrade_apkinfo", values,
						"_id='" + download.rowId + "'", null);
			} catch (Exception e) {
				DebugLog.log("update():" + "Excepiton=", e.getMessage());
			}
			success = (count > 0);
		}
		return success;
	}

	/**
	 * Same pattern as updateDownload, keyed by part.rowId in the sections table. Its false result
	 * is what makes updateDownloadAll insert the part instead.
	 */
	public boolean updatePart(PartInfo part, DownloadInfo info) {
		int count = 0;
		boolean success = false;

		ContentValues values = new ContentValues();
		DownloadDatabase.ThreadsTable.populateValues(values, part, info);

		try {
			count = getWritableDatabase().update("upgrade_section_info", values,
					"_id='" + part.rowId + "'", null);
		} catch (Exception e) {
			DebugLog.log("update():" + "Excepiton=", e.getMessage());
		}

		success = (count > 0);
		return success;
	}

	// 得到某一个指定id的下载信息
	public DownloadInfo getDownloadInfo(String cid) {
		Cursor cursor = null;
		DownloadInfo downloadInfo = null;
		String sql = "select * from upgrade_apkinfo where id = ?";
		try {
			cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(cid) });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					int _id_COLUMN = cursor.getColumnIndex("_id");
					int id_COLUMN = cursor.getColumnIndex("id");
					int url_COLUMN = cursor.getColumnIndex("url");
					int dir_COLUMN = cursor.getColumnIndex("directory");
					int title_COLUMN = cursor.getColumnIndex("name");
					int created_COLUMN = cursor.getColumnIndex("created");
					int elapsed_time_COLUMN = cursor.getColumnIndex("elapsed_time");
					int downloaded_COLUMN = cursor.getColumnIndex("downloaded");
					int total_COLUMN = cursor.getColumnIndex("total");
					int threads_COLUMN = cursor.getColumnIndex("threads");
					int state_COLUMN = cursor.getColumnIndex("state");

					int install_COLUMN = cursor.getColumnIndex("install_type");

					cursor.moveToFirst();

					long _id = cursor.getLong(_id_COLUMN);
					String id = cursor.getString(id_COLUMN);
					String url = cursor.getString(url_COLUMN);
					String title = cursor.getString(title_COLUMN);
					String dir = cursor.getString(dir_COLUMN);
					// Numeric columns are read as text and parsed. A null or non-numeric value
					// throws before the object is built, so the method returns null.
					int threads = Integer.parseInt(cursor.getString(threads_COLUMN));
					long created = Long.parseLong(cursor.getString(created_COLUMN));
					long downloaded = Long.parseLong(cursor.getString(downloaded_COLUMN));
					long total = Long.parseLong(cursor.getString(total_COLUMN));
					long elapsedTime = Long.parseLong(cursor.getString(elapsed_time_COLUMN));
					int state = Integer.parseInt(cursor.getString(state_COLUMN));
					int installType = Integer.parseInt(cursor.getString(install_COLUMN));

					// Parts are looked up by the internal _id, not by the external id. The result
					// is null when the download has no section rows.
					PartInfo[] parts = loadPartsFromDB(_id);
					downloadInfo = new DownloadInfo(_id, id, url, title, dir, threads, created, downloaded, total,
							elapsedTime, state, parts, installType);
					// Gives each part a reference to its owning DownloadInfo. loadPartsFromDB
					// cannot set this, because the owner does not exist yet.
					if (parts != null) {
						for (int i = 0; i < parts.length; i++) {
							parts[i].info = downloadInfo;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return downloadInfo;
	}

	/**
	 * Returns null when the table is empty or the query fails. An empty list is possible when
	 * every row is complete. If parsing throws partway, the rows added so far are still returned,
	 * because the list exists before the loop and is returned after the catch.
	 */
	public List<DownloadInfo> getAllDownloadInfo() {
		Cursor cursor = null;
		List<DownloadInfo> downloadInfoList = null;

		String sql = "select * from upgrade_apkinfo";
		try {
			cursor = getReadableDatabase().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					int _id_COLUMN = cursor.getColumnIndex("_id");
					int id_COLUMN = cursor.getColumnIndex("id");
					int url_COLUMN = cursor.getColumnIndex("url");
					int dir_COLUMN = cursor.getColumnIndex("directory");
					int title_COLUMN = cursor.getColumnIndex("name");
					int created_COLUMN = cursor.getColumnIndex("created");
					int elapsed_time_COLUMN = cursor.getColumnIndex("elapsed_time");
					int downloaded_COLUMN = cursor.getColumnIndex("downloaded");
					int total_COLUMN = cursor.getColumnIndex("total");
					int threads_COLUMN = cursor.getColumnIndex("threads");
					int state_COLUMN = cursor.getColumnIndex("state");

					int install_COLUMN = cursor.getColumnIndex("install_type");

					downloadInfoList = new ArrayList<DownloadInfo>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						long _id = cursor.getLong(_id_COLUMN);
						String id = cursor.getString(id_COLUMN);
						String url = cursor.getString(url_COLUMN);
						String title = cursor.getString(title_COLUMN);
						String dir = cursor.getString(dir_COLUMN);
						int threads = Integer.parseInt(cursor.getString(threads_COLUMN));
						long created = Long.parseLong(cursor.getString(created_COLUMN));
						long downloaded = Long.parseLong(cursor.getString(downloaded_COLUMN));
						long total = Long.parseLong(cursor.getString(total_COLUMN));
						long elapsedTime = Long.parseLong(cursor.getString(elapsed_time_COLUMN));
						int state = Integer.parseInt(cursor.getString(state_COLUMN));

						int installType = Integer.parseInt(cursor.getString(install_COLUMN));

						PartInfo[] parts = loadPartsFromDB(_id);
						DownloadInfo di = new DownloadInfo(_id, id, url, title, dir, threads, created, downloaded,
								total, elapsedTime, state, parts, installType);
						if (parts != null) {
							for (int i = 0; i < parts.length; i++) {
								parts[i].info = di;
							}
						}

						// Skips downloads that are fully received. Total 500 with 500 downloaded
						// is skipped, but total 0 with 0 downloaded is kept, since total must be
						// positive.
						if (!(di.total == di.downloaded && di.total > 0)) {
							downloadInfoList.add(di);
						}

						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return downloadInfoList;
	}

	/**
	 * Selects by the FINISHED state only, with no check of the downloaded and total counts. The
	 * null and partial-result cases match getAllDownloadInfo.
	 */
	public List<DownloadInfo> getAllFinishedDownloadInfo() {
		Cursor cursor = null;
		String sql = "select * from upgrade_apkinfo where state = '" + DownloadInfo.DownloadState.FINISHED + "'";
		List<DownloadInfo> downloadInfoList = null;

		try {
			cursor = getReadableDatabase().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					int _id_COLUMN = cursor.getColumnIndex("_id");
					int id_COLUMN = cursor.getColumnIndex("id");
					int url_COLUMN = cursor.getColumnIndex("url");
					int dir_COLUMN = cursor.getColumnIndex("directory");
					int title_COLUMN = cursor.getColumnIndex("name");
					int created_COLUMN = cursor.getColumnIndex("created");
					int elapsed_time_COLUMN = cursor.getColumnIndex("elapsed_time");
					int downloaded_COLUMN = cursor.getColumnIndex("downloaded");
					int total_COLUMN = cursor.getColumnIndex("total");
					int threads_COLUMN = cursor.getColumnIndex("threads");
					int state_COLUMN = cursor.getColumnIndex("state");

					int install_COLUMN = cursor.getColumnIndex("install_type");

					downloadInfoList = new ArrayList<DownloadInfo>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						long _id = cursor.getLong(_id_COLUMN);
						String id = cursor.getString(id_COLUMN);
						String url = cursor.getString(url_COLUMN);
						String title = cursor.getString(title_COLUMN);
						String dir = cursor.getString(dir_COLUMN);
						int threads = Integer.parseInt(cursor.getString(threads_COLUMN));
						long created = Long.parseLong(cursor.getString(created_COLUMN));
						long downloaded = Long.parseLong(cursor.getString(downloaded_COLUMN));
						long total = Long.parseLong(cursor.getString(total_COLUMN));
						long elapsedTime = Long.parseLong(cursor.getString(elapsed_time_COLUMN));
						int state = Integer.parseInt(cursor.getString(state_COLUMN));

						int installType = Integer.parseInt(cursor.getString(install_COLUMN));

						PartInfo[] parts = loadPartsFromDB(_id);
						DownloadInfo di = new DownloadInfo(_id, id, url, title, dir, threads, created, downloaded,
								total, elapsedTime, state, parts, installType);
						if (parts != null) {
							for (int i = 0; i < parts.length; i++) {
								parts[i].info = di;
							}
						}

						downloadInfoList.add(di);

						cursor.moveToNext();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return downloadInfoList;
	}

	public List<DownloadInfo> getAllUnFinishedDownloadInfo() {
		Cursor cursor = null;
		// The <> comparison skips rows whose state is NULL as well as FINISHED ones.
		String sql = "select * from upgrade_apkinfo"
				+ " where state"
				+ " <> '"
				+ DownloadInfo.DownloadState.FINISHED
				+ "'";
		List<DownloadInfo> downloadInfoList = null;

		try {
			cursor = getReadableDatabase().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					int _id_COLUMN = cursor.getColumnIndex("_id");
					int id_COLUMN = cursor.getColumnIndex("id");
					int url_COLUMN = cursor.getColumnIndex("url");
					int dir_COLUMN = cursor.getColumnIndex("directory");
					int title_COLUMN = cursor.getColumnIndex("name");
					int created_COLUMN = cursor.getColumnIndex("created");
					int elapsed_time_COLUMN = cursor.getColumnIndex("elapsed_time");
					int downloaded_COLUMN = cursor.getColumnIndex("downloaded");
					int total_COLUMN = cursor.getColumnIndex("total");
					int threads_COLUMN = cursor.getColumnIndex("threads");
					int state_COLUMN = cursor.getColumnIndex("state");

					int install_COLUMN = cursor.getColumnIndex("install_type");

					downloadInfoList = new ArrayList<DownloadInfo>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						long _id = cursor.getLong(_id_COLUMN);
						String id = cursor.getString(id_COLUMN);
						String url = cursor.getString(url_COLUMN);
						String title = cursor.getString(title_COLUMN);
						String dir = cursor.getString(dir_COLUMN);
						int threads = Integer.parseInt(cursor.getString(threads_COLUMN));
						long created = Long.parseLong(cursor.getString(created_COLUMN));
						long downloaded = Long.parseLong(cursor.getString(downloaded_COLUMN));
						long total = Long.parseLong(cursor.getString(total_COLUMN));
						long elapsedTime = Long.parseLong(cursor.getString(elapsed_time_COLUMN));
						int state = Integer.parseInt(cursor.getString(state_COLUMN));

						int installType = Integer.parseInt(cursor.getString(install_COLUMN));

						PartInfo[] parts = loadPartsFromDB(_id);
						DownloadInfo di = new DownloadInfo(_id, id, url, title, dir, threads, created, downloaded,
								total, elapsedTime, state, parts, installType);
						if (parts != null) {
							for (int i = 0; i < parts.length; i++) {
								parts[i].info = di;
							}
						}

						// Also drops rows whose state is not FINISHED but whose byte counts show
						// completion. For example, total 500 with 500 downloaded is left out
						// whatever its state.
						if (!(di.total == di.downloaded && di.total > 0)) {
							downloadInfoList.add(di);
						}

						cursor.moveToNext();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return downloadInfoList;
	}

	/**
	 * Builds one PartInfo per section row of the given download, in the order SQLite returns them,
	 * since no ORDER BY is used. Returns null when there are no rows or the query fails. If a row
	 * fails to parse, the array is still returned, and its entries from that row on stay null.
	 */
	private PartInfo[] loadPartsFromDB(long downloadId) {
		Cursor cursor = null;
		PartInfo[] parts = null;
		String sql = "select * from upgrade_section_info where download_id = '" + downloadId + "'";

		try {
			cursor = getReadableDatabase().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					int _id_COLUMN = cursor.getColumnIndex("_id");
					int first_byte_COLUMN = cursor.getColumnIndex("first_byte");
					int last_byte_COLUMN = cursor.getColumnIndex("last_byte");
					int downloaded_COLUMN = cursor.getColumnIndex("downloaded");

					// The array is sized from the cursor count, so the loop reads exactly that
					// many rows without checking isAfterLast.
					parts = new PartInfo[cursor.getCount()];
					cursor.moveToFirst();

					for (int i = 0; i < parts.length; i++) {
						long _id = cursor.getLong(_id_COLUMN);
						long firstByte = Long.parseLong(cursor.getString(first_byte_COLUMN));
						long lastByte = Long.parseLong(cursor.getString(last_byte_COLUMN));
						long downloaded = Long.parseLong(cursor.getString(downloaded_COLUMN));
						// The last argument is true while bytes of the inclusive range are missing;
						// with bytes 0 to 1000, 1000 downloaded gives true and 1001 gives false.
						parts[i] = new PartInfo(_id, downloadId, firstByte, lastByte, downloaded, downloaded <= (lastByte
								- firstByte));
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(TAG, "delete loadPartsFromDB");
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return parts;
	}

	/**
	 * delete all data from DB, including Download table Thread table
	 * 
	 * @return false when there is an exception otherwise true
	 */
	public boolean deleteAll() {
		try {
			getWritableDatabase().execSQL("delete from upgrade_apkinfo");
			// The sections table is cleared second. If this statement throws after the first
			// succeeded, false is returned with the download rows already gone.
			getWritableDatabase().execSQL("delete from upgrade_section_info");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int fetchAllUnFinishDownloadNum() {
		return 0;
	}

	/**
	 * Accepts null and already-closed cursors, so every finally block can call it whether or not
	 * its query ran.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
