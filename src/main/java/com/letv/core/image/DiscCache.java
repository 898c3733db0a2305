/*
 * Stores and decodes image bytes on local storage through a DiskLruCache in the app's bitmap cache
 * directory, keyed by the MD5 of each URL. Reads try the LRU cache first and fall back to files
 * kept by ImgFileManager. Network loads stream straight into a cache editor and then decode from
 * disk; when no editor is available, they download into memory and save through ImgFileManager
 * instead. Video thumbnails are built locally and written back as PNG. Decoding uses the
 * BitmapConfig width and height when a config is given, otherwise the default sampled decode.
 */
package com.letv.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import com.letv.core.image.DiskLruCache.Editor;
import com.letv.core.image.DiskLruCache.Snapshot;
import com.letv.core.image.ImageDownloader.BitmapConfig;
import com.letv.core.utils.FileUtils;
import com.letv.core.utils.LetvThumbnailUtils;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.MD5;
import com.media.NativeThumbnail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DiscCache {
	private Context mContext;

	private final DiskLruCache mDiskLruCache;
	/**
	 * Disk budget passed to the LRU cache: 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	private static final int MAX = 50 * 1024 * 1024;

	public DiscCache(Context context) {
		mContext = context;
		String path = FileUtils.getBitmapCachePath(mContext);
		File file = new File(path);
		LogInfo.log("zhuqiao", "pic cache:" + file.getAbsolutePath());
		// The directory is created before open so the cache has somewhere to write; entries below
		// are only read and written at value index 0.
		if (!file.exists()) {
			file.mkdirs();
		}
		mDiskLruCache = DiskLruCache.open(file, 1, 1, MAX);
	}

	public Bitmap getThumbnailBitmap(String url, BitmapConfig config) {
		Bitmap bitmap = getBitmapFromDisk(url, config);
		LogInfo.log("DiscCache",
				"getThumbnailBitmap local bitmap : " + bitmap);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			// Thumbnail generation runs only on a disk miss: LetvThumbnailUtils first, then the
			// native extractor if that yields nothing.
			bitmap = LetvThumbnailUtils.getThumbnailBitmap(url);
			LogInfo.log("DiscCache", "getThumbnailBitmap bitmap : " + bitmap);
			if (bitmap == null) {
				NativeThumbnail thumb = new NativeThumbnail(url);
				// The native fallback requests a 96 x 96 thumbnail.
				bitmap = thumb.getVideoThumbnail(96, 96, 10);
			}
			if (bitmap != null) {
				// save bitmap to disk
				Editor editor;
				// Uses the same MD5 key that getBitmapFromDisk looks up, so the next request is
				// served from disk. A null editor skips the write, but the bitmap is still
				// returned.
				editor = mDiskLruCache.edit(MD5.MD5Encode(url));
				if (editor != null) {
					OutputStream outputStream = editor.newOutputStream(0);
					bitmap.compress(CompressFormat.PNG, 100, outputStream);
					outputStream.close();
					editor.commit();
				}
			}
		} catch (Exception e) {
			// Any failure while saving is only printed, and the thumbnail already built is still
			// returned.
			e.printStackTrace();
		}

		return bitmap;
	}

	public Bitmap getBitmapFromNetwork(String url, BitmapConfig config) {
		try {
			// The download writes straight into the entry's stream; commit publishes it only on
			// success, and abort discards a partial file.
			Editor editor = mDiskLruCache.edit(MD5.MD5Encode(url));
			if (editor != null) {
				boolean downloadState = DownloaderFromHttp.download(url,
						editor.newOutputStream(0));
				if (downloadState) {
					editor.commit();
				} else {
					editor.abort();
				}
			} else {
				// With no editor for this key, the bytes are fetched into memory and stored
				// through ImgFileManager instead.
				return getBitmapFromNetworkWithoutLru(url, config);
			}
			// Reads back what was just committed so network images go through the same decode and
			// fallback path as cached ones.
			return getBitmapFromDisk(url, config);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public Bitmap getBitmapFromNetworkWithoutLru(String url, BitmapConfig config) {

		// The whole image is held in memory. A failed or empty download returns null and nothing
		// is saved.
		byte[] somes = DownloaderFromHttp.download(url);
		if (somes != null && somes.length > 0) {
			ImgFileManager.saveImage(mContext, url,somes);
		} else {
			return null;
		}

		if (config != null) {
			return BitmapDecoder.decodeSampledBitmapFromByteArray(somes, 0,
					somes.length, config.width, config.height);
		} else {
			return BitmapDecoder.decodeSampledBitmapFromByteArray(somes, 0,
					somes.length);
		}
	}

	public Bitmap getBitmapFromDisk(String url, BitmapConfig config) {
		// 获取到url 对应的文件
		Snapshot snapshot = null;
		try {
			// A lookup IOException is printed and treated as a miss, which falls through to
			// ImgFileManager below.
			snapshot = mDiskLruCache.get(MD5.MD5Encode(url));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (snapshot != null) {
			FileInputStream fileInputStream = null;
			ByteArrayOutputStream swapstream = null;

			try {
				// The snapshot stream is expected to be a FileInputStream. A null stream falls
				// through to the ImgFileManager lookup.
				fileInputStream = (FileInputStream) snapshot.getInputStream(0);
				if (fileInputStream != null) {
					swapstream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];

					int len = 0;
					// Copies the entire entry into memory 1024 bytes at a time, because the
					// decoder works on a byte array.
					while ((len = fileInputStream.read(buffer)) != -1) {
						swapstream.write(buffer, 0, len);
					}
					byte[] byteArray = swapstream.toByteArray();
					if (byteArray != null) {
						if (config != null) {
							return BitmapDecoder.decodeSampledBitmapFromByteArray(byteArray,
									0, byteArray.length, config.width, config.height);
						} else {
							return BitmapDecoder.decodeSampledBitmapFromByteArray(byteArray,
									0, byteArray.length);
						}
					} else {
						return null;
					}
				}
				return getBitmapFromDiskWithoutLru(url, config);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (swapstream != null) {
					try {
						swapstream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} else { // diskLruCache 中不存在文件，再去 ImgFileManager 中搜索一下
			return getBitmapFromDiskWithoutLru(url, config);
		}
	}

	/**
	 * Second-tier lookup for images saved by ImgFileManager, used when the LRU cache has no entry
	 * or no stream.
	 */
	public Bitmap getBitmapFromDiskWithoutLru(String url, BitmapConfig config) {
		byte[] image = ImgFileManager.getImage(mContext, url);
		if (image != null) {
			if (config != null) {
				return BitmapDecoder.decodeSampledBitmapFromByteArray(image, 0,
						image.length, config.width, config.height);
			} else {
				return BitmapDecoder.decodeSampledBitmapFromByteArray(image, 0,
						image.length);
			}

		} else {
			return null;
		}
	}

	/**
	 * Asks the LRU cache to flush; errors are only printed.
	 */
	public void fluchCache() {
		if (mDiskLruCache != null) {
			try {
				mDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the LRU cache; failures are printed rather than thrown.
	 */
	public void closeCache() {
		if (mDiskLruCache != null) {
			try {
				mDiskLruCache.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
