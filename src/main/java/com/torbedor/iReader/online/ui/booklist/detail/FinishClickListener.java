/*
 * Click listener that closes the detail screen by calling the fragment's finish method, whatever
 * view was clicked.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final BookListDetailFragment fragment;

    FinishClickListener(BookListDetailFragment bookListDetailFragment) {
        this.fragment = bookListDetailFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.finish();
    }
}
