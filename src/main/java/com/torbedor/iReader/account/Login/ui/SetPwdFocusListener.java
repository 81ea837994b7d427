/*
 * Selects the parent of an input only while the input is enabled and focused, and deselects it
 * otherwise; a parent that is not a ViewGroup makes the cast fail.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;
import android.view.ViewGroup;

class SetPwdFocusListener implements View.OnFocusChangeListener {
    final LoginViewSetPwd setPwdView;

    SetPwdFocusListener(LoginViewSetPwd setPwdView) {
        this.setPwdView = setPwdView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ((ViewGroup) v.getParent()).setSelected(v.isEnabled() && hasFocus);
    }
}
