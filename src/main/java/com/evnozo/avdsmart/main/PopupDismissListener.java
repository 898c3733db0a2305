/*
 * Reports each dismissal of the popup it is attached to as on_close_ad, whatever caused the
 * dismissal.
 */
package com.evnozo.avdsmart.main;

import android.widget.PopupWindow;

/**
 * 弹窗关闭监听器
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final HotspotOverlay parent;
    
    PopupDismissListener(HotspotOverlay parent) {
        this.parent = parent;
    }
    
    @Override
    public void onDismiss() {
        parent.eventListener.on_close_ad();
    }
}
