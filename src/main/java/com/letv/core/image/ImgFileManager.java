/*
 * Stores and reads raw image bytes as files in the bitmap cache folder, one file per URL, named by
 * the MD5 hash of the URL plus .img. saveImage and getBitmapPath create the folder when needed,
 * while getImage only reads and returns null for a missing or unreadable file. The folder path is
 * looked up once and kept in a static field.
 */
package com.letv.core.image;

import android.content.Context;
import android.text.TextUtils;

import com.letv.core.utils.FileUtils;
import com.letv.core.utils.MD5;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**<pre>
 * 功能说明：图片缓存文件的存取操作
 * </pre>
 */
public class ImgFileManager {

	/**
	 * Empty until first use. After that it holds the folder path, always ending in a slash.
	 */
	private static String foldPath = "";

	private static String getFolder(Context context) {
		if (TextUtils.isEmpty(foldPath)) {
			foldPath = FileUtils.getBitmapCachePath(context);
			// File names are appended directly to this path, so a trailing slash is added; a cache
			// path of .../cache becomes .../cache/.
			if (!foldPath.endsWith("/")) {
				foldPath = foldPath + "/";
			}
		}
		return foldPath;
	}

	/**
	 * <p>
	 * 功能说明：存取图片
	 * </p>
	 * <p>
	 * 参数、返回值说明：
	 * 
	 * @param url
	 *            url地址
	 * @param bytes
	 *            图片数据
	 *            </p>
	 */
	public static void saveImage(Context context, String url, byte[] bytes) {
		String folder = getFolder(context);
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// This uses the same naming rule as getImage and getBitmapPath, so all three agree on
		// where a URL's image is stored.
		File file = new File(folder + MD5.MD5Encode(url) + ".img");

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write or close deletes the file, so a partial image is not read back later.
			file.delete();
		} finally {
			try {
				if (bos != null) {
					bos.flush();
					bos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}
		}
	}

	/**
	 * <p>
	 * 功能说明：从存取点获取图片
	 * </p>
	 */
	public static byte[] getImage(Context context, String url) {
		byte[] bytes = null;
		String mStr = getFolder(context) + MD5.MD5Encode(url) + ".img";

		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try {
			File file = new File(mStr);
			// A missing file returns null, the same result a caller gets when reading fails.
			if (file.exists() == false) {
				return null;
			}
			fis = new FileInputStream(file);
			bos = new ByteArrayOutputStream();
			// The file is read in 1024-byte chunks. i is the count actually read, so only that
			// many bytes are copied from the last, partly filled chunk.
			byte[] in = new byte[1024];
			int i = -1;
			while ((i = fis.read(in)) != -1) {
				bos.write(in, 0, i);
			}
			bytes = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	/**
	 * The path is returned whether or not the file exists; only the folder is created.
	 */
	public static String getBitmapPath(Context context, String url) {
		String folder = getFolder(context);
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return folder + MD5.MD5Encode(url) + ".img";
	}
}
