/*
 * Packs the account name, avatar, avatar frame and reading times into a bundle and opens the
 * personal page plugin with it. It runs through MinePresenter.runAfterLogin.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.uploadicon.AvatarFrameInfo;
import com.torbedor.iReader.uploadicon.AvatarFrameManager;

class OpenPersonalPageTask implements Runnable {
    final MinePresenter presenter;

    OpenPersonalPageTask(MinePresenter minePresenter) {
        this.presenter = minePresenter;
    }

    @Override
    public void run() {
        BEvent.event("homepage");
        Bundle bundle = new Bundle();
        AvatarFrameInfo frameInfo = AvatarFrameManager.getInstance().getFrameInfo();
        bundle.putString("userName", Account.getInstance().getUserName());
        bundle.putString("userIcon", Account.getInstance().getAvatar());
        // With no frame info, the bundle gets an empty string rather than null.
        bundle.putString("avatarFrame", frameInfo == null ? "" : frameInfo.avatarIcon);
        // The reading times come from the userInfo that FetchCallback last stored: readMinutes
        // goes to todayTime and readHours to totalTime.
        bundle.putLong("todayTime", this.presenter.userInfo.profile.readMinutes);
        bundle.putLong("totalTime", this.presenter.userInfo.profile.readHours);
        PageRouter.openUrl(this.presenter.mView.getActivity(), "plugin://pluginwebdiff_bookdetail/PersonalFragment", bundle);
    }
}
