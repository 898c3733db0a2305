/*
 * Base for JSON parsers, with default-valued getters for org.json objects and arrays. The numeric
 * getters read each value as text through getString, so an absent key, an empty value or a "null"
 * value gives -1. getFloat also turns bad number text into -1, while getInt and getLong let
 * NumberFormatException reach the caller. The getters for JSONArray and JSONObject values throw
 * JSONException for a null container or a missing entry.
 */
package com.letv.component.core.http.parse;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LetvMainParser extends LetvBaseParser {

	public LetvMainParser() {
		super(0);
	}

	public LetvMainParser(int type) {
		super(type);
	}

	/**
	 * This is the only accessor here that accepts a null JSONObject; the others call has or get on
	 * it directly.
	 */
	public boolean has(JSONObject jsonObject, String key) {
		if (jsonObject != null)
			return jsonObject.has(key);
		return false;
	}

	protected int getInt(JSONObject jsonObject, String key)
			throws JSONException {
		// {"n": "12"} and {"n": 12} both give 12; {"n": null} gives -1, since getString turns it
		// into ""; {"n": "1.5"} throws NumberFormatException.
		int ret = -1;
		if (jsonObject.has(key)) {
			String strInt = getString(jsonObject, key);
			if (!TextUtils.isEmpty(strInt))
				ret = Integer.parseInt(strInt);
		}
		return ret;
	}

	protected int getInt(JSONArray jsonArray, int index)
			throws JSONException {
		int ret = -1;
		// The array versions do not check bounds, so an index out of range throws JSONException
		// from getString.
		String strInt = getString(jsonArray, index);
		if (!TextUtils.isEmpty(strInt))
			ret = Integer.parseInt(strInt);
		return ret;
	}

	protected long getLong(JSONObject jsonObject, String key)
			throws JSONException {
		long ret = -1l;
		if (jsonObject.has(key)) {
			String strLong = getString(jsonObject, key);
			if (!TextUtils.isEmpty(strLong))
				ret = Long.parseLong(strLong);
		}
		return ret;
	}

	protected long getLong(JSONArray jsonArray, int index) throws JSONException {
		long ret = -1l;
		String strLong = getString(jsonArray, index);
		if (!TextUtils.isEmpty(strLong))
			ret = Long.parseLong(strLong);
		return ret;
	}

	protected boolean getBoolean(JSONObject jsonObject, String key)
			throws JSONException {
		boolean ret = false;
		// An absent key gives false; a present value that org.json cannot read as a boolean throws
		// JSONException.
		if (jsonObject.has(key))
			ret = jsonObject.getBoolean(key);
		return ret;
	}

	protected boolean getBoolean(JSONArray jsonArray, int index)
			throws JSONException {
		// The array version has no default, so a missing or non-boolean entry throws.
		return jsonArray.getBoolean(index);
	}

	protected float getFloat(JSONObject jsonObject, String key)
			throws JSONException {
		float ret = -1.0f;
		if (jsonObject.has(key)) {
			String strFloat = getString(jsonObject, key);
			try {
				// A bad number is caught here, so a value like "abc" gives -1.0 instead of an
				// exception.
				if (!TextUtils.isEmpty(strFloat))
					ret = Float.parseFloat(strFloat);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	protected float getFloat(JSONArray jsonArray, int index)
			throws JSONException {
		float ret = -1.0f;
		String strFloat = getString(jsonArray, index);
		try {
			if (!TextUtils.isEmpty(strFloat))
				ret = Float.parseFloat(strFloat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 取字符串值，值为"null"时返回空串
	 */
	protected String getString(JSONObject jsonObject, String key)
			throws JSONException {
		String ret = "";
		if (jsonObject.has(key)) {
			ret = jsonObject.getString(key);
			// The check ignores case, so "NULL" also becomes "", and org.json reports a JSON null
			// as the text "null".
			if ("null".equalsIgnoreCase(ret)) {
				ret = "";
			}
		}
		return ret;
	}

	protected String getString(JSONArray jsonArray, int index)
			throws JSONException {
		// Unlike the object version, a missing entry throws rather than giving "".
		String ret = jsonArray.getString(index);
		if ("null".equalsIgnoreCase(ret)) {
			ret = "";
		}
		return ret;
	}

	protected JSONArray getJSONArray(JSONObject jsonObject, String key)
			throws JSONException {
		JSONArray ret = null;
		// A null container becomes a JSONException instead of a NullPointerException; a missing
		// key also throws, since there is no default.
		if (jsonObject == null)
			throw new JSONException("JSONObject is null");
		ret = jsonObject.getJSONArray(key);
		return ret;
	}

	protected JSONArray getJSONArray(JSONArray jsonArray, int index)
			throws JSONException {
		JSONArray ret = null;
		if (jsonArray == null)
			throw new JSONException("JSONArray is null");
		ret = jsonArray.getJSONArray(index);
		return ret;
	}

	protected JSONObject getJSONObject(JSONObject jsonObject, String key)
			throws JSONException {
		JSONObject ret = null;
		if (jsonObject == null)
			throw new JSONException("JSONObject is null");
		ret = jsonObject.getJSONObject(key);
		return ret;
	}

	protected JSONObject getJSONObject(JSONArray jsonArray, int index)
			throws JSONException {
		JSONObject ret = null;
		// Same rule as the object versions: a null array or a bad index throws JSONException.
		if (jsonArray == null)
			throw new JSONException("JSONArray is null");
		ret = jsonArray.getJSONObject(index);
		return ret;
	}
}
