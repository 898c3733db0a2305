package com.obtatec.appupgrade.jar.logic;

/**
 * The upgrade steps of one package, in order. The download's running, paused and interrupted
 * states share one value, so the jobs compare by value().
 */
public enum State {
    INITIAL(0),
    CHECKING(1),
    READY_TO_DOWNLOAD(2),
    DOWNLOADING(3),
    DOWNLOAD_PAUSED(3),
    DOWNLOAD_INTERRUPT(3),
    DOWNLOAD_COMPLETE(4),
    INSTALLING(5);

    private final int mValue;

    State(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
