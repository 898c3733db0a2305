package com.letv.component.upgrade.core.upgrade;

/** Told before a silent install starts, to change the notification's text. */
public interface UpgradeSilenceCallBack {
    void updateNotification();
}
