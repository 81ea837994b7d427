package com.torbedor.iReader.bookshelf.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * While a folder is renamed, the clear icon shows only when the name field holds text.
 */
class FolderNameTextWatcher implements TextWatcher {
    final BookShelfFragment fragment;

    FolderNameTextWatcher(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.folderNameIcon != null) {
            fragment.folderNameIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
