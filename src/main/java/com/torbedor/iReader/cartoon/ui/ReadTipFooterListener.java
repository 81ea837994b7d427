package com.torbedor.iReader.cartoon.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * Handles the mobile network alert: only event 11 lets pages download, and every other event
 * refuses and logs set=2.
 */
class ReadTipFooterListener implements IDefaultFooterListener {

    final ActivityCartoon activity;

    ReadTipFooterListener(ActivityCartoon context) {
        activity = context;
    }

    @Override
    public void onEvent(int event, Object msg) {
        boolean confirm = false;
        // Event 1 is a cancel: downloads are refused and the danmu info view is hidden.
        if (event == 1) {
            // Cancel
            activity.bookCache.pageLoader.setDecodeEnabled(false);
            // 弹幕开关事件行为
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("set", "2");
            BEvent.event("readTip_click", map);

            //防止可能的对象清空问题
            if (activity.danmuInfoView != null) {
                activity.danmuInfoView.setVisibility(View.GONE);
            }

        } else {
            // Confirm
            confirm = event == 11;
            if (confirm) {
                activity.bookCache.pageLoader.setDecodeEnabled(true);

                if (activity.danmuInfoView != null) {
                    activity.danmuInfoView.setVisibility(View.VISIBLE);
                }

            } else {
                activity.bookCache.pageLoader.setDecodeEnabled(false);
            }
            // 弹幕开关事件行为
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            // Logs 1 for confirm and 2 for anything else, the same value the cancel branch sends.
            map.put("set", confirm ? "1" : "2");
            BEvent.event("readTip_click", map);
        }
    }

}
