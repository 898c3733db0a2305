package com.letv.core.utils;

/**
 * Holds the observable that the auto-switching (auto-scrolling) views listen to.
 */
public class AutoSwitchHandler {

    public static final LetvBaseObservable autoScrollObservable = new LetvBaseObservable();
}
