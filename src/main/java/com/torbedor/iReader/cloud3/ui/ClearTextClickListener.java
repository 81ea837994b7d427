/*
 * Click handler that empties the fragment's search text field, leaving the search layout and
 * keyboard as they are.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final CloudFragment fragment;
    ClearTextClickListener(CloudFragment f) { this.fragment = f; }
    @Override
    public void onClick(View v) { fragment.searchEditText.setText(""); }
}
