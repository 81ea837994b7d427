package com.torbedor.iReader.cloud3.ui;

import android.view.View;

class SearchTriggerClickListener implements View.OnClickListener {
    final CloudFragment fragment;
    SearchTriggerClickListener(CloudFragment f) { this.fragment = f; }
    @Override
    public void onClick(View v) { fragment.hideSearchKeyboard(); }
}
