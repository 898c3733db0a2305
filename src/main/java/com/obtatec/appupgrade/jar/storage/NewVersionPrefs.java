/*
 * Stores one NewVersion per package in its own private SharedPreferences file, named after the
 * package, and rebuilds the object on read. getNewVersion returns a new object on each call, so
 * later changes to the prefs are not seen by objects already read.
 */
package com.obtatec.appupgrade.jar.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.appupgrade.jar.logic.vo.NewVersion;

/** The last new version found for one package; version 0 when none was stored. */
public class NewVersionPrefs {
    private final SharedPreferences mPrefs;

    public NewVersionPrefs(Context context, String packageName) {
        mPrefs = context.getSharedPreferences("appupgrade_newversion_" + packageName,
                Context.MODE_PRIVATE);
    }

    public NewVersion getNewVersion() {
        NewVersion v = new NewVersion();
        // Each absent key gives its default, so an empty file reads as version 0 with empty
        // strings and false flags.
        v.setVersion(mPrefs.getInt("version", 0));
        v.setDisplayVersion(mPrefs.getString("displayVersion", ""));
        v.setStrUrl(mPrefs.getString("url", ""));
        v.setFileSize(mPrefs.getLong("fileSize", 0));
        v.setMd5(mPrefs.getString("md5", ""));
        v.setFullPackageMd5(mPrefs.getString("fullPackageMd5", ""));
        v.setIsPatchFile(mPrefs.getBoolean("patch", false));
        v.setIsOverOld(mPrefs.getBoolean("overOld", false));
        v.setReleaseNote(mPrefs.getString("releaseNote", ""));
        v.setForceMode(mPrefs.getBoolean("force", false));
        return v;
    }

    public void setNewVersion(NewVersion v) {
        // The key names here must match those read above. A null string is stored as a removed
        // key, which reads back as "". commit writes all the fields in one synchronous step and
        // replaces the whole previous version.
        mPrefs.edit().putInt("version", v.getVersion())
                .putString("displayVersion", v.getDisplayVersion())
                .putString("url", v.getStrUrl())
                .putLong("fileSize", v.getFileSize())
                .putString("md5", v.getMd5())
                .putString("fullPackageMd5", v.getFullPackageMd5())
                .putBoolean("patch", v.isPatchFile())
                .putBoolean("overOld", v.isOverOld())
                .putString("releaseNote", v.getReleaseNote())
                .putBoolean("force", v.isForceMode())
                .commit();
    }
}
