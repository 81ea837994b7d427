/*
 * Starts a third-party login by matching the clicked view against the fragment's three channel
 * icons and passing the matching channel constant to the presenter.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.account.Login.ui.OnChannelSelectListener;

class LoginThirdPartyClickListener
        implements View.OnClickListener {
    final LoginFragment fragment;

    LoginThirdPartyClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference; a click from any other view falls through every branch
        // and does nothing.
        if (view == fragment.weixinIcon) {
            fragment.mPresenter.loginByChannel(OnChannelSelectListener.LoginChannel.weixin);
        } else if (view == fragment.qqIcon) {
            fragment.mPresenter.loginByChannel(OnChannelSelectListener.LoginChannel.qq);
        } else if (view == fragment.weiboIcon) {
            fragment.mPresenter.loginByChannel(OnChannelSelectListener.LoginChannel.sina);
        }
    }
}
