// Stand-in for the upgrade library's native patch tool (no native library).
package com.obtatec.appupgrade.common.utils;

/**
 * Stand-in for the Java side of the native incremental-upgrade tool (a JNI library that makes the
 * new APK from the installed one and a downloaded patch). The library is not shipped, so
 * hasIncSoFile() finds none and the upgrade asks for full APKs only.
 */
public class ApkCreater {
    private static final String LIB = "ApkCreater";
    private static Boolean sLoaded;

    /** Whether the native library could be loaded. */
    public static synchronized boolean hasIncSoFile() {
        if (sLoaded == null) {
            try {
                System.loadLibrary(LIB);
                sLoaded = Boolean.TRUE;
            } catch (Throwable t) {
                sLoaded = Boolean.FALSE;
            }
        }
        return sLoaded.booleanValue();
    }

    /** Writes newApk from oldApk and patch; 0 on success. Needs the native library. */
    public static native int createApk(String oldApk, String newApk, String patch);
}
