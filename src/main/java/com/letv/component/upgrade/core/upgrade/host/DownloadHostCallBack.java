package com.letv.component.upgrade.core.upgrade.host;

/** The host of a client download (the tasks keep it; nothing is reported to it yet). */
public interface DownloadHostCallBack {
}
