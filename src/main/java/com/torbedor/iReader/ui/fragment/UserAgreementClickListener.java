package com.torbedor.iReader.ui.fragment;

import android.view.View;

/**
 * Binds a login-screen view to the presenter's user-agreement action; it holds only the owning
 * fragment.
 */
class UserAgreementClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    UserAgreementClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A click here opens the user agreement.
     */
    @Override
    public void onClick(View view) {
        fragment.mPresenter.openUserAgreement();
    }
}
