/*
 * Toggles eye-protection mode from the brightness window, logs the toggle and sets the window's
 * icon and colour to match.
 */
package com.torbedor.iReader.cartoon.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.WindowReadBright;

class EyeProtectClickListener implements View.OnClickListener {
    final ActivityCartoon activity;
    final WindowReadBright bright;

    EyeProtectClickListener(ActivityCartoon a, WindowReadBright b) {
        activity = a;
        bright = b;
    }

    @Override
    public void onClick(View v) {
        ArrayMap<String, String> item = new ArrayMap<>();
        // The logged tg value is the target state, read before the toggle: "1" when eye protection
        // is about to turn on, "0" when it is about to turn off.
        item.put("tg", ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "0" : "1");
        item.put("bid", activity.bookCache.getBookId());
        BEvent.event("eyeProtec_open", item);

        // The branch below reads mProtectEyes again after this call instead of reusing the earlier
        // value. When it is on, feature task 4 is added and icon2 is shown with #888bb900;
        // otherwise icon1 is shown with #999999.
        Util.changeProtectEyesMIUI(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);

        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            TaskMgr.getInstance().addFeatureTask(4);
            bright.setEyeProctectBg(R.drawable.menu_eyes_icon2, "#888bb900");
        } else {
            bright.setEyeProctectBg(R.drawable.menu_eyes_icon1, "#999999");
        }
    }
}
