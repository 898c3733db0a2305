// Stand-in for the P2P proxy (CDE) SDK's listener: told the downloaded duration of a play URL.
package com.letv.pp.listener;

public interface CdeStateListener {
    void onDownloadDurationChange(int duration);
}
