package com.obtatec.appupgrade.jar.logic;

import android.content.Context;
import android.text.TextUtils;

import com.obtatec.appupgrade.jar.exception.AppUpgradeStrogeException;
import com.obtatec.appupgrade.jar.logic.vo.NewVersion;
import com.obtatec.appupgrade.jar.storage.NewVersionPrefs;

import java.io.File;

/**
 * Chooses where the new version's file goes and checks that it fits.
 */
public class StrogeManager {
    private final Context mContext;
    private final String mPackageName;

    public StrogeManager(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
    }

    /** The directory of a file, without a trailing separator. */
    public String getLocalPath(String file) {
        String parent = new File(file).getParent();
        return parent == null ? "" : parent;
    }

    /** Checks a file already chosen: its directory exists and the rest of it fits. */
    public String getLocalDir(String file) throws AppUpgradeStrogeException {
        checkSpace(makeDir(getLocalPath(file)), new File(file).length());
        return file;
    }

    /**
     * A new file for the new version in the directory (the app's external files directory when
     * empty), for example ".../upgrade/com.obtatec.video_2.apk".
     */
    public String getLocalFileName(String dir) throws AppUpgradeStrogeException {
        if (TextUtils.isEmpty(dir)) {
            File ext = mContext.getExternalFilesDir("upgrade");
            dir = ext != null ? ext.getPath() : new File(mContext.getFilesDir(), "upgrade").getPath();
        }
        File d = makeDir(dir);
        NewVersion newVersion = new NewVersionPrefs(mContext, mPackageName).getNewVersion();
        checkSpace(d, 0);
        return new File(d, mPackageName + "_" + newVersion.getVersion()
                + (newVersion.isPatchFile() ? ".patch" : ".apk")).getPath();
    }

    private File makeDir(String dir) throws AppUpgradeStrogeException {
        File d = new File(dir);
        if (!d.isDirectory() && !d.mkdirs()) {
            throw new AppUpgradeStrogeException(AppUpgradeStrogeException.ERROR_FILE,
                    "cannot make " + dir);
        }
        return d;
    }

    private void checkSpace(File dir, long have) throws AppUpgradeStrogeException {
        long need = new NewVersionPrefs(mContext, mPackageName).getNewVersion().getFileSize() - have;
        if (need > 0 && dir.getUsableSpace() < need) {
            throw new AppUpgradeStrogeException(AppUpgradeStrogeException.ERROR_NO_SPACE,
                    "no space for " + need + " bytes in " + dir);
        }
    }
}
