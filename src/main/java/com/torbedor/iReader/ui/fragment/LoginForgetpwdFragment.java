/*
 * Shows one verification-code form for the forgot-password screen. onAttach creates the presenter,
 * and onCreateView then inflates the layout and connects the form's submit and code callbacks to
 * two listener objects that each hold this fragment. The public methods push state into that form,
 * so they depend on onCreateView having already set pcodeView.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.account.Login.ui.OnLoginSubmitListener;
import com.torbedor.iReader.account.Login.ui.PcodeCallback;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoginForgetPwdPresenter;

public class LoginForgetpwdFragment extends BaseFragment<LoginForgetPwdPresenter> {
    /**
     * Both listeners are built when the fragment is constructed, which is before onAttach sets the
     * presenter.
     */
    private OnLoginSubmitListener pcodeListener = new ForgetPwdSubmitListener(this);
    private PcodeCallback pcodeCallback = new ForgetPwdCodeListener(this);
    private View rootView;
    private LoginViewPcode pcodeView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new LoginForgetPwdPresenter(this));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the inflater does not apply the root element's layout params; the
        // fragment framework attaches the returned view later.
        rootView = inflater.inflate(R.layout.account_forgetpwd, null);
        pcodeView = (LoginViewPcode) rootView.findViewById(R.id.login_view);
        pcodeView.setLoginListener(pcodeListener);
        pcodeView.setPcodeListener(pcodeCallback);
        pcodeView.setSubmitText("提交");
        return rootView;
    }

    @Override
    protected boolean enableGesture() {
        // Returns false, so the base class's gesture handling stays off for this screen.
        return false;
    }

    @Override
    protected int onCreateAnimation(boolean enter) {
        return enter ? R.anim.push_bottom_in : R.anim.options_panel_exit;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("忘记密码");
    }

    @Override
    public void onNavigationClick(View view) {
        mPresenter.goBack();
    }

    /**
     * Puts the given string into the code field and resets the code button to a non-error, enabled
     * state with empty text. It then calls the form's submit handler, so the filled value is
     * submitted right away.
     */
    public void showError(String errorCode) {
        pcodeView.fillCode(errorCode);
        pcodeView.updateCodeButton(false, true, "");
        pcodeView.onSubmitClick();
    }

    public void clearPcode() {
        pcodeView.setVoiceVisibility(View.VISIBLE);
    }

    /**
     * Passes the three values straight through to the form's code button.
     */
    public void showPcodeState(boolean isCodeHasError, boolean enable, String text) {
        pcodeView.updateCodeButton(isCodeHasError, enable, text);
    }
}
