/*
 * Builds the upgrade-check HTTP request and passes the server's reply to UpgradeInfoParser.
 * getRequestParams takes a product code and an app key from the caller. It adds device, OS,
 * network, screen, MAC and client-version details gathered through LetvUtil, and wraps them with
 * the upgrade base URL in a LetvHttpParameter. parseData turns the returned JSON into the bean for
 * the task callback.
 */
package com.letv.component.upgrade.core.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.letv.component.core.async.LetvHttpAsyncRequest;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.impl.LetvHttpParameter;
import com.letv.component.upgrade.utils.LetvUtil;
import com.letv.component.upgrade.utils.UpgradeHttpApi;
import com.letv.component.utils.DebugLog;

import java.net.URLEncoder;
import java.util.Random;

public class HttpUpgradeRequest extends LetvHttpAsyncRequest {

	public HttpUpgradeRequest(Context context, TaskCallBack callBack) {
		super(context, callBack);
	}

	/**
	 * 获取请求参数对象:用{@link LetvHttpParameter}封装该次http请求的相关参数
	 */
	@Override
	public LetvHttpParameter getRequestParams(Object... objects) {
		// The first two varargs must be the pcode and the appkey, in that order. Fewer than two
		// throws ArrayIndexOutOfBoundsException, and a null entry becomes the text "null" through
		// String.valueOf.
		int number = 0;
		boolean first = true;
		String pcode = String.valueOf(objects[number++]);
		String appkey = String.valueOf(objects[number++]);
		String osversion = LetvUtil.getDataEmpty(LetvUtil.getOSVersionName());
		String accesstype = LetvUtil.getDataEmpty(LetvUtil.getNetType(context));
		String resolution = LetvUtil.getDataEmpty(LetvUtil.getResolution(context));
		String devmodel = LetvUtil.getDataEmpty(LetvUtil.getDeviceName());
		String devid = LetvUtil.getDataEmpty(LetvUtil.getDeviceID(context));
		String pcodeParam = LetvUtil.getDataEmpty(pcode);
		String appVersion = LetvUtil.getClientVersionName(context);
		String macAddress = LetvUtil.getMacAddress(context);

		Bundle params = new Bundle();
		params.putString("pcode", pcodeParam);
		params.putString("devid", devid);
		params.putString("devmodel", devmodel);
		params.putString("appkey", appkey);
		params.putString("appversion", appVersion);
		params.putString("osversion", osversion);
		params.putString("accesstype", accesstype);
		params.putString("resolution", resolution);
		params.putString("macaddr", macAddress);
		// The query string built here only feeds the debug log; the request itself is sent from
		// the Bundle. Null values appear as a bare "key=" and all others are URL-encoded.
		StringBuilder builder = new StringBuilder();
		for (String key : params.keySet()) {
			if (first) {
				builder.append("?");
				first = false;
			} else {
				builder.append("&");
			}
			String value = params.getString(key);
			if (value == null) {
				builder.append(key + "=");
			} else {
				builder.append(key + "=" + URLEncoder.encode(value));
			}
		}

		DebugLog.log("RemoteDownloadTaskService",
				UpgradeHttpApi.getUPGRADE_BASE_URL(context) + builder.toString());
		// This is added after the log call, so the logged URL never shows it. The value is a
		// number from 1 to 99, an underscore and the millisecond clock, such as "42_" followed by
		// that clock value, which makes successive request URLs differ.
		params.putString("rand", new StringBuilder().append(new Random().nextInt(99) + 1).append("_")
				.append(System.currentTimeMillis()).toString());
		LetvHttpParameter httpParams = new LetvHttpParameter(UpgradeHttpApi.getUPGRADE_BASE_URL(context), "", params,
				8194);

		return httpParams;
	}

	/**
	 * 解析服务端返回的升级数据
	 */
	@Override
	public LetvBaseBean parseData(String jsonData) throws Exception {
		Log.i("RemoteDownloadTaskService", "服务端返回数据=" + jsonData);
		return (LetvBaseBean) new UpgradeInfoParser().initialParse(jsonData);
	}

}
