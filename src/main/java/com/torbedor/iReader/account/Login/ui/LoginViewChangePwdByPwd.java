package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Form to change the password by giving the old one.
 */
public class LoginViewChangePwdByPwd extends LinearLayout {
    EditText oldPwdInput;
    EditText newPwdInput;
    Button submitButton;
    ChangePwdListener listener;

    public LoginViewChangePwdByPwd(Context context) {
        super(context);
        init(context);
    }

    public LoginViewChangePwdByPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        oldPwdInput = newPasswordField(context, "原密码");
        newPwdInput = newPasswordField(context, "新密码(6-16位字母和数字组合)");
        submitButton = new Button(context);
        submitButton.setText("确认修改");
        submitButton.setEnabled(false);
        addView(submitButton);
        submitButton.setOnClickListener(new ChangePwdClickListener(this));
    }

    private EditText newPasswordField(Context context, String hint) {
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.addTextChangedListener(new ChangePwdTextWatcher(this));
        input.setOnFocusChangeListener(new ChangePwdFocusListener(this));
        addView(input);
        return input;
    }

    public void setOnSubmitListener(ChangePwdListener listener) {
        this.listener = listener;
    }

    boolean isInputValid() {
        int length = newPwdInput.getText().length();
        return oldPwdInput.getText().length() > 0 && length >= LoginViewSetPwd.MIN_LENGTH
                && length <= LoginViewSetPwd.MAX_LENGTH;
    }
}
