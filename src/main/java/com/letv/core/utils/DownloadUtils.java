/*
 * Resolves the directory for downloaded video files and builds .mp4 file paths inside it. The
 * directory comes from stored preferences with a fallback constant and is created when absent; the
 * file getters return null while the SD card is unavailable.
 */
package com.letv.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.letv.core.constant.DownloadConstant;
import com.letv.core.db.PreferencesManager;

import java.io.File;

public class DownloadUtils {

	private static final String PUSH = "push";

	public static File getDownloadDir(Context context) {
		File dir = new File(getDownloadLocation(context));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	/**
	 * Reads download_location from the private push preferences file, using the default directory
	 * only when the key is absent.
	 */
	public static String getDownloadLocation(Context context) {
	    return context.getSharedPreferences(PUSH, Context.MODE_PRIVATE)
	            .getString("download_location",DownloadConstant.DOWNLOAD_LOCATION_DIR);
	}

	/**
	 * 获取已选存放位置，如无此路径，则重新创建
	 */
	public static File getDownloadDir() {
		// This overload reads from PreferencesManager rather than the push file, and also falls
		// back when the stored value is null or empty.
		String dest = PreferencesManager.getInstance().getDownloadLocation();
		if (TextUtils.isEmpty(dest)) {
			dest = DownloadConstant.DOWNLOAD_LOCATION_DIR;
		}
		File downloadLocation = new File(dest);
		if (!downloadLocation.exists()) {
			downloadLocation.mkdirs();
		}
		return downloadLocation;
	}

	public static File getCurrentDownloadFile(long id) {
		File file = null;
		if (StoreUtils.isSdcardAvailable()) {
			File dir = getDownloadDir();
			if (dir != null) {
				file = new File(dir, createFileName(id));
			}
		}
		return file;
	}
	
	/**
	 * 根据id获取文件
	 * @param id
	 * @return
	 */
	public static File getDownloadFile(long id) {
		if (StoreUtils.isSdcardAvailable()) {
			// The file sits in the download directory, e.g. id 42 gives "42.mp4".
			return new File(getDownloadDir(), createFileName(id));
		}
		return null;
	}
	
	/**
	 * @param streamId
	 * @param definitionId
	 * @return
	 */
	public static File getDownloadFile(int streamId,float definitionId) {
		if (StoreUtils.isSdcardAvailable()) {
			return new File(getDownloadDir(), createFileName(streamId,definitionId));
		}
		return null;
	}

	private static String createFileName(int streamId,float definitionId) {
		// Example: streamId 3 and definitionId 1.5f give "3_1.5.mp4"; a whole value such as 2f
		// prints as "2.0", giving "3_2.0.mp4".
		return (streamId+"_"+definitionId).trim() + ".mp4";
	}
	
	public static String createFileName(long id) {
		return (id + "").trim() + ".mp4";
	}

	enum State {
		ERROR, CLOSE
	}

}
