package com.obtatec.appupgrade.jar.exception;

/** A download stopped by a state change, a cancel or a deleted file. */
public class AppUpgradeDownloadException extends AppUpgradeException {
    private static final long serialVersionUID = 1L;

    public AppUpgradeDownloadException(String message) {
        super(message);
    }
}
