/*
 * Closes the book-list creator activity when its close control is tapped.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ActivityBookListCreater creater;

    CloseClickListener(ActivityBookListCreater creater) {
        this.creater = creater;
    }

    @Override
    public void onClick(View view) {
        this.creater.finish();
    }
}
