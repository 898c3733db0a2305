package com.evnozo.avdsmart.util;

/**
 * Why an ad session ends, passed to AVDEventListener.quit and finish.
 */
public enum AVDExitCode {
    AVDExitNoContent,
    AVDExitNoInternetConnection,
    AVDExitSystemVersionIncompatible
}
