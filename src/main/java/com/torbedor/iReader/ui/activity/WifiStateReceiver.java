/*
 * Listens for broadcasts on behalf of WifiSendActivity and ignores every action except the app's
 * net-change action. On that action it passes a 0 or 1 state to updateViewState.
 */
package com.torbedor.iReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;

class WifiStateReceiver extends BroadcastReceiver {
    final WifiSendActivity activity;

    WifiStateReceiver(WifiSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.E("haifengTest", "onReceive aa:");
        String action = intent.getAction();
        if (action.equals("com.torbedor.iReader.net.change")) {
            // Example: getNetType() returning 3 gives 1 and any other value gives 0, so the
            // activity only ever receives these two states.
            int wifiState = Device.getNetType() == 3 ? 1 : 0;
            activity.updateViewState(wifiState);
        }
    }
}
