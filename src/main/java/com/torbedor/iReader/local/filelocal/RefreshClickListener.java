/*
 * Click handler that hides the fragment's search bar first and then reloads its file list.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final LocalBookFragment fragment;

    RefreshClickListener(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        fragment.hideSearchBar();
        fragment.loadFileList();
    }
}
