// Stand-in for the P2P proxy (CDE) helper's listener: told the downloaded duration of a play URL.
package com.letv.cde.helper;

public interface CdeStateListener {
    void onDownloadDurationChange(int duration);
}
