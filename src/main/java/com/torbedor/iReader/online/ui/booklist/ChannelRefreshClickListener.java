/*
 * Reloads the channel's search tags when tapped, but only after checking for a network connection.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;

class ChannelRefreshClickListener implements View.OnClickListener {
    final ActivityBookListChannel activity;

    ChannelRefreshClickListener(ActivityBookListChannel activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A net type of -1 is treated as no network: a toast is shown and no request is made.
        if(Device.getNetType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
            return;
        }
        activity.loadSearchTags();
    }
}
