/*
 * Deferred menu action that records the wifi_send event, then calls the fragment's openWifiSend.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * WiFi传书任务
 */
class WifiSendTask implements Runnable {

    final ShelfMenuClickListener owner;

    WifiSendTask(ShelfMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BEvent.event("wifi_send");
        owner.fragment.openWifiSend();
    }
}
