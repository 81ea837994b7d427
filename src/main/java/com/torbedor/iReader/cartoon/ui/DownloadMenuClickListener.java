/*
 * Opens the selections fragment for the current cartoon with an empty string and 0 as its other
 * arguments, then records the "dwnMenu_click" behaviour event through BEvent.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cartoon.CartoonUtils;

class DownloadMenuClickListener implements View.OnClickListener {
    final ActivityCartoonChapters chapters;

    DownloadMenuClickListener(ActivityCartoonChapters chapters) {
        this.chapters = chapters;
    }

    @Override
    public void onClick(View v) {
        // The fragment opens before the event is logged, so the event records only clicks whose
        // open call returned.
        CartoonUtils.openSelectionsFragment(chapters.cartoonId, "", 0);
        BEvent.event("dwnMenu_click");
    }
}
