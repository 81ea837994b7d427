/*
 * Click handler that calls the library fragment's openScan with the fragment's current activity.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class ScanClickListener implements View.OnClickListener {
    final BookLibraryFragment fragment;

    ScanClickListener(BookLibraryFragment bookLibraryFragment) {
        fragment = bookLibraryFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openScan(fragment.getActivity());
    }
}
