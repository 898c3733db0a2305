/*
 * Reads and writes the download and video tables through one SQLite helper that every instance
 * shares. Write methods run SQL through execSQL; some values are bound as ? arguments and numeric
 * values are placed directly into the text. Query methods open a cursor, map each row by column
 * position into DownLoadInfo or VideoDBInfo, and close the cursor in a finally block. They catch
 * any Throwable, print it, and return whatever was assigned before the failure, which may be null.
 * The list queries fetch every row and filter by state in Java rather than in SQL.
 */
package com.obtatec.video.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtatec.video.download.db.DBDataConstant.DownLoadPropertyColumns;
import com.obtatec.video.download.db.DBDataConstant.VideoInFoPropertyColumns;
import com.obtatec.video.download.downloadserver.DownLoadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownLoadDBManager {
	/**
	 * Static, so the first Context passed to any constructor creates the helper and later
	 * instances reuse it; contexts passed afterwards are not used.
	 */
	private static DBOpenHelper helper;
	
	public DownLoadDBManager (Context context) {
		if (null == helper) {
			helper = new DBOpenHelper(context);
		}
	}
	/**
	 * insert DownLoad Info to SQLiteDatabase table
	 * @param info
	 */
	public void DownLoadInsert(DownLoadInfo info){
		// getWritableDatabase opens or creates the file, running onCreate on the very first call.
		SQLiteDatabase db = helper.getWritableDatabase();
		// The seven placeholders bind in order to the seven listed columns; a path and name pair
		// that already exists breaks the primary key, and the SQLException propagates because this
		// method has no catch.
		db.execSQL("insert into download_info(path,done,downLoadState,progress,video_pic,video_name,video_id) values(?,?,?,?,?,?,?)",
				new Object[]{info.getPath(),info.getDone(),info.getDownLoadState(),info.getProgress(),info.getVideoPic(),info.getVideoName(),info.getVid()});
	}
	/**
	 * delete DownLoad Info from DownLoad table
	 * @param path
	 */
	public void DownLoadDelete(String path) {
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuffer buffer = new StringBuffer();
		// Deletes every download row whose video_id equals the argument; INTEGER affinity makes
		// SQLite compare a numeric string as a number, e.g. "7" matches 7.
		buffer.append("delete from ").append(DBDataConstant.TABLE_DOWNLOAD)
			  .append(" where ").append(DownLoadPropertyColumns.VIDEOID).append("= ?");
		db.execSQL(buffer.toString(), new Object[]{path});
	}
	
	/**
	 * insert VideoInfo Info to video_info table
	 * @param info
	 */
	public void VideoInfoInsert(VideoDBInfo info){
		SQLiteDatabase db = helper.getWritableDatabase();
		// The album id arrives as a String, and the integer column stores well-formed numeric text
		// as an integer, e.g. "42" becomes 42; a repeated album and state pair throws
		// SQLException.
		db.execSQL("insert into video_info(video_name,video_album_id,video_vid,video_play_time,from_state,video_pic,video_duration) values(?,?,?,?,?,?,?)",
				new Object[]{info.getVideoName(),info.getVideoAlbumId(),info.getVideoId(),info.getVideoPlayTime(),info.getFromState(),info.getVideoPic(),info.getDuration()});
	}
	
	/**
	 * delete VideoInfo Info from video table
	 * @param vid
	 * @param state
	 */
	public void DeletePlayHistoryInfo(String vid,int state) {
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuffer buffer = new StringBuffer();
		// vid is bound and matched against video_album_id, while state is put into the text as a
		// quoted literal; '1' still equals the stored integer 1 through column affinity.
		buffer.append("DELETE FROM ").append(DBDataConstant.TABLE_VIDEO_DATA)
			  .append(" WHERE ").append(VideoInFoPropertyColumns.VIDEOALBUMID).append("= ?")
			  .append(" AND ").append(VideoInFoPropertyColumns.FROMSTATE)
			  .append("= '").append(state).append("'");
		db.execSQL(buffer.toString(), new Object[]{vid});
	}
	
	/**
	 * update VideoInfo Info
	 * @param info
	 */
	public void VideoInfoUpdate(VideoDBInfo info){
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuffer buffer = new StringBuffer();
		// Play time and play id go into the text directly, and the other values are bound;
		// duration and from_state are never changed here.
		buffer.append("update ").append(DBDataConstant.TABLE_VIDEO_DATA)
			  .append(" SET ").append(VideoInFoPropertyColumns.VIDEOPLAYTIME)
			  .append("= '").append(info.getVideoPlayTime()).append("',")
			  .append(VideoInFoPropertyColumns.VIDEOALBUMID).append("= ?,")
			  .append(VideoInFoPropertyColumns.VIDEONAME).append("= ?,")
			  .append(VideoInFoPropertyColumns.VIDEOPIC).append("= ?,")
			  .append(VideoInFoPropertyColumns.VIDEOPLAYID)
			  .append("= '").append(info.getVideoId()).append("'")
			  .append(" WHERE ").append(VideoInFoPropertyColumns.VIDEOALBUMID)
			  .append("= ?").append(" AND ")
			  .append(VideoInFoPropertyColumns.FROMSTATE).append("= '").append(info.getFromState())
			  .append("'");
		// The bind array must follow the order of the four ? marks: album id, name and picture for
		// SET, then album id again for WHERE; SET gives the album id the same value it is matched
		// on, so the key stays unchanged.
		db.execSQL(buffer.toString(), new Object[]{info.getVideoAlbumId(), info.getVideoName(),
				info.getVideoPic(), info.getVideoAlbumId()});
	}
	
	/**
	 * update Downloaded Info
	 * @param info
	 */
	public void DownLoadUpdate(DownLoadInfo info){
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuffer buffer = new StringBuffer();
		// Only rows that match the path and still hold the given state are updated, so if the
		// stored state has changed the call updates nothing and raises no error.
		buffer.append("update ").append(DBDataConstant.TABLE_DOWNLOAD)
			  .append(" SET ").append(DownLoadPropertyColumns.DONE)
			  .append("= '").append(info.getDone()).append("'")
			  .append(" WHERE ").append(DownLoadPropertyColumns.PATH)
			  .append("= ?")
			  .append(" AND ").append(DownLoadPropertyColumns.DOWNLOADSTATE)
			  .append("= '").append(info.getDownLoadState()).append("'");
		db.execSQL(buffer.toString(), new Object[]{info.getPath()});
	}
	
	/**
	 * update downLoadDB state according to the path
	 * @param path
	 */
	public void DownLoadUpdateState(String path, int state){
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuffer buffer = new StringBuffer();
		// The path is only half of the key, so every row that shares this path gets the new state,
		// whatever its video name.
		buffer.append("update ").append(DBDataConstant.TABLE_DOWNLOAD)
			  .append(" SET ").append(DownLoadPropertyColumns.DOWNLOADSTATE)
			  .append("= '").append(state).append("'")
			  .append(" WHERE ").append(DownLoadPropertyColumns.PATH)
			  .append("= ?");
		db.execSQL(buffer.toString(), new Object[]{path});
	}
	
	
	/**
	 * update Downloaded DownLoadProgress
	 * @param path
	 * @param progress
	 */
	public void DownLoadUpdateProgress(String path, int progress){
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuffer buffer = new StringBuffer();
		// Progress is an int placed into the text as a quoted literal, e.g. 35 gives progress=
		// '35', and column affinity stores it as integer 35.
		buffer.append("update ").append(DBDataConstant.TABLE_DOWNLOAD).append(" SET ").append(DownLoadPropertyColumns.PROGRESS)
			  .append("= '").append(progress).append("'").append(" WHERE ").append(DownLoadPropertyColumns.PATH)
			  .append("= ?");
		db.execSQL(buffer.toString(), new Object[]{path});
	}
	/**
	 * query DownLoadedInfo from DownLoad table
	 * @param path
	 * @return
	 */
	public DownLoadInfo DownLoadQuery(String path){
		Cursor c = null;
		DownLoadInfo down = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			StringBuffer buffer = new StringBuffer();
			// Columns are selected as path, done, state, progress, name, picture, id and read back
			// by index 0 to 6, so changing this order means changing the getters below.
			buffer.append("SELECT ").append(DownLoadPropertyColumns.PATH).append(",")
				  .append(DownLoadPropertyColumns.DONE).append(",").append(DownLoadPropertyColumns.DOWNLOADSTATE).append(",")
				  .append(DownLoadPropertyColumns.PROGRESS).append(",").append(DownLoadPropertyColumns.VIDEONAME).append(",")
				  .append(DownLoadPropertyColumns.VIDEOPIC).append(",").append(DownLoadPropertyColumns.VIDEOID)
				  .append(" FROM ").append(DBDataConstant.TABLE_DOWNLOAD)
				  .append(" WHERE ").append(DownLoadPropertyColumns.VIDEONAME)
				  .append("= ?");
			// The argument is matched against video_name; if several rows share that name, only
			// the first one the cursor returns is used.
			c = db.rawQuery(buffer.toString(), new String[]{path});
			if (c.moveToNext()) {
				// Index 4 is video_name and index 5 is video_pic, the reverse of the table's
				// column order, and they reach the constructor in that order.
				down = new DownLoadInfo(c.getString(0), c.getLong(1),
						c.getInt(2), c.getInt(3), c.getString(4), c.getString(5), c.getLong(6));
			}
		} catch (Throwable th) {
			// A failure is printed and the method returns null, the same result as when no row
			// matches.
			th.printStackTrace();
		} finally {
			// c is still null when opening the database or running the query threw, so there is
			// nothing to close.
			if (c == null) {
			} else {
				c.close();
			}
		}
		return down;
	}
	/**
	 * query PlayInfo from video table
	 * @param VideoAlbumId
	 * @param state
	 * @return
	 */
	public VideoDBInfo VideoInfoQuery(long VideoAlbumId, int state){
		Cursor c = null;
		VideoDBInfo down = null;
		try {
			StringBuffer buffer = new StringBuffer();
			SQLiteDatabase db = helper.getWritableDatabase();
			// Both values go into the text as quoted literals; a long and an int cannot hold quote
			// characters, e.g. album 42 and state 1 give WHERE video_album_id= '42' AND
			// from_state= '1'.
			buffer.append("SELECT ").append(VideoInFoPropertyColumns.VIDEONAME).append(",")
				  .append(VideoInFoPropertyColumns.VIDEOALBUMID).append(",").append(VideoInFoPropertyColumns.VIDEOPLAYID).append(",")
				  .append(VideoInFoPropertyColumns.VIDEOPLAYTIME).append(",").append(VideoInFoPropertyColumns.FROMSTATE).append(",")
				  .append(VideoInFoPropertyColumns.VIDEOPIC).append(",").append(VideoInFoPropertyColumns.DURATION).
				  append(" FROM ").append(DBDataConstant.TABLE_VIDEO_DATA).append(" WHERE ").append(VideoInFoPropertyColumns.VIDEOALBUMID)
				  .append("= '").append(VideoAlbumId).append("'").append(" AND ").append(VideoInFoPropertyColumns.FROMSTATE).append("= '").append(state).append("'");
			c = db.rawQuery(buffer.toString(), null);
			if (c.moveToNext()) {
				// getString(1) reads the integer album id back as text, e.g. 42 becomes "42", to
				// fit VideoDBInfo's String field.
				down = new VideoDBInfo(c.getString(0), c.getString(1), c.getLong(2), c.getLong(3), c.getInt(4), c.getString(5), c.getLong(6));
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return down;
	}
	public void deleteAll(String path,Long progress){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM info WHERE path=? ",new Object[]{path});
	}
	
	public void deleteUndone(String path){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM info WHERE path=? ",new Object[]{path});
	}
	public List<String> queryUndone(){
		Cursor c = null;
		List<String> pathList = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			c = db.rawQuery("SELECT DISTINCT path FROM info", null);
			// Each distinct path appears once; no rows gives an empty list, but a failure before
			// this line leaves the result null.
			pathList = new ArrayList<String>();
			while (c.moveToNext()) {
				pathList.add(c.getString(0));
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return pathList;
	}
	
	/**
	 * query All download info
	 * @return
	 */
	public List<DownLoadInfo> queryAllInfo(){
		Cursor c = null;
		DownLoadInfo info = null;
		List<DownLoadInfo> infoList = null;
		
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// The list is made before the query runs, so a failure while reading rows returns the
			// rows read so far, while a failure opening the database returns null.
			infoList = new ArrayList<DownLoadInfo>();
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT ").append(DownLoadPropertyColumns.PATH).append(",")
				  .append(DownLoadPropertyColumns.DONE).append(",").append(DownLoadPropertyColumns.DOWNLOADSTATE).append(",")
				  .append(DownLoadPropertyColumns.PROGRESS).append(",").append(DownLoadPropertyColumns.VIDEONAME).append(",")
				  .append(DownLoadPropertyColumns.VIDEOPIC).append(",").append(DownLoadPropertyColumns.VIDEOID)
				  .append(" FROM ").append(DBDataConstant.TABLE_DOWNLOAD);
			// There is no ORDER BY, so the list follows whatever row order SQLite returns.
			c = db.rawQuery(buffer.toString(), null);
			if (c == null) {
			} else {
				while (c.moveToNext()) {
					info = new DownLoadInfo(c.getString(0), c.getLong(1), c.getInt(2),
							c.getInt(3), c.getString(4), c.getString(5), c.getLong(6));
					infoList.add(info);
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (c == null) {
			} else {
				c.close();
			}
		}
		return infoList;
		
	}
	
	/**
	 * query PlayHistory info from VideoDB
	 * @return
	 */
	public List<VideoDBInfo> queryPlayHistoryInfo() {
		Cursor c = null;
		VideoDBInfo info = null;
		List<VideoDBInfo> infoList = null;
		try {
			// All video rows are read and from_state, index 4, is checked per row, so the cost
			// grows with the whole table, not just the matching rows.
			SQLiteDatabase db = helper.getWritableDatabase();
			infoList = new ArrayList<VideoDBInfo>();
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT ").append(VideoInFoPropertyColumns.VIDEONAME).append(",")
				  .append(VideoInFoPropertyColumns.VIDEOALBUMID).append(",").append(VideoInFoPropertyColumns.VIDEOPLAYID).append(",")
				  .append(VideoInFoPropertyColumns.VIDEOPLAYTIME).append(",").append(VideoInFoPropertyColumns.FROMSTATE).append(",")
				  .append(VideoInFoPropertyColumns.VIDEOPIC).append(",").append(VideoInFoPropertyColumns.DURATION)
				  .append(" FROM ").append(DBDataConstant.TABLE_VIDEO_DATA);
			c = db.rawQuery(buffer.toString(), null);
			if (c != null) {
				while (c.moveToNext()) {
					// from_state 1 marks a play history record
					if (c.getInt(4) == 1){
						info = new VideoDBInfo(c.getString(0), c.getString(1), c.getLong(2), c.getLong(3), c.getInt(4), c.getString(5), c.getLong(6));
						infoList.add(info);
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return infoList;
	}
	/**
	 * query Video Collect info from VideoDB
	 * @return
	 */
	public List<VideoDBInfo> queryVideoCollectInfo() {
		Cursor c = null;
		VideoDBInfo info = null;
		List<VideoDBInfo> infoList = null;

		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Same column order and indexes as queryPlayHistoryInfo; only the state value in the
			// filter differs.
			infoList = new ArrayList<VideoDBInfo>();
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT ").append(VideoInFoPropertyColumns.VIDEONAME).append(",")
				  .append(VideoInFoPropertyColumns.VIDEOALBUMID).append(",").append(VideoInFoPropertyColumns.VIDEOPLAYID).append(",")
				  .append(VideoInFoPropertyColumns.VIDEOPLAYTIME).append(",").append(VideoInFoPropertyColumns.FROMSTATE).append(",")
				  .append(VideoInFoPropertyColumns.VIDEOPIC).append(",").append(VideoInFoPropertyColumns.DURATION)
				  .append(" FROM ").append(DBDataConstant.TABLE_VIDEO_DATA);
			c = db.rawQuery(buffer.toString(), null);
			if (c != null) {
				while (c.moveToNext()) {
					// from_state 0 marks a collected video
					if (c.getInt(4) == 0){
						info = new VideoDBInfo(c.getString(0), c.getString(1), c.getLong(2), c.getLong(3), c.getInt(4), c.getString(5), c.getLong(6));
						infoList.add(info);
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return infoList;
	}
	
	/**
	 * query all DownLoaded info
	 * @return
	 */
	public List<DownLoadInfo> queryDownLoadedInfo() {
		Cursor c = null;
		DownLoadInfo info = null;
		List<DownLoadInfo> infoList = null;
		try {
			// Every download row is read, and downLoadState at index 2 decides which rows are
			// kept.
			SQLiteDatabase db = helper.getWritableDatabase();
			infoList = new ArrayList<DownLoadInfo>();
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT ").append(DownLoadPropertyColumns.PATH).append(",")
				  .append(DownLoadPropertyColumns.DONE).append(",").append(DownLoadPropertyColumns.DOWNLOADSTATE).append(",")
				  .append(DownLoadPropertyColumns.PROGRESS).append(",").append(DownLoadPropertyColumns.VIDEONAME).append(",")
				  .append(DownLoadPropertyColumns.VIDEOPIC).append(",").append(DownLoadPropertyColumns.VIDEOID)
				  .append(" FROM ").append(DBDataConstant.TABLE_DOWNLOAD);
			c = db.rawQuery(buffer.toString(), null);
			if (c != null) {
				while (c.moveToNext()) {
					// download state 2 marks a finished download
					if (c.getInt(2) == 2) {
						info = new DownLoadInfo(c.getString(0), c.getLong(1),
								c.getInt(2), c.getInt(3), c.getString(4), c.getString(5), c.getLong(6));
						infoList.add(info);
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return infoList;
	}
	/**
	 * query all downloading info
	 * @return
	 */
	public List<DownLoadInfo> queryDownLoadingInfo() {
		Cursor c = null;
		DownLoadInfo info = null;
		List<DownLoadInfo> infoList = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT ").append(DownLoadPropertyColumns.PATH).append(",")
				  .append(DownLoadPropertyColumns.DONE).append(",").append(DownLoadPropertyColumns.DOWNLOADSTATE).append(",")
				  .append(DownLoadPropertyColumns.PROGRESS).append(",").append(DownLoadPropertyColumns.VIDEONAME).append(",")
				  .append(DownLoadPropertyColumns.VIDEOPIC).append(",").append(DownLoadPropertyColumns.VIDEOID)
				  .append(" FROM ").append(DBDataConstant.TABLE_DOWNLOAD);
			c = db.rawQuery(buffer.toString(), null);
			// Unlike queryAllInfo, the list is made after rawQuery, so a failing query returns
			// null rather than an empty list.
			infoList = new ArrayList<DownLoadInfo>();
			if (c == null) {
			} else {
				while (c.moveToNext()) {
					// download state 1 marks a running download
					if (c.getInt(2) == 1) {
						info = new DownLoadInfo(c.getString(0), c.getLong(1),
								c.getInt(2), c.getInt(3), c.getString(4), c.getString(5), c.getLong(6));
						infoList.add(info);
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			// Closing here also covers the case where building a DownLoadInfo threw partway
			// through the rows.
			if (c == null) {
			} else {
				c.close();
			}
		}
		return infoList;
	}
}
