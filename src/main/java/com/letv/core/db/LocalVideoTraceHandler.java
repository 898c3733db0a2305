/*
 * Keeps one record per local video file, with its last playback position, in the table behind
 * LetvContentProvider.URI_LOCALVIDEOTRACE, and makes every read and write through the Context's
 * ContentResolver. The file path in c_path is the key: addLocalVideo checks hasLocalVideoPath,
 * then either inserts a full row or rewrites the matching row through updateByTitle.
 * updateVideoPosition changes only c_position. The two list readers turn cursor rows back into
 * DownloadLocalVideoItemBean objects. Apart from the Context, the handler holds no state, so its
 * methods can be called in any order.
 */
package com.letv.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.letv.core.bean.DownloadLocalVideoItemBean;
import com.letv.core.utils.LetvTools;
import com.letv.core.utils.LogInfo;

import java.util.ArrayList;

public class LocalVideoTraceHandler {
	
	/**
	 * Used only to reach a ContentResolver; every method goes through it.
	 */
	private Context mContext;
	
	public LocalVideoTraceHandler(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns the stored c_position for the path, or -1 when no cursor comes back or no row
	 * matches; if several rows share the path, only the first is read.
	 */
	public long getPlayPosition(String path) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					LetvContentProvider.URI_LOCALVIDEOTRACE,
					new String[] { "c_position" },
					"c_path" + "= ?", new String[] { path }, null);
			if(cursor == null ||!cursor.moveToNext()) {
				return -1;
			}
			return cursor.getLong(cursor.getColumnIndex("c_position"));
		} finally {
			// Runs after both the early -1 return and the normal return, so the cursor reaches
			// closeCursor on every exit.
			LetvTools.closeCursor(cursor);
		}
		
	}


	/**
	 * 插入或者更新一个本地文件,如果已经存在该文件则更新,否则插入
	 * @param bean
	 */
	public void addLocalVideo(DownloadLocalVideoItemBean bean) {
		// Existence is judged by path, so a second file with the same title gets its own row.
		if(!hasLocalVideoPath(bean.getPath())){
			LogInfo.log("pathToTitle", "insert = "+bean.toString());
			// A new row copies every bean field, including its current position, so a bean with
			// position 0 starts the row at 0.
			ContentValues values = new ContentValues();
			values.put("c_title", bean.getTitle());
			values.put("c_path", bean.getPath());
			values.put("c_position", bean.getPosition());
			values.put("c_createtime", bean.getFileDate());
			values.put("c_filesize", bean.getFileSize());
			values.put("c_timelength", bean.getFileDuration());
			
			values.put("c_video_w_h", bean.getVideo_W_H());
			values.put("c_video_type", bean.getVideoType());
			mContext.getContentResolver().insert(
					LetvContentProvider.URI_LOCALVIDEOTRACE, values);
		}else{
			LogInfo.log("pathToTitle", "updateByTitle = "+bean.toString());
			// The boolean result is ignored here, so a failed update shows up only as a printed
			// stack trace.
			updateByTitle(bean);
		}
	}
	
	/**
	 * 根据path更新视频相关数据
	 * @param bean
	 * @return
	 */
	private boolean updateByTitle(DownloadLocalVideoItemBean bean){
		// A null bean yields false without any provider call.
		if(bean == null)
			return false;
		try {
			ContentValues values = new ContentValues();
			values.put("c_title", bean.getTitle());
			values.put("c_path", bean.getPath());
			values.put("c_position", bean.getPosition());
			values.put("c_createtime", bean.getFileDate());
			values.put("c_filesize", bean.getFileSize());
			values.put("c_timelength", bean.getFileDuration());
			values.put("c_video_w_h", bean.getVideo_W_H());
			values.put("c_video_type", bean.getVideoType());
			// Only the row whose path matches is rewritten.
			mContext.getContentResolver().update(LetvContentProvider.URI_LOCALVIDEOTRACE,
					values, "c_path" + "=?",
					new String[] { bean.getPath() });
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception raised while building the values or updating is caught here and turned
			// into false.
			return false;
		}
		return true;
	}

	private boolean hasLocalVideoPath(String path){
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(LetvContentProvider.URI_LOCALVIDEOTRACE, null,
					"c_path" + "=?",
					new String[] { path }, null);
			// Only the row count is used; the null projection asks for all columns, but none are
			// read.
			return cursor != null && cursor.getCount() > 0;
		} finally{
			LetvTools.closeCursor(cursor);
		}
	}
	
	/**
	 * 根据title判断是不是有这个记录
	 * @param bean
	 * @return
	 */
	public boolean hasLocalVideo(DownloadLocalVideoItemBean bean){
		// Unlike hasLocalVideoPath, this matches on c_title, so two files with the same title at
		// different paths both count as present; addLocalVideo does not rely on this check.
		if(bean == null)
			return false;
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(LetvContentProvider.URI_LOCALVIDEOTRACE, null,
					"c_title" + "=?",
					new String[] { bean.getTitle() }, null);
			if (cursor == null) {
				return false;
			}
			int count = cursor.getCount();
			return count > 0;
		} finally{
			LetvTools.closeCursor(cursor);
		}
	}


	/**
	 * 批量插入本地文件
	 * @param list
	 */
	public void addLocalVideo(ArrayList<DownloadLocalVideoItemBean> list){
		// Each element gets its own existence query and then an insert or update, with no shared
		// transaction; a null list throws NullPointerException at size().
		for (int i = 0; i < list.size(); i++) {
			addLocalVideo(list.get(i));
		}
	}

	/**
	 * 更新某个文件的播放位置
	 * @param path
	 * @param position
	 */
	public void updateVideoPosition(String path, long position){
		ContentValues values = new ContentValues();
		// Writes only c_position; if no row has this path, the update matches nothing and no row
		// is created.
		values.put("c_position", position);
		mContext.getContentResolver().update(LetvContentProvider.URI_LOCALVIDEOTRACE,
				values, "c_path" + "=?",
				new String[] { path });
	}

	/**
	 * 批量更新文件的播放位置
	 * @param list
	 */
	public void updateVideoPosition(ArrayList<DownloadLocalVideoItemBean> list){
		for (int i = 0; i < list.size(); i++) {
			updateVideoPosition(list.get(i).getPath(), list.get(i).getPosition());
		}
	}
	
	/**
	 * 获取播放过的视频列表
	 * @return
	 */
	public ArrayList<DownloadLocalVideoItemBean> getLocalVideoHasPosition(){
		
		ArrayList<DownloadLocalVideoItemBean> list = new ArrayList<DownloadLocalVideoItemBean>();
		DownloadLocalVideoItemBean bean_Duration;
		Cursor query = null;
		try {
			// Rows whose position is -1000 or 0 are left out; for example, rows at 0, -1000 and
			// 5000 return only the 5000 row, and the null sort order leaves ordering to the
			// provider.
			query= mContext.getContentResolver().query(LetvContentProvider.URI_LOCALVIDEOTRACE, null, 
					"c_position" +" not in(?,?)", 
					new String[]{"-1000","0"}, 
					null);
			if (query != null) {
				while (query.moveToNext()) {
					bean_Duration = new DownloadLocalVideoItemBean();
					bean_Duration.setFileDate(query.getLong(query.getColumnIndex("c_createtime")));
					bean_Duration.setFileDuration(query.getLong(query.getColumnIndex("c_timelength")));
					bean_Duration.setFileSize(query.getLong(query.getColumnIndex("c_filesize")));
					bean_Duration.setPath(query.getString(query.getColumnIndex("c_path")));
					bean_Duration.setPosition(query.getLong(query.getColumnIndex("c_position")));
					bean_Duration.setTitle(query.getString(query.getColumnIndex("c_title")));
					bean_Duration.setVideo_W_H(query.getString(query.getColumnIndex("c_video_w_h")));
					bean_Duration.setVideoType(query.getString(query.getColumnIndex("c_video_type")));
					list.add(bean_Duration);
				}
			}
		} finally {
			LetvTools.closeCursor(query);
		}
		return list;
	}
	
	/**
	 * 获取本地所有的文件(已在本地数据库中存在的文件)
	 * @return
	 */
	public ArrayList<DownloadLocalVideoItemBean> getLocalVideoList(){
		
		ArrayList<DownloadLocalVideoItemBean> list = new ArrayList<DownloadLocalVideoItemBean>();
		DownloadLocalVideoItemBean bean_Duration;
		Cursor query = null;
		try {
			// With no selection, every row the provider returns becomes a bean, whatever its
			// position, mapped field by field as in getLocalVideoHasPosition.
			query= mContext.getContentResolver().query(LetvContentProvider.URI_LOCALVIDEOTRACE, null, null, null, null);
			if (query != null) {
				while (query.moveToNext()) {
					bean_Duration = new DownloadLocalVideoItemBean();
					bean_Duration.setFileDate(query.getLong(query.getColumnIndex("c_createtime")));
					bean_Duration.setFileDuration(query.getLong(query.getColumnIndex("c_timelength")));
					bean_Duration.setFileSize(query.getLong(query.getColumnIndex("c_filesize")));
					bean_Duration.setPath(query.getString(query.getColumnIndex("c_path")));
					bean_Duration.setPosition(query.getLong(query.getColumnIndex("c_position")));
					bean_Duration.setTitle(query.getString(query.getColumnIndex("c_title")));
					bean_Duration.setVideo_W_H(query.getString(query.getColumnIndex("c_video_w_h")));
					bean_Duration.setVideoType(query.getString(query.getColumnIndex("c_video_type")));
					list.add(bean_Duration);
				}
			}
		} finally {
			LetvTools.closeCursor(query);
		}
		return list;
	}


	/**
	 * 批量删除
	 * @param list
	 */
	public void delLocalVideoItem(ArrayList<DownloadLocalVideoItemBean> list){
		for (int i = 0; i < list.size(); i++) {
			delLocalVideoItem(list.get(i));
		}
	}
	/**
	 * 根据bean对象删除文件记录
	 * @param bean
	 */
	public void delLocalVideoItem(DownloadLocalVideoItemBean bean){
		// Deletion goes by the bean's path alone; a null bean throws NullPointerException.
		delLocalVideoItem(bean.getPath());
	}
	
	/**
	 * 根据路径删除本地记录
	 * @param path
	 */
	public void delLocalVideoItem(String path){
		// Removes every row with this path; a path with no rows deletes nothing.
		mContext.getContentResolver().delete(LetvContentProvider.URI_LOCALVIDEOTRACE, "c_path" + "=?",
				new String[] { path });
	}


	/**
	 * 删除所有
	 */
	public void delLocalVideoAll(){
		// Passes no selection or arguments, so the delete request carries no row filter.
		mContext.getContentResolver().delete(LetvContentProvider.URI_LOCALVIDEOTRACE, null,null);
	}

}
