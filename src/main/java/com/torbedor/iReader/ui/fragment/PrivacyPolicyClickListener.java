/*
 * Opens the privacy policy through the login presenter when the view it is set on is clicked.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class PrivacyPolicyClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    PrivacyPolicyClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.mPresenter.openPrivacyPolicy();
    }
}
