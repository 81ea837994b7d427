/*
 * Retry button for the "more" listing: it reloads through loadData, but only when there is a
 * network.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;

class MoreRetryClickListener implements View.OnClickListener {
    final ActivityBookListChannelMore activity;
    MoreRetryClickListener(ActivityBookListChannelMore activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Net type -1 means no network here, so a toast is shown instead of loading.
        if(Device.getNetType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
            return;
        }
        activity.loadData();
    }
}
