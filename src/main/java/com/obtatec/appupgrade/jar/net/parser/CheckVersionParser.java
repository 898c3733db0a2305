/*
 * Turns the body of the check answer into a NewVersion. isOverOld is never set here and stays
 * false.
 */
package com.obtatec.appupgrade.jar.net.parser;

import android.content.Context;

import com.obtatec.appupgrade.jar.exception.AppUpgradeParserException;
import com.obtatec.appupgrade.jar.logic.vo.NewVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the check answer, a JSON object: versionCode, displayVersion, downloadUrl, fileSize,
 * md5, fullPackageMd5 (for a patch), patch, releaseNote, forceMode.
 */
public class CheckVersionParser {
    private final Context mContext;
    private final String mPackageName;

    public CheckVersionParser(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
    }

    /**
     * versionCode, displayVersion, downloadUrl, fileSize and md5 are required; a missing one, or
     * one that cannot be read as its type, throws. patch, fullPackageMd5, releaseNote and
     * forceMode fall back to false or "". Invalid JSON fails the same way, reported as an
     * AppUpgradeParserException that names the package.
     */
    public NewVersion parser(String body) throws AppUpgradeParserException {
        try {
            JSONObject o = new JSONObject(body);
            NewVersion v = new NewVersion();
            v.setVersion(o.getInt("versionCode"));
            v.setDisplayVersion(o.getString("displayVersion"));
            v.setStrUrl(o.getString("downloadUrl"));
            v.setFileSize(o.getLong("fileSize"));
            v.setMd5(o.getString("md5"));
            // A missing patch key means a full APK.
            v.setIsPatchFile(o.optBoolean("patch", false));
            v.setFullPackageMd5(o.optString("fullPackageMd5", ""));
            v.setReleaseNote(o.optString("releaseNote", ""));
            v.setForceMode(o.optBoolean("forceMode", false));
            return v;
        } catch (JSONException e) {
            throw new AppUpgradeParserException("bad check answer for " + mPackageName + ": " + e);
        }
    }
}
