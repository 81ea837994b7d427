/*
 * Adds an EpubFontGuide overlay on top of ActivityAllFont's rootLayout and shows it.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.widget.RelativeLayout;

import com.torbedor.iReader.ui.view.widget.base.EpubFontGuide;

class ShowLoadingRunnable implements Runnable {
    final ActivityAllFont activity;

    ShowLoadingRunnable(ActivityAllFont activityAllFont) {
        this.activity = activityAllFont;
    }

    @Override
    public void run() {
        // Does nothing once the activity is finishing, so no view is added to a closing window.
        if(activity.isFinishing()){
            return;
        }

        // The guide is stretched to MATCH_PARENT both ways so it covers the whole root layout.
        EpubFontGuide loading = new EpubFontGuide(activity, activity.isTransparentStatusBarAble());
        activity.rootLayout.addView(loading.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loading.show();
    }
}
