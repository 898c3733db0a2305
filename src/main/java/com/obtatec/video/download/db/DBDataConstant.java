/*
 * Holds the table names, column names and CREATE TABLE statements for two SQLite tables: one row
 * per download and one per video record. The nested column classes supply the names that both
 * table statements are built from, so renaming a constant changes the schema and every query that
 * uses that constant. The statement strings are built once, when the class is loaded, and the open
 * helper runs them when the database is first created.
 */
package com.obtatec.video.download.db;

/**
* Description: define table name and column name for the app
*/
public class DBDataConstant {

	/**
	 * Download rows are keyed by path and video name together, so inserting the same pair twice
	 * fails with a constraint error rather than adding a second row.
	 */
	public static final String TABLE_DOWNLOAD = "download_info";
	/**
	 * Video rows are keyed by album id plus from_state, so an album can have one row for each
	 * state value, e.g. album 42 once with state 0 and once with state 1.
	 */
	public static final String TABLE_VIDEO_DATA = "video_info";
    // create download info table sql
	public static final String CREATE_DOWNLOAD_OPERATION_SQL = "CREATE TABLE "+TABLE_DOWNLOAD
			+" ("
			+DownLoadPropertyColumns.PATH + " varchar(1024), "
			+DownLoadPropertyColumns.DONE + " integer , "
			+DownLoadPropertyColumns.DOWNLOADSTATE + " integer , "
			+DownLoadPropertyColumns.PROGRESS + " integer , "
			+DownLoadPropertyColumns.VIDEOPIC + " varchar(1024), "
			+DownLoadPropertyColumns.VIDEONAME + " varchar(1024), "
			+DownLoadPropertyColumns.VIDEOID + " integer , "
			+" primary key"+"("
	        +DownLoadPropertyColumns.PATH+","
			+DownLoadPropertyColumns.VIDEONAME
			+")"
			+")";
    // create video info table sql
	public static final String CREATE_VIDEOINFO_OPERATION_SQL = "CREATE TABLE "+TABLE_VIDEO_DATA
			+" ("
			+VideoInFoPropertyColumns.VIDEONAME + " varchar(1024) , "
			+VideoInFoPropertyColumns.VIDEOALBUMID + " integer , "
			+VideoInFoPropertyColumns.VIDEOPLAYID + " integer , "
			+VideoInFoPropertyColumns.VIDEOPLAYTIME + " integer ,"
			+VideoInFoPropertyColumns.FROMSTATE + " integer ,"
			+VideoInFoPropertyColumns.VIDEOPIC + " varchar(1024), "
			+VideoInFoPropertyColumns.DURATION + " integer ,"
			+" primary key"+"("
	        +VideoInFoPropertyColumns.VIDEOALBUMID+","
	        +VideoInFoPropertyColumns.FROMSTATE
			+")"
			+")";
    // download info table property for column define
	public static class DownLoadPropertyColumns {

		/**
		 * Together with VIDEONAME, this column forms the primary key of the download table.
		 */
		public static final String PATH = "path";
		public static final String DONE = "done";
		public static final String DOWNLOADSTATE = "downLoadState";
		public static final String PROGRESS = "progress";
		/**
		 * These two strings equal the video table's picture and name columns, but the tables are
		 * separate and nothing links their rows.
		 */
		public static final String VIDEOPIC = "video_pic";
		public static final String VIDEONAME = "video_name";
		public static final String VIDEOID = "video_id";
	}
    // video info table property for column define
	public static class VideoInFoPropertyColumns {

		public static final String VIDEONAME = "video_name";
		public static final String VIDEOALBUMID = "video_album_id";
		/**
		 * The Java name and the stored column name differ, so SQL text must use this constant's
		 * value, video_vid.
		 */
		public static final String VIDEOPLAYID = "video_vid";
		public static final String VIDEOPLAYTIME = "video_play_time";
		public static final String FROMSTATE = "from_state";
		public static final String VIDEOPIC = "video_pic";
		/**
		 * The column name carries a video_ prefix that the constant name lacks.
		 */
		public static final String DURATION = "video_duration";
	}

}
