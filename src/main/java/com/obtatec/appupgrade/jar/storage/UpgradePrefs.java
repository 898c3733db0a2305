package com.obtatec.appupgrade.jar.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The upgrade library's own settings for one package, such as the download's local file. */
public class UpgradePrefs {
    private final SharedPreferences mPrefs;

    public UpgradePrefs(Context context, String packageName) {
        mPrefs = context.getSharedPreferences("appupgrade_" + packageName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }
}
