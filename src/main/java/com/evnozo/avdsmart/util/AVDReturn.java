package com.evnozo.avdsmart.util;

/**
 * Result codes of the public calls of an ad session.
 */
public enum AVDReturn {
    AVDSuccess,
    AVDNoError,
    AVDInvalidVideoID,
    AVDInvalidPosition,
    AVDEndAdRun
}
