package com.obtatec.appupgrade.jar.exception;

/** A request that could not be sent or got an error answer. */
public class AppUpgradeNetException extends AppUpgradeException {
    private static final long serialVersionUID = 1L;

    public AppUpgradeNetException(String message) {
        super(message);
    }
}
