/*
 * Marks an input's parent container as selected only while the input is enabled and focused, and
 * clears it otherwise; the cast fails if the parent is not a ViewGroup.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;
import android.view.ViewGroup;

class ChangePwdFocusListener implements View.OnFocusChangeListener {
    final LoginViewChangePwdByPwd changePwdView;

    ChangePwdFocusListener(LoginViewChangePwdByPwd changePwdView) {
        this.changePwdView = changePwdView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ((ViewGroup) v.getParent()).setSelected(v.isEnabled() && hasFocus);
    }
}
