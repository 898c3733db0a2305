// Stand-in for the ARK ad SDK: its preference helper.
package com.letv.adlib.model.utils;

import android.content.Context;

public class SharedPreferencedUtil {

    public static void putInt(Context context, String name, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /** 0 when nothing is stored. */
    public static int getInt(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
    }
}
