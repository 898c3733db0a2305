/*
 * A plain holder of one offered version, filled by CheckVersionParser from the server answer and
 * copied field by field to and from NewVersionPrefs. String fields start as "" rather than null,
 * and setFullPackageMd5 keeps that rule for null input. The other setters store whatever they are
 * given.
 */
package com.obtatec.appupgrade.jar.logic.vo;

/**
 * A version offered by the upgrade server. For a patch, strUrl, fileSize and md5 describe the
 * patch file and fullPackageMd5 the APK it makes; for a full APK fullPackageMd5 is "".
 */
public class NewVersion {
    /**
     * 0 stands for no stored version, which is what NewVersionPrefs returns when nothing was
     * saved.
     */
    private int mVersion;
    private String mDisplayVersion = "";
    private String mStrUrl = "";
    /**
     * A size in bytes; StrogeManager compares it with usable space, less what an existing file
     * already holds.
     */
    private long mFileSize;
    private String mMd5 = "";
    private String mFullPackageMd5 = "";
    /**
     * Chooses the suffix of the local file in StrogeManager, either ".patch" or ".apk".
     */
    private boolean mIsPatchFile;
    /**
     * The check parser never sets this, so it stays false there; only the stored prefs carry it.
     */
    private boolean mIsOverOld;
    private String mReleaseNote = "";
    private boolean mForceMode;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public String getDisplayVersion() {
        return mDisplayVersion;
    }

    public void setDisplayVersion(String displayVersion) {
        mDisplayVersion = displayVersion;
    }

    public String getStrUrl() {
        return mStrUrl;
    }

    public void setStrUrl(String strUrl) {
        mStrUrl = strUrl;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public String getFullPackageMd5() {
        return mFullPackageMd5;
    }

    public void setFullPackageMd5(String fullPackageMd5) {
        // null becomes "", so toString and the stored prefs never see null in this field.
        mFullPackageMd5 = fullPackageMd5 == null ? "" : fullPackageMd5;
    }

    public boolean isPatchFile() {
        return mIsPatchFile;
    }

    public void setIsPatchFile(boolean isPatchFile) {
        mIsPatchFile = isPatchFile;
    }

    /** True when this version replaces an older new version that was stored before. */
    public boolean isOverOld() {
        return mIsOverOld;
    }

    public void setIsOverOld(boolean isOverOld) {
        mIsOverOld = isOverOld;
    }

    public String getReleaseNote() {
        return mReleaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        mReleaseNote = releaseNote;
    }

    public boolean isForceMode() {
        return mForceMode;
    }

    public void setForceMode(boolean forceMode) {
        mForceMode = forceMode;
    }

    @Override
    public String toString() {
        // The release note is left out of this text.
        return "NewVersion(version=" + mVersion + ", displayVersion=" + mDisplayVersion
                + ", url=" + mStrUrl + ", size=" + mFileSize + ", md5=" + mMd5
                + ", fullPackageMd5=" + mFullPackageMd5 + ", patch=" + mIsPatchFile
                + ", overOld=" + mIsOverOld + ", force=" + mForceMode + ")";
    }
}
