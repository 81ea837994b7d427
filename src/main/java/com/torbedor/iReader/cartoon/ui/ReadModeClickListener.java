/*
 * Handles taps in the read-more popup by the string tag on the tapped view: eye protection,
 * left-right or up-down paging, screen rotation and the settings page. Paging choices switch the
 * mode, store pageMode (0 for left-right, 1 for up-down), save it and refresh the popup; rotation
 * and settings also dismiss the popup.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.ui.window.WindowPdfReadMore;

class ReadModeClickListener implements View.OnClickListener {

    final ActivityCartoon activity;
    final WindowPdfReadMore menu;

    ReadModeClickListener(ActivityCartoon context, WindowPdfReadMore popMenu) {
        activity = context;
        menu = popMenu;
    }

    @Override
    public void onClick(View v) {
        // A null tag matches no branch, since equals is called on the constants.
        String action = (String) v.getTag();
        if ("PROTECT_EYES".equals(action)) {
            activity.applyProtectEyes(menu);
        } else if ("LEFT_RIGHT".equals(action)) {
            activity.switchPageMode(true);
            activity.pageMode = 0;
            activity.saveOpenMode();
            menu.setReadModeByPage(true, activity.checkReadMode(true));
        } else if ("UP_DOWN".equals(action)) {
            activity.switchPageMode(false);
            activity.pageMode = 1;
            activity.saveOpenMode();
            menu.setReadModeByPage(false, activity.checkReadMode(false));
        } else if ("ADJUST_SCREEN_LL".equals(action)) {
            activity.switchScreenOrientation();
            activity.mControl.dissmiss(menu.getId());
        } else if ("SETTING".equals(action)) {
            activity.postOpenReaderSetting();
            activity.mControl.dissmiss(menu.getId());
        }
    }

}
