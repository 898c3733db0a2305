/*
 * Stores ad records through a content provider, one row per key, with the key in the "AD" column
 * and the ad's JSON text in "Content". saveAd replaces any existing row by checking with has and
 * deleting with remove before it inserts. getAd reads the stored JSON back and parses it into a
 * list of AdElementSplash using client info. update rewrites a row in place, while remove and
 * clearAll delete one key or every row. Each method that queries closes its cursor in a finally
 * block.
 */
package com.letv.ads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.letv.adlib.model.services.CommonAdDataService;
import com.letv.adlib.sdk.types.AdElement;
import com.letv.adlib.sdk.types.AdElementSplash;
import com.letv.ads.util.ClientInfoUtil;
import com.letv.ads.util.LogInfo;

import java.util.ArrayList;

public class AdsDBHandler {
	
	/**
	 * 保存一个广告到数据中
	 * @param context
	 * @param key
	 * @param adInfo
	 */
	public static void saveAd(Context context, String key,AdElement adInfo){
		// Deleting before inserting makes a repeated save replace the row rather than add one;
		// with a null adInfo the old row is still removed and nothing is inserted, so saving null
		// clears the key.
		if(has(context, key)){
			remove(context, key);
		}
		if(adInfo != null){
			ContentValues values = new ContentValues();
			values.put("AD", key);
			values.put("Content", CommonAdDataService.getAdJsonString(adInfo));
			context.getContentResolver().insert(AdsContentProvider.URI_ADS, values);
		}
	}
	
	/**
	 * 根据key从数据库中取出广告对象，然后解析成AdElementSplash列表。
	 * @param context
	 * @param key
	 * @return ArrayList<AdElementSplash>
	 */
	public static ArrayList<AdElementSplash> getAd(Context context, String key){
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(AdsContentProvider.URI_ADS, null, "AD= ?", new String[]{key}, null);
			if(cursor != null && cursor.getCount() > 0){
				// Only the first matching row is read; any other rows with the same key are
				// ignored.
				cursor.moveToNext();
				String json = cursor.getString(cursor.getColumnIndexOrThrow("Content"));
				// Parsing needs client info taken from the application context, and the resulting
				// list may itself be null, as the log line allows.
				ArrayList<AdElementSplash> adInfo = CommonAdDataService.convertWithJSONStrAndClientInfo(ClientInfoUtil.getBeginInfo(context.getApplicationContext()), json);
				LogInfo.log("bootPic","resolve data:"+"adInfo="+(adInfo!=null?adInfo.size():"isNull"));
				return adInfo;
			}
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		// Null, not an empty list, means no matching row or a null cursor.
		return null;
	}
	
	/**
	 * 更新广告对象
	 * @param context
	 * @param key
	 * @param adinfo
	 */
	public static void update(Context context, String key, AdElement adinfo){
		ContentValues values = new ContentValues();
		values.put("AD", key);
		// Only splash elements supply Content, taken from their stored jsonStr rather than
		// re-serialized; for null or any other type, only AD is written and the old Content is
		// left as it was.
		if(adinfo != null && adinfo instanceof AdElementSplash){
			values.put("Content", ((AdElementSplash)adinfo).jsonStr);
		}
		context.getContentResolver().update(AdsContentProvider.URI_ADS, values, "AD=?", new String[]{key});
	}
	
	/**
	 * 清除所有广告
	 * @param context
	 */
	public static void clearAll(Context context){
		context.getContentResolver().delete(AdsContentProvider.URI_ADS, null, null);
	}
	
	/**
	 * 移除制定Key的广告记录。
	 * @param context
	 * @param key
	 */
	public static void remove(Context context,String key){
		context.getContentResolver().delete(AdsContentProvider.URI_ADS, "AD=?", new String[]{key});
	}
	
	/**
	 * 判断指定key的广告是否存在。
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean has(Context context, String key){
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(AdsContentProvider.URI_ADS, null, "AD=?", new String[]{key}, null);
			// A key counts as present when at least one row matches; the finally block still
			// closes the cursor after this value is computed.
			return cursor != null && cursor.getCount() > 0;
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}
}
