/*
 * Asks the login presenter to open the unbind page when the view it is set on is clicked.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class PhoneLostClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    PhoneLostClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.mPresenter.openUnbindPage();
    }
}
