package com.obtatec.appupgrade.jar.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * The upgrade state of one package, shared by all of its jobs for the life of the process.
 */
public class AppUpgrade {
    private static final Map<String, AppUpgrade> sUpgrades = new HashMap<String, AppUpgrade>();
    private volatile State mState = State.INITIAL;

    public static synchronized AppUpgrade get(String packageName) {
        AppUpgrade upgrade = sUpgrades.get(packageName);
        if (upgrade == null) {
            upgrade = new AppUpgrade();
            sUpgrades.put(packageName, upgrade);
        }
        return upgrade;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }
}
