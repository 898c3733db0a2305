/*
 * Parses responses made of a header with a status code and a body with the payload, and maps the
 * body onto mClz with fastjson. canParse reads the header and stores the status, the error code
 * and the markid on the instance, then decides whether to accept the response. getData uses that
 * stored status to return the body, and parse converts it. Because the status is instance state,
 * canParse has to run on a response before getData, and each new response overwrites the result of
 * the previous one.
 */
package com.letv.core.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.letv.core.bean.LetvBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LetvMobileParser<T extends LetvBaseBean> extends LetvBaseParser<T, JSONObject> {

    protected static final String HEADER = "header";
    public static final String BODY = "body";
    protected static final String STATUS = "status";
    protected static final String MARKID = "markid";
    public String markid;
    public int status;

    public LetvMobileParser() {
        this(0);
    }

    public LetvMobileParser(int firstPage) {
        super(firstPage);
    }

    @Override
    protected T parse(JSONObject data) throws Exception {
        if (mClz == null || data == null) {
            return null;
        }
        return JSON.parseObject(data.toString(), mClz);
    }

    @Override
    protected boolean canParse(String t) {
        boolean bool = false;
        try {
            JSONObject jsonObject = new JSONObject(t).optJSONObject(HEADER);
            if (isNull(jsonObject)) {
                // A missing header records error code 0, which matches no STATE value, and the
                // response is rejected.
                setErrCode(0);
                return false;
            }
            status = jsonObject.optInt(STATUS);
            setErrCode(status);
            // Only NORMAL and IP_DISABLE are accepted. NOUPDATE keeps its markid but still returns
            // false, and NODATA, PARAMETERSERR and unknown codes also return false.
            switch (status) {
                case STATE.NORMAL:
                    markid = jsonObject.optString(MARKID);
                    bool = true;
                    break;
                case STATE.IP_DISABLE:
                    bool = true;
                    break;
                case STATE.NODATA:
                    break;
                case STATE.PARAMETERSERR:
                    break;
                case STATE.NOUPDATE:
                    markid = jsonObject.optString(MARKID);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is reported as not parseable, and status keeps the value set by the
            // previous call.
            e.printStackTrace();
        }
        return bool;
    }

    @Override
    protected JSONObject getData(String t) throws Exception {
        if (status == STATE.NORMAL || status == STATE.IP_DISABLE) {
            JSONObject jsonObject = new JSONObject(t);
            if (isNull(jsonObject)) {
                return null;
            }
            JSONObject body = jsonObject.optJSONObject(BODY);
            // An empty body that serializes as "{}" counts as no data, just like a missing body.
            if (isNull(body) || TextUtils.equals(body.toString(), "{}")) {
                return null;
            }
            return body;
        }
        return null;
    }

    @Override
    public boolean hasUpdate() {
        // Any status other than NOUPDATE counts as an update, including 0 before canParse has ever
        // set it.
        return status != STATE.NOUPDATE;
    }

    public String getMarkId() {
        return markid;
    }

    public boolean isNewData() {
        return status == STATE.NORMAL;
    }

    public boolean isNoUpdate() {
        return status == STATE.NOUPDATE;
    }

    public interface STATE {
        int NORMAL = 0x01;
        int NODATA = 0x02;
        int EXCEPTION = 0x03;
        int NOUPDATE = 0x04;
        int PARAMETERSERR = 0x05;
        int IP_DISABLE = 0x06;
    }
}
