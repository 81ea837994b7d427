/*
 * Handles taps on the danmaku button. When danmaku is off, a tap turns it on. When it is on, a tap
 * shows the danmaku editor, or starts login if the user is not logged in.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

class DanmakuClickListener implements View.OnClickListener {
    final ActivityCartoon activity;

    DanmakuClickListener(ActivityCartoon a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // Returns early when Util.inQuickClick(800L) reports a repeated tap.
        if (Util.inQuickClick(800L)) {
            return;
        }

        if (activity.bookCache != null && activity.bookCache.getBookItem() != null) {
            // The tracked action follows the same flag that is checked below: danmaku_edit when
            // danmaku is open, danmaku_open otherwise. Tracking is skipped if the book item is not
            // loaded.
            activity.trackClickEvent("reading", activity.bookCache.getBookItem().mName, activity.bookCache.getBookId(), activity.danmuOpened ? "danmaku_edit" : "danmaku_open", null);
        }

        if (activity.danmuOpened) {
            if (PluginRely.isLoginSuccess()) {
                activity.danmuEditor.setVisibility(View.VISIBLE);
            } else {
                LoginHelper.login(activity);
            }

        } else {
            activity.toggleDanmu();
        }
    }
}
