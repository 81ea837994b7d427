/*
 * Hides the more-menu's view if there is one and switches the switch button to its invisible-state
 * icon, reaching both through the holder's owner activity.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;

class HideSwitchIconTask implements Runnable{
    final SelfSeeUpdateCallback holder;

    HideSwitchIconTask(SelfSeeUpdateCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The menu and its view are each checked first, because either may not exist yet.
        if (holder.owner.activity.moreMenu != null && holder.owner.activity.moreMenu.getMenuView() != null) {
            holder.owner.activity.moreMenu.getMenuView().setVisibility(View.GONE);
        }
        holder.owner.activity.switchView.setImageResource(R.drawable.booklist_switch_icon_invisible);
    }
}
