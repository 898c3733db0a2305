package com.letv.core.parser;

import android.text.TextUtils;

import com.letv.core.bean.LetvBaseBean;
import com.letv.core.volley.exception.DataIsErrException;
import com.letv.core.volley.exception.DataIsNullException;
import com.letv.core.volley.exception.DataNoUpdateException;
import com.letv.core.volley.exception.JsonCanNotParseException;
import com.letv.core.volley.exception.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every parser: turns the response text into the bean T through the intermediate data D.
 * The request engine runs {@link #doParse(String)}: canParse, getData, parse, and hasUpdate.
 *
 * @param <T> the bean
 * @param <D> what getData hands to parse (a JSONObject, the text, ...)
 */
public abstract class LetvBaseParser<T extends LetvBaseBean, D> {

    /** the bean class fastjson maps onto; set by the request when the parser has none */
    protected Class<T> mClz;

    /** the first page number of paged lists */
    protected final int mFirstPage;

    private int mErrCode;

    private String mMessage = "";

    public LetvBaseParser(int firstPage) {
        mFirstPage = firstPage;
    }

    /** whether the text holds data to parse (status checks) */
    protected abstract boolean canParse(String t);

    /** the part of the text parse reads */
    protected abstract D getData(String t) throws Exception;

    protected abstract T parse(D data) throws Exception;

    /** false when the server said the data has not changed */
    public boolean hasUpdate() {
        return true;
    }

    /**
     * Runs the steps on the text and reports the outcome as the engine's exceptions: empty text,
     * no data to parse (or an empty body) -> DataIsNull; not updated -> DataNoUpdate; a status
     * that can not be parsed -> JsonCanNotParse; a failure while parsing -> Parse; no bean -> DataIsErr.
     */
    public T doParse(String text) throws DataIsNullException, DataNoUpdateException, JsonCanNotParseException,
            ParseException, DataIsErrException {
        if (TextUtils.isEmpty(text)) {
            throw new DataIsNullException();
        }
        if (!canParse(text)) {
            if (!hasUpdate()) {
                throw new DataNoUpdateException();
            }
            throw new JsonCanNotParseException();
        }
        T result;
        try {
            D data = getData(text);
            if (data == null) {
                throw new DataIsNullException();
            }
            result = parse(data);
        } catch (DataIsNullException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseException();
        }
        if (result == null) {
            throw new DataIsErrException();
        }
        return result;
    }

    public Class<T> getClz() {
        return mClz;
    }

    public void setClz(Class<T> clz) {
        mClz = clz;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public void setErrCode(int errCode) {
        mErrCode = errCode;
    }

    /** the server's mark id of the data (see LetvMobileParser) */
    public String getMarkId() {
        return "";
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    // ---- null-safe JSON helpers ----

    public boolean has(JSONObject obj, String name) {
        return obj != null && name != null && obj.has(name) && !obj.isNull(name);
    }

    /** the value as text, "" when absent */
    public String getString(JSONObject obj, String name) {
        if (!has(obj, name)) {
            return "";
        }
        return obj.optString(name, "");
    }

    public int getInt(JSONObject obj, String name) {
        if (!has(obj, name)) {
            return 0;
        }
        Object v = obj.opt(name);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return (int) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(JSONObject obj, String name) {
        if (!has(obj, name)) {
            return 0;
        }
        Object v = obj.opt(name);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return (long) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public JSONObject getJSONObject(JSONObject obj, String name) {
        return has(obj, name) ? obj.optJSONObject(name) : null;
    }

    public JSONObject getJSONObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public JSONArray getJSONArray(JSONObject obj, String name) {
        return has(obj, name) ? obj.optJSONArray(name) : null;
    }

    public boolean isNull(JSONObject obj) {
        return obj == null;
    }

    public boolean isNull(JSONArray array) {
        return array == null;
    }
}
