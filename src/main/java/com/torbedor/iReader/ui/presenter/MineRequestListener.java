/*
 * When AvatarFrameManager reports that a load is complete, tells the mine view to refresh its
 * account area. MinePresenter registers it in onCreate.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.plugin.MineRely;

class MineRequestListener implements MineRely.IRequestListener {
    final MinePresenter presenter;

    MineRequestListener(MinePresenter minePresenter) {
        this.presenter = minePresenter;
    }

    @Override
    public void onLoadComplete() {
        this.presenter.mView.refreshAccount();
    }
}
