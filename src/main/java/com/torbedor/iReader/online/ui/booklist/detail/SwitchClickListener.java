/*
 * Forwards clicks on either switch option to the popup's listener, if one is set, passing the
 * clicked view.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {
    final SwitchPopupView owner;

    SwitchClickListener(SwitchPopupView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A click before setSwitchListener has been called is ignored.
        if (owner.switchListener != null) {
            owner.switchListener.onSwitchClick(v);
        }
    }
}
