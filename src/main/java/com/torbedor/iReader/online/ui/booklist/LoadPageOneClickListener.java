/*
 * Handles a reload tap: when Device.getNetType() returns -1 it shows the booklist_nonet_toast
 * message and stops; otherwise it calls the activity's onRefresh.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;

class LoadPageOneClickListener implements View.OnClickListener {
    final ActivityMyBookList activity;

    LoadPageOneClickListener(ActivityMyBookList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.booklist_nonet_toast);
            return;
        }
        // Reloads the shown list (type 1 on this tab) from the beginning.
        activity.onRefresh();
    }
}
