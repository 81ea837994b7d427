/*
 * Holds a URL and, when run from the menu bar's delayed post, opens it as an online page in the
 * activity reached through the listener.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.Entrance.OnlinePageLauncher;

class OpenUrlTask implements Runnable {

    final CartoonMenuBarListener listener;
    final String url;

    OpenUrlTask(CartoonMenuBarListener event, String address) {
        listener = event;
        url = address;
    }

    @Override
    public void run() {
        OnlinePageLauncher.runOnlineOnUiThread(listener.activity, url, false);
    }

}
