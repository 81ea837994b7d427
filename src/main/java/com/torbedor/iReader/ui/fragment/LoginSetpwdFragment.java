/*
 * Shows a single set-password form. newInstance stores the code sid and the forgot-password flag
 * as arguments, onAttach creates the presenter, and onCreateView connects the form to a
 * SetPwdListener that holds this fragment.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.Login.ui.LoginViewSetPwd;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoginSetpwdPresenter;

public class LoginSetpwdFragment extends BaseFragment<LoginSetpwdPresenter> {

    private LoginViewSetPwd.PasswordSubmitListener setPwdListener = new SetPwdListener(this);

    /**
     * Always sets the arguments, even when pcodeSid is null. Anything reading them must use the
     * keys "pcodeSid" and "isForgetPwd".
     */
    public static LoginSetpwdFragment newInstance(String pcodeSid, boolean isForgetPwd) {
        LoginSetpwdFragment setpwdFragment = new LoginSetpwdFragment();
        Bundle data = new Bundle();
        data.putString("pcodeSid", pcodeSid);
        data.putBoolean("isForgetPwd", isForgetPwd);
        setpwdFragment.setArguments(data);
        return setpwdFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new LoginSetpwdPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates without a parent, so the root's layout params are not applied; the local view
        // reference is not kept after this method returns.
        View rootView = inflater.inflate(R.layout.account_main_setpwd, null);
        LoginViewSetPwd loginView = (LoginViewSetPwd) rootView.findViewById(R.id.setpwd);
        loginView.setListener(setPwdListener);
        return rootView;
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }

    @Override
    protected int onCreateAnimation(boolean enter) {
        // Slides in from the bottom on enter and uses the options-panel exit animation on leave,
        // the same pair as the forgot-password screen.
        return enter ? R.anim.push_bottom_in : R.anim.options_panel_exit;
    }

    @Override
    public void onNavigationClick(View view) {
        mPresenter.goBack();
    }


    @Override
    public void assembleToolbar() {
        // Sets a fixed title on the toolbar that the base class provides.
        mToolbar.setTitle("设置密码");
    }
}
