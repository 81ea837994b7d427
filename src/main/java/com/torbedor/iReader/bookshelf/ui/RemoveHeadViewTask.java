package com.torbedor.iReader.bookshelf.ui;

// Removes the refresh view from the toolbar, then posts a task that
// refreshes the shelf adapter.
class RemoveHeadViewTask implements Runnable {

    final BookShelfFragment fragment;

    RemoveHeadViewTask(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The parent check makes a second run a no-op, since refreshView is nulled below.
        if (fragment.refreshView != null
                && fragment.refreshView.getParent() != null) {
            fragment.isRefreshPending = false;
            fragment.toolbar.removeView(fragment.refreshView);
            fragment.refreshView = null;
            // The adapter refresh is posted so it runs after the view removal has been handled.
            fragment.getHandler().post(new RefreshAfterRemoveTask(this));
        }
    }
}
