/*
 * Handler for the host overlay. A message whose what is 0 passes its obj, as a string, to
 * host.parseConfig; other message codes are ignored.
 */
package com.evnozo.avdsmart.main;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final HotspotOverlay host;

    MessageHandler(HotspotOverlay host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                host.parseConfig(msg.obj.toString());
                break;
        }
    }
}
