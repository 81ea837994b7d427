package com.torbedor.iReader.View.box;

import android.view.View;

/** A tap on a tab of an HLineSwitchAnimation moves the underline there and reports the tab. */
class TabClickListener implements View.OnClickListener {
    final HLineSwitchAnimation tabs;

    TabClickListener(HLineSwitchAnimation tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (index == tabs.currentIndex) {
            return;
        }
        tabs.moveIndicator(index);
        if (tabs.switchListener != null) {
            tabs.switchListener.onSwitchTab(index);
        }
    }
}
