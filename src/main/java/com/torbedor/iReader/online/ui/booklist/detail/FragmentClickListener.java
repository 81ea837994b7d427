/*
 * Click listener that forwards each click, together with the clicked view, to the fragment's
 * onViewClicked method.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

class FragmentClickListener implements View.OnClickListener {
    final BookListDetailFragment fragment;

    FragmentClickListener(BookListDetailFragment bookListDetailFragment) {
        this.fragment = bookListDetailFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onViewClicked(view);
    }
}
