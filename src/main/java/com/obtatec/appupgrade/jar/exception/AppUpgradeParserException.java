package com.obtatec.appupgrade.jar.exception;

/** A check answer that could not be read. */
public class AppUpgradeParserException extends AppUpgradeException {
    private static final long serialVersionUID = 1L;

    public AppUpgradeParserException(String message) {
        super(message);
    }
}
