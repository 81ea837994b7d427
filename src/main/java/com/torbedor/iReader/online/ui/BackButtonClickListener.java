package com.torbedor.iReader.online.ui;

import android.view.View;

/** The floating back button of a page without a title bar closes it. */
class BackButtonClickListener implements View.OnClickListener {
    final ActivityWebNoTitle activity;

    BackButtonClickListener(ActivityWebNoTitle activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
