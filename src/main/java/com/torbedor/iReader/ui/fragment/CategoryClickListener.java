/*
 * Click handler that opens the online category page in a new WebFragment, started through the
 * library fragment's cover fragment manager.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.app.URL;

class CategoryClickListener implements View.OnClickListener {
    final BookLibraryFragment fragment;

    CategoryClickListener(BookLibraryFragment bookLibraryFragment) {
        fragment = bookLibraryFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getCoverFragmentManager().startFragment(WebFragment.newInstanceWithUrl(URL.URL_ONLINE_CATEGORY));
    }
}
