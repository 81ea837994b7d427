/*
 * Ends a pack sync on the UI side by clearing the syncing flag, then tells the listener whether
 * the sync succeeded if listenerRef still holds one.
 */
package com.torbedor.iReader.ui.view.widget.editor;

final class LoadingDoneNotifier implements Runnable {

    final boolean success;

    LoadingDoneNotifier(boolean success) {
        this.success = success;
    }

    @Override
    public void run() {
        EmotPackSyncManager.syncing = false;
        if (EmotPackSyncManager.listenerRef != null && EmotPackSyncManager.listenerRef.get() != null) {
            EmotPackSyncManager.listenerRef.get().onSyncResult(success);
        }
    }
}
