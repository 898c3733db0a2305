package com.letv.component.upgrade.core.upgrade;

/** How an upgrade went: type 1 forced, 2 normal; state 200 installing, 400 failed. */
public interface UpgradeCallBack {
    void setUpgradeType(int type, int state);
}
