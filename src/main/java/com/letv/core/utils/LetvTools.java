package com.letv.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.letv.core.bean.TipMapBean;
import com.letv.core.config.LetvConfig;

public class LetvTools {

    public static String getPcode() {
        return LetvConfig.getPcode();
    }

    /** 服务端下发的文案，没有时用默认值 */
    public static String getTextFromServer(Context context, String code, String defaultText) {
        String msg = TipUtils.getTipMessage(context, code);
        return TextUtils.isEmpty(msg) ? defaultText : msg;
    }

    /** 服务端下发文案的标题，没有时用默认值 */
    public static String getTextTitleFromServer(Context context, String code, String defaultText) {
        TipMapBean.TipBean bean = TipUtils.getTipBean(context, code);
        return bean == null || TextUtils.isEmpty(bean.getTitle()) ? defaultText : bean.getTitle();
    }

    /**
     * Whether the video may be shown in the user's country. controlAreas lists country codes
     * (comma separated); disableType 1 means the list names the allowed areas, any other value the
     * blocked ones. The user's country is the device locale's.
     */
    public static boolean checkIp(String controlAreas, int disableType) {
        if (TextUtils.isEmpty(controlAreas)) {
            return true;
        }
        String country = java.util.Locale.getDefault().getCountry();
        boolean listed = false;
        for (String area : controlAreas.split(",")) {
            if (area.trim().equalsIgnoreCase(country)) {
                listed = true;
                break;
            }
        }
        return disableType == 1 ? listed : !listed;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
