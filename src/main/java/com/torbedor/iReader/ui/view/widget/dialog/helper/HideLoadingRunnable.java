/*
 * Switches the footer from loading to failure on the main thread: it stops the spinner, hides the
 * loadMore row and shows the reconnect row.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class HideLoadingRunnable implements Runnable {
    final Add2BookListDialogHelper helper;
    
    HideLoadingRunnable(Add2BookListDialogHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public void run() {
        this.helper.loadingAnimation.stop();
        this.helper.loadingView.findViewById(R.id.loadMore).setVisibility(View.GONE);
        // A visible reconnect row also stops BookListScrollListener from auto-loading until the
        // user taps it.
        this.helper.reconnectView.setVisibility(View.VISIBLE);
    }
}
