/*
 * Detaches the channel list's footer view. ChannelFinishRunnable posts it when there is no adapter
 * or no books to show.
 */
package com.torbedor.iReader.online.ui.booklist;

class RemoveFooterRunnable implements Runnable {

    final ChannelFinishRunnable finishRunnable;

    RemoveFooterRunnable(ChannelFinishRunnable channelFinishRunnable) {
        this.finishRunnable = channelFinishRunnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.finishRunnable.activity.listView.removeFooterView(this.finishRunnable.activity.footerView);
    }
}
