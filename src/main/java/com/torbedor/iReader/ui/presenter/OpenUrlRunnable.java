/*
 * Opens the given URL after passing it through URL.appendURLParamNoSign. MinePresenter creates it
 * for pages that go through runAfterLogin.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.dync.PageRouter;

class OpenUrlRunnable implements Runnable {
    final String url;
    final MinePresenter presenter;

    OpenUrlRunnable(MinePresenter minePresenter, String url) {
        this.presenter = minePresenter;
        this.url = url;
    }

    @Override
    public void run() {
        PageRouter.openUrl(this.presenter.activity, URL.appendURLParamNoSign(this.url), null);
    }
}
