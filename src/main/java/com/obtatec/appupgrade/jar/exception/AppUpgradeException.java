package com.obtatec.appupgrade.jar.exception;

/** Base of the upgrade library's errors. */
public class AppUpgradeException extends Exception {
    private static final long serialVersionUID = 1L;

    public AppUpgradeException(String message) {
        super(message);
    }
}
