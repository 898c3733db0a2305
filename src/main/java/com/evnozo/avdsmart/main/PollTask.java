/*
 * Background poller that wakes every 300 ms. Once offsetX equals count and is nonzero, it resets
 * both to 0, sends empty message 0 to handler2 and stops. It also stops whenever offsetX is 0.
 */
package com.evnozo.avdsmart.main;

class PollTask implements Runnable {
    final HotspotOverlay host;

    PollTask(HotspotOverlay host) {
        this.host = host;
    }

    @Override
    public void run() {
        boolean go = true;
        try {
            while (go) {
                Thread.sleep(300);
                // With offsetX 5 and count 5 the message is sent. With offsetX 5 and count 3
                // polling continues.
                if (host.offsetX == host.count && host.offsetX != 0) {
                    go = false;
                    host.offsetX = 0;
                    host.count = 0;
                    host.handler2.sendEmptyMessage(0);
                }
                if (host.offsetX == 0)
                    go = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
