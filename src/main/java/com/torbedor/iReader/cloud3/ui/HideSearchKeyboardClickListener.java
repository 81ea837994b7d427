/*
 * Click handler that only hides the fragment's search keyboard, leaving the search text and layout
 * unchanged.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

class HideSearchKeyboardClickListener implements View.OnClickListener {
    final CloudFragment fragment;
    HideSearchKeyboardClickListener(CloudFragment f) { this.fragment = f; }
    @Override
    public void onClick(View v) { fragment.hideSearchKeyboard(); }
}
