/*
 * Receives the mine page data fetch. On success it stores the user info on the presenter and posts
 * UserInfoShowRunnable to draw it; on failure it may show a toast.
 */
package com.torbedor.iReader.ui.presenter;

import android.accounts.NetworkErrorException;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.exception.JSONCodeException;

import app.mine.MineDataFetcher;
import account.UserInfo;

class FetchCallback implements MineDataFetcher.Callback {
    final MinePresenter presenter;

    FetchCallback(MinePresenter minePresenter) {
        this.presenter = minePresenter;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        // The info is stored before posting, so the runnable and later openGift, openVip and
        // openRecharge all read this data.
        this.presenter.userInfo = userInfo;
        IreaderApplication.getInstance().post(new UserInfoShowRunnable(this));
    }

    @Override
    public void onError(Exception exception) {
        // Errors that arrive after the view detaches are dropped. Exception types other than these
        // two show nothing.
        if (this.presenter.isViewAttached()) {
            if (exception instanceof JSONCodeException) {
                // Code 50000 logs the account out and shows a toast asking the user to log in
                // again; other codes show the exception message.
                if (((JSONCodeException) exception).mCode == 50000) {
                    Account.getInstance().logout();
                    APP.showToast("账号已下线，请重新登录");
                } else {
                    APP.showToast(exception.getMessage());
                }
            } else if (exception instanceof NetworkErrorException) {
                APP.showToast("您的网络状态不好");
            }
        }
    }
}
