package com.torbedor.iReader.ui.fragment;

import android.view.View;

class LoginSubmitClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    LoginSubmitClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Despite the class name, a click here opens the user agreement.
     */
    @Override
    public void onClick(View view) {
        fragment.mPresenter.openUserAgreement();
    }
}
