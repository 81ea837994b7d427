package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Account and password form, with a "forgot password" link.
 */
public class LoginViewPassword extends LinearLayout {
    EditText accountInput;
    EditText passwordInput;
    Button loginButton;
    TextView forgetView;
    OnLoginSubmitListener loginListener;
    ForgetPwdListener forgetListener;

    public LoginViewPassword(Context context) {
        super(context);
        init(context);
    }

    public LoginViewPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        accountInput = new EditText(context);
        accountInput.setHint("手机号/账号");
        addView(accountInput);
        passwordInput = new EditText(context);
        passwordInput.setHint("密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordInput);
        forgetView = new TextView(context);
        forgetView.setText("忘记密码");
        addView(forgetView);
        loginButton = new Button(context);
        loginButton.setText("登录");
        loginButton.setEnabled(false);
        addView(loginButton);

        accountInput.addTextChangedListener(new PasswordTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordEditWatcher(this));
        forgetView.setOnClickListener(new PasswordClickListener(this));
        loginButton.setOnClickListener(new TorbedorLoginClickListener(this));
    }

    public void setLoginListener(OnLoginSubmitListener listener) {
        loginListener = listener;
    }

    public void setForgetListener(ForgetPwdListener listener) {
        forgetListener = listener;
    }

    public void fillPhone(String phone) {
        accountInput.setText(phone);
    }

    /** The login button is enabled while both fields hold text. */
    void updateLoginButton() {
        loginButton.setEnabled(accountInput.getText().length() > 0 && passwordInput.getText().length() > 0);
    }
}
