/*
 * Finishes a channel load on ActivityBookListChannel. It sets load-more from hasMore, then either
 * hands bookLists to the adapter or posts a RemoveFooterRunnable when there is no adapter or no
 * books.
 */
package com.torbedor.iReader.online.ui.booklist;

class ChannelFinishRunnable implements Runnable {

    final ActivityBookListChannel activity;

    ChannelFinishRunnable(ActivityBookListChannel activityBookListChannel) {
        this.activity = activityBookListChannel;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A hasMore of exactly "yes" enables load-more; any other value, including null,
        // removes the footer here.
        if (!"yes".equals(this.activity.hasMore)) {
            this.activity.listView.removeFooterView(this.activity.footerView);
        } else {
            this.activity.canLoadMore = true;
        }
        // With no adapter or an empty list, the footer removal is posted to the handler even if
        // the footer was already removed just above.
        if (this.activity.adapter == null || this.activity.bookLists == null || this.activity.bookLists.size() <= 0) {
            this.activity.getHandler().post(new RemoveFooterRunnable(this));
        } else {
            this.activity.adapter.setBooks(this.activity.bookLists);
        }
    }
}
