/*
 * A Runnable that forwards one status to PlayNotificationManager.updateNotification, which skips
 * the plugin call once the notification has been dismissed.
 */
package com.torbedor.iReader.voice.media;

class UpdateStatusTask implements Runnable {

    final NotificationDispatcher owner;
    final int state;

    UpdateStatusTask(NotificationDispatcher owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        PlayNotificationManager.getInstance().updateNotification(state);
    }

}
