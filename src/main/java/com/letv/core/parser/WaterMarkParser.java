/*
 * Parses a watermark response string: the header value, then from body.result the offset, each
 * entry of its "data" array as an Imgs item, and finally cid and pid. Every value is stored as a
 * string by concatenating it with "".
 */
package com.letv.core.parser;

import com.letv.core.bean.WaterMarkBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水印解析
 *
 */
public class WaterMarkParser extends LetvNormalParser<WaterMarkBean>{

	private static final String CALLBACK ="header";
	private static final  String BODY = "body";
	private static final  String RESULT = "result";
	private static final  String OFFSET = "offset";
	private static final  String IMGS = "data";
	private static final  String LINK = "link";
	private static final  String POSITION = "position";
	private static final  String LASTTIME = "lasttime";
	private static final  String CID = "cid";
	private static final  String PID = "pid";
	private static final  String URL100 = "url";
	/**
	 * Applied to every key before lookup; it only trims surrounding whitespace.
	 */
	public  String getRealString(String res) {
		return res.trim();
	}
	@Override
	protected WaterMarkBean parse(String result) throws JSONException {
		JSONObject base = new JSONObject(result);
		WaterMarkBean base2 = new WaterMarkBean();
		// org.json's get throws JSONException for a missing key, so a response without "header"
		// fails the whole parse; the same holds for "body" and for each key read from the result
		// and its entries.
		base2.setCALLBACK(""+base.get(getRealString(CALLBACK)));
		
		JSONObject body = getJSONObject(base .getJSONObject(BODY),RESULT);
		// When the result object is absent, the bean is returned with only the header value set.
		if (body != null) {
			base2.setOFFSET(""+body.get(getRealString(OFFSET)));
			JSONArray imgs = body.getJSONArray(getRealString(IMGS));
			if (imgs != null) {
				for (int i = 0; i < imgs.length(); i++) {
					WaterMarkBean.Imgs imgs2 = base2. new Imgs();
					JSONObject iconJson = imgs.getJSONObject(i);
					imgs2.setLASTTIME(""+iconJson.get(getRealString(LASTTIME)));
					imgs2.setLINK(""+iconJson.get(getRealString(LINK)));
					imgs2.setPOSITION(""+iconJson.get(getRealString(POSITION)));
					imgs2.setURL100(""+iconJson.get(getRealString(URL100)));
					base2.getImgses().add(imgs2);
				}
				base2.setCID(""+body.get(getRealString(CID)));
				base2.setPID(""+body.get(getRealString(PID)));
				return base2;
			}
			return base2;
		}
		return base2;
	}

	

}
