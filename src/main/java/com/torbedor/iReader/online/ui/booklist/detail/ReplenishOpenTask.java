/*
 * Sets the edit activity's replenish toggle to the open icon, reaching it through the callback's
 * PrivacyOptionListener; CanAddUpdateCallback runs it via runOnUiThread.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;

class ReplenishOpenTask implements Runnable {

    final CanAddUpdateCallback parent;

    ReplenishOpenTask(CanAddUpdateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.activity.setToggleIcon(R.drawable.booklist_replenish_open);
    }
}
