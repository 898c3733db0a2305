/*
 * Keeps one process-wide registry of activities keyed by non-empty strings, so callers can finish
 * a single activity, all but one, or all of them. getInstance builds the instance lazily on its
 * first call. Only removeActivity deletes entries; the two bulk methods call finish() and leave
 * their entries in the map.
 */
package com.letv.core.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 提供：
 * 	- 管理Activity
 */
public class ActivityUtils {

	private static ActivityUtils instance = null;
	
	private Map<String, Activity> mActivityMap;
	
	private ActivityUtils() {
		// LinkedHashMap keeps insertion order, so the bulk methods finish activities in the order
		// they were added.
		mActivityMap = new LinkedHashMap<String, Activity>();
	}
	
	public static ActivityUtils getInstance() {
		if (instance == null) {
			instance = new ActivityUtils();
		}
		return instance;
	}

	public void addActivity(String key, Activity activity) {
		if (TextUtils.isEmpty(key) || activity == null) {
			return;
		} else {
			// A key already in use has its old activity finished before the new one takes its
			// place.
			removeActivity(key, true);
			mActivityMap.put(key, activity);
		}
	}

	/**
	 * Removes the map entry and, when needFinish is true, finishes the stored activity. An empty
	 * key or unknown key does nothing.
	 */
	public void removeActivity(String key, boolean needFinish) {
		if (!TextUtils.isEmpty(key)) {
			if (mActivityMap.containsKey(key)) {
				Activity activity = mActivityMap.remove(key);
				if (needFinish && activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
	
	public void removeActivitiesExcept(String key) {
		if (!TextUtils.isEmpty(key)) {
			if (!mActivityMap.isEmpty()) {
				Set<String> set = mActivityMap.keySet();
				Activity activity = null;
				for (String k : set) {
					// Keys match by equals, so only the exact key is spared; an empty key skips
					// the whole loop.
					if (!k.equals(key)) {
						activity = mActivityMap.get(k);
						if (activity != null && !activity.isFinishing()) {
							activity.finish();
						}
					}
				}
			}
		}
	}
	
	public void removeAll() {
		if (!mActivityMap.isEmpty()) {
			Set<String> set = mActivityMap.keySet();
			Activity activity = null;
			for (String k : set) {
				activity = mActivityMap.get(k);
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

}
