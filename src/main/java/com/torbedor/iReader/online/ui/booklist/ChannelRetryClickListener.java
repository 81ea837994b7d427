/*
 * Retry button for the channel screen: reloads the channel list only if the device has a network.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;

class ChannelRetryClickListener implements View.OnClickListener {
    final ActivityBookListChannel activity;

    ChannelRetryClickListener(ActivityBookListChannel activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With net type -1 the user gets the no-network toast, and loadChannels is not called.
        if(Device.getNetType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
            return;
        }
        activity.loadChannels();
    }
}
