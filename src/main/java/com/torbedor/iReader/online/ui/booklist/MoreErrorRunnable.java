/*
 * Runs on the activity's handler after a failed page load in the "more" listing, and puts the
 * footer back into a tappable error state.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class MoreErrorRunnable implements Runnable {
    final MoreResponseListener listener;
    MoreErrorRunnable(MoreResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Re-enabling the footer and clearing loading lets MoreLoadClickListener start a retry
        // from the next tap.
        listener.activity.footerView.setEnabled(true);
        listener.activity.loading = false;
        listener.activity.footerProgress.setVisibility(View.GONE);
        listener.activity.footerText.setText(listener.activity.getResources().getString(R.string.cloud_note_error));
    }
}
