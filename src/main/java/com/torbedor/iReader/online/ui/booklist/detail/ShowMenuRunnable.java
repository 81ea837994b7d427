/*
 * Posted to the UI thread after a successful all-see update. It shows the activity's more-menu
 * view only when both the menu and its view exist, then switches the switch icon to its visible
 * drawable.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class ShowMenuRunnable implements Runnable {

    final AllSeeUpdateCallback callback;

    ShowMenuRunnable(AllSeeUpdateCallback updateCallback) {
        callback = updateCallback;
    }

    @Override
    public void run() {
        if (callback.owner.activity.moreMenu != null && callback.owner.activity.moreMenu.getMenuView() != null) {
            callback.owner.activity.moreMenu.getMenuView().setVisibility(View.VISIBLE);
        }
        callback.owner.activity.switchView.setImageResource(R.drawable.booklist_switch_icon_visible);
    }
}
