package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

/**
 * A click on the attached book's delete mark removes the book from the input.
 */
class ReplenishClickListener implements View.OnClickListener {
    final ViewReplenishContainer container;

    ReplenishClickListener(ViewReplenishContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        container.clearBooks();
    }
}
