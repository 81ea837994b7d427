/*
 * Click listener that ignores every click; it keeps a fragment reference but never uses it.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final CloudFragment fragment;

    EmptyClickListener(CloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
