package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

/**
 * Each click flips the replenish area between shown and hidden.
 */
class ReplenishClickListener implements View.OnClickListener {
    final ViewReplenishContainer container;

    ReplenishClickListener(ViewReplenishContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        container.toggleReplenish();
    }
}
