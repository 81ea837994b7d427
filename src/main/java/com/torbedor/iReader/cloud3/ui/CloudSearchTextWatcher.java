package com.torbedor.iReader.cloud3.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches every page again as the keyword in the search bar changes.
 */
class CloudSearchTextWatcher implements TextWatcher {
    final CloudFragment fragment;

    CloudSearchTextWatcher(CloudFragment f) { this.fragment = f; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        fragment.refreshAllPages(s.toString());
    }
}
