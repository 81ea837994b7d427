package com.torbedor.iReader.online.ui.booklist.detail;

class ResetLoadingRunnable implements Runnable {
    final ActivityDetailEdit editor;

    ResetLoadingRunnable(ActivityDetailEdit activity) {
        this.editor = activity;
    }

    @Override
    public void run() {
        // Switches the adapter out of edit mode when run.
        editor.setAdapterEditMode(false);
    }
}
