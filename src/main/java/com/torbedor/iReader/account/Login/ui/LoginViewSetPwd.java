package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Form to set a password (after a phone login or a reset).
 */
public class LoginViewSetPwd extends LinearLayout {
    static final int MIN_LENGTH = 6;
    static final int MAX_LENGTH = 16;

    EditText passwordInput;
    Button submitButton;
    PasswordSubmitListener listener;

    public interface PasswordSubmitListener {
        void onPasswordSubmit(String password);
    }

    public LoginViewSetPwd(Context context) {
        super(context);
        init(context);
    }

    public LoginViewSetPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        passwordInput = new EditText(context);
        passwordInput.setHint("请设置6-16位字母和数字组合的密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordInput);
        submitButton = new Button(context);
        submitButton.setText("完成");
        submitButton.setEnabled(false);
        addView(submitButton);

        passwordInput.addTextChangedListener(new SetPwdTextWatcher(this));
        passwordInput.setOnFocusChangeListener(new SetPwdFocusListener(this));
        submitButton.setOnClickListener(new SetPwdClickListener(this));
    }

    public void setListener(PasswordSubmitListener listener) {
        this.listener = listener;
    }

    boolean isPasswordValid() {
        int length = passwordInput.getText().length();
        return length >= MIN_LENGTH && length <= MAX_LENGTH;
    }
}
