/*
 * Logs event sd04 with pos 1 and opens the cloud bookshelf page. MinePresenter passes it to
 * runAfterLogin, so it runs with a session or is handed to the login flow.
 */
package com.torbedor.iReader.ui.presenter;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.plugin.dync.PageRouter;

class OpenCloudBookshelfTask implements Runnable {
    final MinePresenter presenter;

    OpenCloudBookshelfTask(MinePresenter minePresenter) {
        this.presenter = minePresenter;
    }

    @Override
    public void run() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("pos", "1");
        BEvent.event("sd04", arrayMap);
        PageRouter.openUrl(this.presenter.activity, PageRouter.buildPageUrl("CloudFragment"), null);
    }
}
