package com.letv.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.letv.core.bean.TipMapBean;

/**
 * Texts the server may send by message id (the TipMapBean table). The project never requests that
 * table, so every lookup finds nothing and callers fall back to their defaults.
 */
public class TipUtils {

    /** the server's text for the code; none is ever fetched, so null */
    public static TipMapBean.TipBean getTipBean(Context context, String code) {
        return null;
    }

    /** The message for the code, or "". */
    public static String getTipMessage(Context context, String code) {
        TipMapBean.TipBean bean = getTipBean(context, code);
        return bean == null || bean.getMessage() == null ? "" : bean.getMessage();
    }

    /** The message for the code, or the text of the default string resource. */
    public static String getTipMessage(Context context, String code, int defaultResId) {
        String msg = getTipMessage(context, code);
        if (TextUtils.isEmpty(msg) && context != null) {
            return context.getString(defaultResId);
        }
        return msg;
    }
}
