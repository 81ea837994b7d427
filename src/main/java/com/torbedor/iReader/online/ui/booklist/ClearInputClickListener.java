/*
 * Empties the book-list creator's name input; the text watcher on that input then hides the clear
 * button.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class ClearInputClickListener
        implements View.OnClickListener {
    final ActivityBookListCreater creater;

    ClearInputClickListener(ActivityBookListCreater creater) {
        this.creater = creater;
    }

    @Override
    public void onClick(View view) {
        this.creater.inputView.setText("");
    }
}
