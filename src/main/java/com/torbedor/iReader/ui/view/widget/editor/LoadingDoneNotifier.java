package com.torbedor.iReader.ui.view.widget.editor;

final class LoadingDoneNotifier implements Runnable {

    final boolean success;

    LoadingDoneNotifier(boolean success) {
        this.success = success;
    }

    @Override
    public void run() {
        // Cleared before notifying so a listener can start a new sync from the callback.
        CloudBaseAdapter.syncing = false;
        if (CloudBaseAdapter.listenerRef != null && CloudBaseAdapter.listenerRef.get() != null) {
            CloudBaseAdapter.listenerRef.get().onSyncResult(success);
        }
    }
}
