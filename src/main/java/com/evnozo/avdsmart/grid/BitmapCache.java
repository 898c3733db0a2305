/*
 * Keeps decoded bitmaps in one shared weak map keyed by URL, with PNG copies in a Cache folder on
 * external storage. isCached checks the map first. On a miss it reads the file named after the
 * key, decodes it and puts it back in memory without rewriting it. put, and store with writeToDisk
 * true, compress the bitmap to that file before adding it to the map, so an entry dropped from
 * memory can return from disk on the next check.
 */
package com.evnozo.avdsmart.grid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

public class BitmapCache extends WeakHashMap{
	/**
	 * Created when the class loads; the private constructor means every caller shares this one
	 * map.
	 */
	private static BitmapCache instance = new BitmapCache();
	private BitmapCache(){
		
	}
	
	public static BitmapCache getInstance(){
		return instance;
	}
	
	private String cacheDirectory(){
		// When external storage is not mounted the path stays empty, so the directory becomes
		// "/Cache" at the filesystem root.
		String storagePath = "";
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
			storagePath = Environment.getExternalStorageDirectory().toString();
		}

		String cache = storagePath + "/Cache";
		
		File cacheDirectory = new File(cache);
		
		if (!cacheDirectory.exists()){
            cacheDirectory.mkdirs();
        }

		return cache;
	}
	
	private String toCacheFileName(String url){
		return url.replaceAll(":", "_").replaceAll("//", "_").replaceAll("/", "_").replaceAll("=", "_").replaceAll(",", "_").replaceAll("&", "_");
	}

	/**
	 * Returns true only when the file decodes to a bitmap, which is then placed in memory.
	 */
	private boolean loadFromFile(File file, String key){
		FileInputStream stream = null;
		boolean success = true;
		
		try {
			stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			success= false;
			e.printStackTrace();
		}
		
		byte[] data = readStream(stream);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		
		if (bitmap != null){
			// Passing false keeps the reload from writing the same PNG back to disk.
			store(key, bitmap, false);
		}else{
			return false;
		}
		return success;
	}
	
	private byte[] readStream(InputStream stream) {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		
		while (len != -1) {
			try {
				len = stream.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (len != -1){
                outstream.write(buffer, 0, len);
            }
		}

		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return outstream.toByteArray();
	}
	
	private boolean loadFromDisk(String key){
		String name = toCacheFileName(key);
		String cacheDir = cacheDirectory();
		File file = new File(cacheDir, name);
		
		if (file.exists()){
            return loadFromFile(file, key);
        }
		return false;
	}
	
	public Bitmap cacheToDisk(String key, Bitmap bitmap){
		String cacheDir = cacheDirectory();
		String name = toCacheFileName(key);
		File file = new File(cacheDir, name);
		FileOutputStream fos = null;
		
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fos != null) {
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		
		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns the bitmap previously mapped to this key, or null; the map entry is added even
		// when the file could not be opened.
		return (Bitmap) super.put(key, bitmap);
	}
	
	public Bitmap store(String key, Bitmap bitmap, boolean writeToDisk){
		if (writeToDisk){
            return cacheToDisk(key, bitmap);
        }else{
            return (Bitmap) super.put(key, bitmap);
        }
	}
	
	public boolean isCached(String key){
		boolean status = containsKey(key);

		// A true result from disk means the bitmap is now in the map, ready for get.
		if (!status){
            return loadFromDisk(key);
        }else{
            return status;
        }

	}



    /**
     * Routing every put through cacheToDisk means plain map writes also produce a file; store with
     * false calls super.put to skip it.
     */
    @Override
    public Object put(Object key, Object value) {
        return cacheToDisk((String)key, (Bitmap)value);
    }
}
