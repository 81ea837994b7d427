package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.ui.presenter.LoginPresenter;

class LoginSecondButtonClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    LoginSecondButtonClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A click on this button opens the privacy policy.
     */
    @Override
    public void onClick(View view) {
        ((LoginPresenter) fragment.mPresenter).openPrivacyPolicy();
    }
}
