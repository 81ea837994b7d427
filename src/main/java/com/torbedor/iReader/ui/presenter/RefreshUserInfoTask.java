/*
 * Brings the mine view in line with the account. With a session it tracks the user name, resets
 * the head, shows today's read count and starts both user info requests. Without a session it
 * shows the logged-out state.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.task.ReadDurationManager;

class RefreshUserInfoTask implements Runnable {
    final MinePresenter presenter;

    RefreshUserInfoTask(MinePresenter minePresenter) {
        this.presenter = minePresenter;
    }

    @Override
    public void run() {
        if (this.presenter.isViewAttached()) {
            if (Account.getInstance().hasSession()) {
                // A differing name, including the first refresh after "", clears the old user (showGuestState)
                // before the view is redrawn.
                if (!this.presenter.lastUserName.equals(Account.getInstance().getUserName())) {
                    this.presenter.getView().showGuestState();
                }
                this.presenter.lastUserName = Account.getInstance().getUserName();
                this.presenter.getView().resetHead();
                // Integer division by 60 drops the remainder, so a count of 150 shows 2.
                this.presenter.getView().setHeadValue(ReadDurationManager.getTodayReadCount() / 60);
                // Results come back through the listeners MinePresenter wired in onCreate:
                // AccountLoginListener for the loader and FetchCallback for the data fetcher.
                this.presenter.userInfoLoader.requestUserInfo();
                this.presenter.dataFetcher.fetch();
                return;
            }
            this.presenter.getView().showLoggedOutState();
        }
    }
}
