package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

/**
 * Shared click listener of the detail screens: hands every click to the screen's onViewClick.
 */
class DetailClickListener implements View.OnClickListener {
    final AbsActivityDetail detail;

    DetailClickListener(AbsActivityDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        detail.onViewClick(view);
    }
}
