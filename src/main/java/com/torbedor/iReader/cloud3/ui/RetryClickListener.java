/*
 * Retry action for a tab's error view: with no network it only shows a toast; otherwise it hides
 * the error, restarts the tab's loading indicator and asks the presenter to reload data for
 * whichever fragment page the captured tab is.
 */
package com.torbedor.iReader.cloud3.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.widget.SmoothProgressArc;

class RetryClickListener implements View.OnClickListener {
    final CloudFragment fragment;
    final View tabView;
    final int mode;
    final View progressView;
    final MaterialProgressBar loadingBar;

    RetryClickListener(CloudFragment f, View tab, int m, View progress, MaterialProgressBar bar) {
        this.fragment = f; this.tabView = tab; this.mode = m;
        this.progressView = progress; this.loadingBar = bar;
    }

    @Override
    public void onClick(View v) {
        // A result of -1 is taken as no network; the error view stays visible so the user can tap
        // again.
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            APP.showToast(R.string.share_note_network_disconnect_tips);
            return;
        }
        tabView.findViewById(R.id.error).setVisibility(View.GONE);
        // Mode 0 uses the arc progress view, starting it at fragment.getRandomProgress() and
        // logging a load click for the my_book page; any other mode uses the material progress
        // bar.
        if (mode == 0) {
            progressView.setVisibility(View.VISIBLE);
            ((SmoothProgressArc) progressView.findViewById(R.id.cloud_data_progress)).setProgress(fragment.getRandomProgress());
            EventMapData ev = new EventMapData();
            ev.page_type = "my_book";
            ev.page_name = "我的书籍";
            ev.page_key = "";
            ev.cli_res_type = "load";
            ArrayMap ext = new ArrayMap();
            ext.put("status", "unload");
            ev.ext = ext;
            Util.clickEvent(ev);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.startProgressAnim();
        }

        // Tabs are matched by identity against the fragment's three pages; a view that is none of
        // them reloads nothing.
        if (tabView == fragment.searchPage) {
            fragment.mPresenter.loadAlbums(false);
        } else if (tabView == fragment.shelfPage) {
            fragment.mPresenter.loadTracks();
        } else if (tabView == fragment.reservePage) {
            fragment.mPresenter.loadLocalData();
        }
        // Cleared after the reload starts, so further taps on the error content start no extra
        // loads.
        tabView.findViewById(R.id.error_content).setOnClickListener(null);
    }
}
