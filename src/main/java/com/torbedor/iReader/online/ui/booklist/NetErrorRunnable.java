/*
 * Shows a load-more failure in the channel footer. It turns load-more off, hides the spinner,
 * shows an error text and enables the footer again.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import com.vellelor.xincao.xdxssq.R;

class NetErrorRunnable implements Runnable {

    final ChannelNetListener listener;

    NetErrorRunnable(ChannelNetListener channelNetListener) {
        this.listener = channelNetListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.activity.footerView.setEnabled(true);
        // canLoadMore is set to false here, and ChannelPageLoadedRunnable is where it becomes true
        // again after a page arrives.
        this.listener.activity.canLoadMore = false;
        this.listener.activity.footerProgress.setVisibility(View.GONE);
        this.listener.activity.footerText.setText(this.listener.activity.getResources().getString(R.string.cloud_note_error));
    }
}
