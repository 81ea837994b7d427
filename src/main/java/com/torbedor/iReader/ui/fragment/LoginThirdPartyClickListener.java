package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.account.Login.ui.OnChannelSelectListener;
import com.torbedor.iReader.ui.presenter.LoginPresenter;

class LoginThirdPartyClickListener
        implements View.OnClickListener {
    final LoginFragment fragment;

    LoginThirdPartyClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Views are matched by identity to the three channel icons; a click on any other view does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == fragment.weixinIcon) {
            ((LoginPresenter) fragment.mPresenter).loginByChannel(OnChannelSelectListener.LoginChannel.weixin);
        } else if (view == fragment.qqIcon) {
            ((LoginPresenter) fragment.mPresenter).loginByChannel(OnChannelSelectListener.LoginChannel.qq);
        } else if (view == fragment.weiboIcon) {
            ((LoginPresenter) fragment.mPresenter).loginByChannel(OnChannelSelectListener.LoginChannel.sina);
        }
    }
}
