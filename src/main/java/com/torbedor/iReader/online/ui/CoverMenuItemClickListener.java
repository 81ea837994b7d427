package com.torbedor.iReader.online.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.vellelor.xincao.xdxssq.R;

/** The cover's toolbar menu: its home item tells the cover's listener (event 2, go home). */
class CoverMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final OnlineCoverView coverView;

    CoverMenuItemClickListener(OnlineCoverView coverView) {
        this.coverView = coverView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_online_coverview_home_id && coverView.eventListener != null) {
            coverView.eventListener.onCoverEvent(coverView, 2, null);
            return true;
        }
        return false;
    }
}
