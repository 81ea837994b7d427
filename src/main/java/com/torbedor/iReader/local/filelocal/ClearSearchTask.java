/*
 * Runnable that empties the fragment's search box, skipping setText when the box is already empty,
 * and then hides the search clear button in every case.
 */
package com.torbedor.iReader.local.filelocal;

import android.text.TextUtils;
import android.view.View;

class ClearSearchTask implements Runnable {

    final LocalBookFragment fragment;

    ClearSearchTask(LocalBookFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(fragment.searchEdit.getText())) {
            fragment.searchEdit.setText("");
        }
        fragment.searchClearButton.setVisibility(View.GONE);
    }
}
