package com.letv.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.letv.core.bean.TipMapBean;

/**
 * Texts the server may send by message id (the TipMapBean table). The project never requests that
 * table, so every lookup finds nothing and callers fall back to their defaults.
 */
public class TipUtils {

    private static TipMapBean sTips;

    public static TipMapBean.TipBean getTipBean(Context context, String code) {
        TipMapBean tips = sTips;
        if (tips == null || TextUtils.isEmpty(code)) {
            return null;
        }
        return tips.getMap().get(code);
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
