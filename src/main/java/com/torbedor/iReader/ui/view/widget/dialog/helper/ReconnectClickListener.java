/*
 * Retries a failed page load when the footer's reconnect row is tapped.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.view.View;

class ReconnectClickListener implements View.OnClickListener {
    final Add2BookListDialogHelper helper;
    
    ReconnectClickListener(Add2BookListDialogHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public void onClick(View view) {
        if (view == this.helper.reconnectView) {
            // loadMore hides the reconnect row and sets loading synchronously, so the scroll
            // listener cannot start a second request for the same page.
            this.helper.loadMore();
        }
    }
}
