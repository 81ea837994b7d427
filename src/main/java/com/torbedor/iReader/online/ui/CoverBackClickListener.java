package com.torbedor.iReader.online.ui;

import android.view.View;

/** The cover's navigation (back) icon tells the cover's listener (event 1, go back). */
class CoverBackClickListener implements View.OnClickListener {
    final OnlineCoverView coverView;

    CoverBackClickListener(OnlineCoverView coverView) {
        this.coverView = coverView;
    }

    @Override
    public void onClick(View v) {
        if (coverView.eventListener != null) {
            coverView.eventListener.onCoverEvent(coverView, 1, null);
        }
    }
}
