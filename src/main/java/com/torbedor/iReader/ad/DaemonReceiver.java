/*
 * Receives broadcasts that drive ad schedule work in AdManager. On creation it initialises app
 * data, but only if the network warning was accepted. One action requests a new schedule. Another
 * reports that the schedule was updated, so the receiver loads the schedule and then downloads its
 * resources. Each step catches Throwable, so no failure leaves the receiver.
 */
package com.torbedor.iReader.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.NetWarnDialog;
import com.torbedor.ad.AdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

public class DaemonReceiver extends BroadcastReceiver {
    public DaemonReceiver() {
        try {
            // App data is initialised only after the user has accepted the network warning, and
            // each new receiver instance runs this check.
            if(NetWarnDialog.hasAcceptedNetWarn()){
                APP.initAPPData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Any action not named in these two branches is ignored.
                if ("com.torbedor.ad.schedule.update".equals(action)) {
                    // 更新广告投放策略
                    LOG.E("LOG", "Receiver update adSchedule broadcast");
                    try {
                        AdManager.getInstance().requestSchedule(context);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if ("com.torbedor.ad.schedule.updated".equals(action)) {
                    LOG.E("LOG", "AdSchedule is updated");
                    try {
                        // Both calls share one try. If loadSchedule throws, downloadResources is
                        // skipped.
                        AdManager.getInstance().loadSchedule(context);
                        AdManager.getInstance().downloadResources(context);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
