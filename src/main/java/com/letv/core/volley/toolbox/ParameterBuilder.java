/*
 * Static helpers that turn request parameters into HTTP forms: a URL-encoded name=value body for
 * POST, a query string after '?', or /name/value path segments. Every helper skips pairs whose
 * name or value is empty and encodes both with UTF-8. Each returns null instead of throwing when
 * the input is empty or encoding fails, so callers must check for null.
 */
package com.letv.core.volley.toolbox;

import android.text.TextUtils;

import com.letv.core.utils.BaseTypeUtils;
import com.letv.core.utils.LogInfo;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ParameterBuilder {

	private static final String LOG_TAG_LETVHTTP = "LetvHttp";

	private static final String ENCODING = "UTF-8";

	/**
	 * Post参数(以"name =value"格式,组成参数字符串,并用"&" 分割.
	 * 
	 * @return POST数据
	 */
	public static byte[] getByteArrayParams(Map<String, String> map) {

		try {
			// A null or empty map returns null, not an empty array.
			if (!BaseTypeUtils.isMapEmpty(map)) {
				StringBuilder stringBuilder = new StringBuilder();
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// Entries with an empty key or value are dropped, so {a=1, b=2, c=""} builds
					// "a=1&b=2&" in the map's iteration order.
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						stringBuilder.append(URLEncoder.encode(key, ENCODING));
						stringBuilder.append('=');
						stringBuilder.append(URLEncoder.encode(value, ENCODING));
						stringBuilder.append('&');
					}
				}

				// The separator after the last kept entry is part of the returned bytes.
				return stringBuilder.toString().getBytes(ENCODING);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * query
	 */
	public static String getQueryUrl(List<BasicNameValuePair> urlParams, String url) {

		try {
			// Without parameters or a base URL there is nothing to build, so null is returned
			// rather than the bare URL.
			if (BaseTypeUtils.isListEmpty(urlParams) || TextUtils.isEmpty(url)) {
				return null;
			}

			StringBuilder urlSb = new StringBuilder();
			// A '?' is added only when the URL does not already end with one, so a URL ending in
			// '?' gets its pairs appended directly.
			if (!url.endsWith("?")) {
				urlSb.append("?");
			}

			for (BasicNameValuePair pair : urlParams) {
				String key = pair.getName();
				String value = pair.getValue();
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					urlSb.append(URLEncoder.encode(key, ENCODING));
					urlSb.append("=");
					urlSb.append(URLEncoder.encode(value, ENCODING));
					urlSb.append("&");
				}
			}

			String urlString = urlSb.toString();
			// urlSb is empty only when the URL already ends with '?' and no pair survives the
			// filter, which returns null.
			if (TextUtils.isEmpty(urlString)) {
				return null;
			}

			LogInfo.log(LOG_TAG_LETVHTTP, url + urlString.substring(0, urlString.length() - 1));
			return url + urlString.substring(0, urlString.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * path
	 */
	public static String getPathUrl(List<BasicNameValuePair> urlParams, String url, String subUrl) {

		try {
			// An empty parameter list returns null; url itself is not checked here.
			if (!BaseTypeUtils.isListEmpty(urlParams)) {

				StringBuilder urlSb = new StringBuilder();
				for (BasicNameValuePair pair : urlParams) {
					String key = pair.getName();
					String value = pair.getValue();
					// Each kept pair adds "/name/value", so pairs a=1 and b=2 put "/a/1/b/2"
					// between url and subUrl.
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						urlSb.append("/");
						urlSb.append(URLEncoder.encode(key, ENCODING));
						urlSb.append("/");
						urlSb.append(URLEncoder.encode(value, ENCODING));
					}
				}

				String urlString = urlSb.toString();
				// subUrl goes through BaseTypeUtils.ensureStringValidate before it is appended
				// after the path segments.
				LogInfo.log(LOG_TAG_LETVHTTP, url + urlString + BaseTypeUtils.ensureStringValidate(subUrl));
				return url + urlString + BaseTypeUtils.ensureStringValidate(subUrl);

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
