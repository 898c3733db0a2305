/*
 * Forwards ad load results to the overlay: a successful load calls incrementCount, and a failure
 * posts message 1 to handler2.
 */
package com.evnozo.avdsmart.main;

import com.evnozo.avdsmart.callback.AdCallback;

/**
 * 广告回调适配器
 */
class AdCallbackAdapter implements AdCallback {
    final HotspotOverlay parent;
    
    AdCallbackAdapter(HotspotOverlay parent) {
        this.parent = parent;
    }
    
    @Override
    public void onLoaded() {
        parent.incrementCount();
    }
    
    @Override
    public void onFailed() {
        parent.handler2.sendEmptyMessage(1);
    }
}
