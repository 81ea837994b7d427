package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentViewWrapper;

/**
 * The login screen: shows LoginFragment in the scene the intent's extras ask for ("LauncherBy",
 * "LauncherFor", "LoginPhoneNum", "LoginUserName", "data").
 */
public class LoginActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentViewWrapper wrapper = new FragmentViewWrapper(this);
        setContentView(wrapper);
        getCoverFragmentManager().startFragment(LoginFragment.newInstance(getIntent().getExtras()), wrapper);
    }
}
