package com.obtatec.appupgrade.jar.exception;

/** A storage error: code 10 the file or its directory cannot be made, 11 not enough space. */
public class AppUpgradeStrogeException extends AppUpgradeException {
    private static final long serialVersionUID = 1L;
    public static final int ERROR_FILE = 10;
    public static final int ERROR_NO_SPACE = 11;
    private final int mErrorCode;

    public AppUpgradeStrogeException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
