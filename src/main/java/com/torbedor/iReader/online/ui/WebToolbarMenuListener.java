package com.torbedor.iReader.online.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.Plugin;

/** The web page's download menu item opens the download manager. */
class WebToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    final ActivityWeb activity;

    WebToolbarMenuListener(ActivityWeb activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_web_download_id) {
            Plugin.startDownload(activity, null);
            return true;
        }
        return false;
    }
}
