/*
 * Click handler that hides the activity's wifiAutoDownloadStub with GONE, so it also stops taking
 * layout space.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.view.View;

class HideViewOnClickListener implements View.OnClickListener {
    final ActivityAllFont activity;

    HideViewOnClickListener(ActivityAllFont activityAllFont) {
        this.activity = activityAllFont;
    }

    @Override
    public void onClick(View v) {
        activity.wifiAutoDownloadStub.setVisibility(View.GONE);
    }
}
