package com.torbedor.iReader.bookshelf.ui;

// Runs after the refresh view is removed and refreshes the shelf adapter.
class RefreshAfterRemoveTask implements Runnable {

    final RemoveHeadViewTask removeTask;

    RefreshAfterRemoveTask(RemoveHeadViewTask removeTask) {
        this.removeTask = removeTask;
    }

    @Override
    public void run() {
        // Reaches the fragment through the removal task that posted this one.
        removeTask.fragment.refreshAdapter();
    }
}
