/*
 * A Runnable that, when run, passes a saved notification id and clear action to
 * PluginRely.startService; AudioNotificationServiceBase posts it when another subclass takes over.
 */
package com.torbedor.iReader.service;

import com.torbedor.iReader.plugin.PluginRely;

class ServiceStartTask implements Runnable {
    final AudioNotificationServiceBase owner;
    final int playId;
    final String key;

    ServiceStartTask(AudioNotificationServiceBase owner, int playId, String key) {
        super();
        this.owner = owner;
        this.playId = playId;
        this.key = key;
    }

    @Override
    public void run() {
        PluginRely.startService(playId, null, null, key);
    }
}
