/*
 * On click, passes the search box text, trimmed of surrounding whitespace, to the presenter's
 * openSearch.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;


class SearchClickListener implements View.OnClickListener {
    final CloudFragment fragment;
    SearchClickListener(CloudFragment f) { this.fragment = f; }
    @Override
    public void onClick(View v) {
        fragment.mPresenter.openSearch(fragment.searchEditText.getText().toString().trim());
    }
}
