/*
 * Closes the fragment's search UI: it empties the search text only if it has any, hides the search
 * layout, then hides the keyboard.
 */
package com.torbedor.iReader.cloud3.ui;

import android.text.TextUtils;
import android.view.View;

class ClearSearchRunnable implements Runnable {
    final CloudFragment fragment;
    ClearSearchRunnable(CloudFragment f) { this.fragment = f; }
    @Override
    public void run() {
        if (!TextUtils.isEmpty(fragment.searchEditText.getText()))
            fragment.searchEditText.setText("");
        fragment.searchLayout.setVisibility(View.GONE);
        fragment.hideSearchKeyboard();
    }
}
