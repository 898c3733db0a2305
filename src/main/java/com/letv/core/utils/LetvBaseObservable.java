package com.letv.core.utils;

import java.util.Observable;

/**
 * An Observable whose notifications always reach the observers (no separate setChanged()).
 */
public class LetvBaseObservable extends Observable {

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    public void clearAll() {
        deleteObservers();
    }
}
