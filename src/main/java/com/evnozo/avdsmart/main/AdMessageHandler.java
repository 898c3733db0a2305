/*
 * Maps message codes to overlay steps on the handler's thread: 0 renders the current item's second
 * component and shows the popup, 1 ends the session with the no-connection exit code, and 2 posts
 * 1 to handler2 only when offsetX is nonzero.
 */
package com.evnozo.avdsmart.main;

import android.os.Handler;
import android.os.Message;

import com.evnozo.avdsmart.util.AVDExitCode;

/**
 * 消息处理器
 */
class AdMessageHandler extends Handler {
    final HotspotOverlay parent;
    
    AdMessageHandler(HotspotOverlay parent) {
        this.parent = parent;
    }
    
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // The popup is centred on anchorView (gravity 17 is Gravity.CENTER) only if
                // rendering succeeds; otherwise the progress dialog stays up.
                if (parent.renderComponent(parent.currentItem.getComponentSecond(), parent.currentItem.getP3Hotspot(), parent.container, parent.popupWindow)) {
                    parent.progressDialog.dismiss();
                    parent.popupWindow.showAtLocation(parent.anchorView, 17, 0, 0);
                    parent.eventListener.on_show_ad();
                }
                return;
            case 1:
                // Both flags are restored before the listener and the overlay are told to quit.
                parent.animationsEnabled = true;
                parent.enabled = true;
                parent.progressDialog.dismiss();
                parent.eventListener.quit(AVDExitCode.AVDExitNoInternetConnection);
                parent.finish(AVDExitCode.AVDExitNoInternetConnection);
                return;
            case 2:
                if (parent.offsetX != 0) {
                    parent.handler2.sendEmptyMessage(1);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
