/*
 * Base parser for replies that carry a "code" status field. canParse reads the code and timestamp
 * and accepts the reply only when the code is A000000; any other code is recorded as the message.
 * getData then chooses what to parse from the code stored by that earlier canParse call, so the
 * two must run in that order on the same instance.
 */
package com.letv.component.upgrade.core.upgrade;

import com.letv.component.core.http.parse.LetvMainParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 若正式代码的数据结构是：{code : A000000 ,data:null,extra : null ,
 * message:A000000} 则需要继承该类,而code的状态值封装到内部类:{@link CODE_STATE}
 */
public abstract class UpgradeBaseParser extends LetvMainParser {
	
	/**
	 * Status from the last canParse call; it is null until then, and in that case getData returns
	 * null.
	 */
	private String code;
	
	private long time_stamp;
	/**
	 * 成功,失败,无数据的状态值
	 */
	public interface CODE_STATE {
		/** 服务端出错 */
		String SERVER_ERR = "E000000";
		/** 请求成功 */
		String SUCCESS = "A000000";
		/** 无数据 */
		String NODATA = "A000004";
		/** 参数错误*/
		String PARAMETER_INVALID = "A000001";
	}

	public UpgradeBaseParser() {
		super();
	}

	protected final String CODE = "code";
	protected final String DATA = "data";
	protected final String TIMESTAMP = "timestamp";

	public UpgradeBaseParser(int type) {
		super(type);
	}

	/**
	 * 获取数据
	 * 
	 * @param jsonData
	 * @return
	 * @throws JSONException
	 */
	@Override
	protected JSONObject getData(String jsonData) throws JSONException {
		JSONObject object = null;
		// For the no-data code the JSON comes from getLocationData, which subclasses may override.
		// Any code other than success or no-data yields null.
		if (CODE_STATE.SUCCESS.equalsIgnoreCase(code)) {
			object = new JSONObject(jsonData);
		}  else if(CODE_STATE.NODATA.equalsIgnoreCase(code)){
			String result=getLocationData();
			object=new JSONObject(result);
		}
		return object;
	}
	 
	/*
	 * 判断该json串是否可以被当前解析类解析 通过状态码code来判断
	 * 
	 * @see
	 * com.letv.component.core.http.parse.LetvMainParser#canParse(java.lang.
	 * String)
	 */
    
	@Override
	protected final boolean canParse(String jsonData) {
		 
		try {
			JSONObject object = new JSONObject(jsonData);

			if (!object.has(CODE)) {
				// 不能解析
				return false;
			}
			
			code = getString(object, CODE);
			// This is stored before the code check, so getTime_stamp also reflects replies that
			// canParse rejects.
			time_stamp=getLong(object, TIMESTAMP);
			if (CODE_STATE.SUCCESS.equalsIgnoreCase(code)) {
				// 可以解析
				return true;
			} else {
				setMessage(code);
			}
		} catch (JSONException e) {
			// Malformed JSON is not rethrown; the reply is simply reported as not parseable.
			e.printStackTrace();
		}
		return false;
	}
	
	protected String getLocationData() {
		return null;
	}
	
	public long getTime_stamp() {
		return time_stamp;
	}
	
}
