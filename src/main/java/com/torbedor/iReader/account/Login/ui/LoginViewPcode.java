package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

/**
 * Phone and verification code form: asks for a code (by SMS or voice) and submits phone and code.
 */
public class LoginViewPcode extends LinearLayout {
    EditText phoneInput;
    EditText codeInput;
    Button getCodeButton;
    Button submitButton;
    TextView voiceCodeView;
    boolean codeSent;
    AlertDialogController dialog;
    OnLoginSubmitListener loginListener;
    PcodeCallback pcodeListener;

    public LoginViewPcode(Context context) {
        super(context);
        init(context);
    }

    public LoginViewPcode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        phoneInput = new EditText(context);
        phoneInput.setHint("手机号");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(phoneInput);

        LinearLayout codeRow = new LinearLayout(context);
        codeInput = new EditText(context);
        codeInput.setHint("验证码");
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(codeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        getCodeButton = new Button(context);
        getCodeButton.setText("获取验证码");
        getCodeButton.setEnabled(false);
        codeRow.addView(getCodeButton);
        addView(codeRow);

        voiceCodeView = new TextView(context);
        voiceCodeView.setText("收不到短信？使用语音验证码");
        voiceCodeView.setVisibility(GONE);
        addView(voiceCodeView);

        submitButton = new Button(context);
        submitButton.setText("登录");
        submitButton.setEnabled(false);
        addView(submitButton);

        phoneInput.addTextChangedListener(new PcodeTextWatcher(this));
        codeInput.addTextChangedListener(new PcodeInputWatcher(this));
        getCodeButton.setOnClickListener(new GetPcodeClickListener(this));
        voiceCodeView.setOnClickListener(new VoiceCodeClickListener(this));
        submitButton.setOnClickListener(new PhoneLoginClickListener(this));
    }

    public void setLoginListener(OnLoginSubmitListener listener) {
        loginListener = listener;
    }

    public void setPcodeListener(PcodeCallback listener) {
        pcodeListener = listener;
    }

    boolean isPhoneValid() {
        String phone = phoneInput.getText().toString();
        return phone.length() == 11 && TextUtils.isDigitsOnly(phone);
    }

    boolean isCodeFilled() {
        return codeInput.getText().length() > 0;
    }

    public void fillPhone(String phone) {
        phoneInput.setText(phone);
        phoneInput.setSelection(phoneInput.getText().length());
    }

    public void fillCode(String code) {
        codeInput.setText(code);
    }

    public void disablePhoneInput() {
        phoneInput.setEnabled(false);
    }

    /** The phone field can be edited only while editable is true. */
    public void lockPhoneInput(boolean editable) {
        phoneInput.setEnabled(editable);
        phoneInput.setFocusable(editable);
        phoneInput.setFocusableInTouchMode(editable);
    }

    public void requestPhoneFocus() {
        phoneInput.requestFocus();
    }

    public void setSubmitText(String text) {
        submitButton.setText(text);
    }

    public void setVoiceVisibility(int visibility) {
        voiceCodeView.setVisibility(visibility);
    }

    public void onSubmitClick() {
        submitButton.performClick();
    }

    /**
     * Shows the code button's state: enabled, its text (a countdown while a code is on its way, the
     * plain label when empty), and marks the code field when the code was wrong.
     */
    public void updateCodeButton(boolean isCodeHasError, boolean enable, String text) {
        getCodeButton.setEnabled(enable);
        getCodeButton.setText(TextUtils.isEmpty(text) ? "获取验证码" : text);
        if (enable) {
            codeSent = false;
        }
        if (isCodeHasError) {
            codeInput.setError("验证码错误");
        }
    }
}
