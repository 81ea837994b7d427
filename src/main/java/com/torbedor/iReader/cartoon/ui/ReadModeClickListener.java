package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.ui.window.WindowPdfReadMore;

/**
 * Chooses the action from the string tag set on the clicked view.
 */
class ReadModeClickListener implements View.OnClickListener {

    final ActivityCartoon activity;
    final WindowPdfReadMore menu;

    ReadModeClickListener(ActivityCartoon context, WindowPdfReadMore popMenu) {
        activity = context;
        menu = popMenu;
    }

    @Override
    public void onClick(View v) {
        String action = (String) v.getTag();
        if ("PROTECT_EYES".equals(action)) {
            activity.toggleNightMode(menu);
        } else if ("LEFT_RIGHT".equals(action)) {
            activity.switchPageMode(true);
            // Mode 0 is page flip, set after switching and before saving so the saved state
            // matches.
            activity.readMode = 0;
            activity.saveReadState();
            menu.setReadModeByPage(true, activity.checkReadMode(true));
        } else if ("UP_DOWN".equals(action)) {
            activity.switchPageMode(false);
            // Mode 1 is vertical scroll, saved the same way.
            activity.readMode = 1;
            activity.saveReadState();
            menu.setReadModeByPage(false, activity.checkReadMode(false));
        } else if ("ADJUST_SCREEN_LL".equals(action)) {
            activity.switchOrientation();
            activity.mControl.dissmiss(menu.getId());
        } else if ("SETTING".equals(action)) {
            activity.openSettings();
            activity.mControl.dissmiss(menu.getId());
        }
    }

}
