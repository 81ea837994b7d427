package com.torbedor.iReader.account.Login.model;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.account.AccountLogin;
import com.torbedor.iReader.account.AuthListener;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.account.PasswordChanger;
import com.torbedor.iReader.account.PhoneCodeRequest;
import com.torbedor.iReader.account.PlatformLogin;
import com.torbedor.iReader.account.ProfileListener;
import com.torbedor.iReader.account.ResultListener;
import com.torbedor.iReader.account.SmsLogin;
import com.torbedor.iReader.account.StatusListener;
import com.torbedor.iReader.account.ThirdPartyLoginHelper;

/**
 * The login screens' model: asks for verification codes, logs in with a phone and code or an
 * account and password, sets and changes the password, and logs in through QQ, Weibo, WeChat or SMS.
 * The screens hear back through the four callbacks, on the main thread.
 */
public class LoginModel {
    /** Flags of setFlags: the flow resets a forgotten password, changes it, or binds a phone. */
    public static final int FLAG_FORGET_PWD = 1;
    public static final int FLAG_CHANGE_PWD = 2;
    public static final int FLAG_BIND_PHONE = 4;

    public interface LoginEventListener {
        void onSmsCodeReceived(String code);

        void onSmsFailed(int errorCode);

        void onCountdownTick(boolean resendEnabled, boolean verifyEnabled, String hint);
    }

    public interface LoginUiCallback {
        void showLoading(String msg);

        void hideLoading();
    }

    public interface LoginResultCallback {
        void onBindPhoneResult(boolean success);

        void onLoginCompleted(boolean success);

        void onLoginFailed(int errorCode, String errorMsg, String data);
    }

    private final Context context;
    private AuthListener accountCallback;
    private LoginEventListener loginListener;
    private LoginUiCallback uiCallback;
    private LoginResultCallback resultCallback;
    private int flags;
    /** Set when a web page asked to bind a phone: a bound phone then ends the flow at once. */
    private boolean skipBindCheck;
    /** The pcode sid of the last phone login, which setting a password needs. */
    private String phoneNumber;
    private String requestPhone;

    private PhoneCodeRequest codeRequest;
    private AccountLogin accountLogin;
    private PasswordChanger passwordChanger;
    private PlatformLogin platformLogin;
    private SmsLogin smsLogin;
    private CountDownTimer countDown;
    /** Answers come on the network thread; the screens hear them on the main thread. */
    private final Handler main = new Handler(Looper.getMainLooper());

    public LoginModel(Context context) {
        this.context = context;
    }

    public void setAccountCallback(AuthListener callback) {
        accountCallback = callback;
    }

    public void setLoginListener(LoginEventListener listener) {
        loginListener = listener;
    }

    public void setUiCallback(LoginUiCallback callback) {
        uiCallback = callback;
    }

    public void setResultCallback(LoginResultCallback callback) {
        resultCallback = callback;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSkipBindCheck(boolean skip) {
        skipBindCheck = skip;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRequestPhone() {
        return requestPhone;
    }

    /** Asks for a verification code for the phone: transMode 0 by SMS, 1 by a voice call. */
    public void startPhoneLogin(String phone, int transMode, boolean changePhone) {
        requestPhone = phone;
        codeRequest = new PhoneCodeRequest();
        codeRequest.setListener(new StatusListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(final boolean ret, final int errno, final String errMsg, int mode, final int seconds) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ret) {
                            runCountdown(seconds);
                        } else {
                            if (loginListener != null) {
                                loginListener.onSmsFailed(errno);
                                loginListener.onCountdownTick(true, true, "");
                            }
                            if (resultCallback != null) {
                                resultCallback.onLoginFailed(errno, errMsg, null);
                            }
                        }
                    }
                });
            }
        });
        codeRequest.requestCode(phone, transMode, changePhone);
    }

    private void runCountdown(int seconds) {
        if (countDown != null) {
            countDown.cancel();
        }
        countDown = new CountDownTimer(Math.max(seconds, 1) * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (loginListener != null) {
                    loginListener.onCountdownTick(false, true, (millisUntilFinished / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                if (loginListener != null) {
                    loginListener.onCountdownTick(true, true, "");
                }
            }
        };
        countDown.start();
    }

    /**
     * Logs in with the account (or phone) and password (or code); in the bind and forget flows a
     * successful check goes on to setting a password.
     */
    public void startRegisterFlow(LoginType loginType, String userName, String password, String phone) {
        accountLogin = new AccountLogin();
        accountLogin.setListener(onMain(new ResultListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onResult(boolean ret, int errno, String errMsg) {
                hideLoading();
                if (resultCallback == null) {
                    return;
                }
                if (!ret) {
                    resultCallback.onLoginFailed(errno, errMsg, accountLogin.getResponse());
                } else if (((flags & FLAG_FORGET_PWD) != 0 || ((flags & FLAG_BIND_PHONE) != 0 && !skipBindCheck))
                        && accountLogin.getPcodeSid() != null) {
                    phoneNumber = accountLogin.getPcodeSid();
                    resultCallback.onBindPhoneResult(true);
                } else {
                    resultCallback.onLoginCompleted(true);
                }
            }
        }));
        accountLogin.login(loginType, userName, password, phone);
    }

    /** Changes the password by giving the old one. */
    public void startPasswordChange(String oldPassword, String newPassword) {
        passwordChanger = new PasswordChanger();
        passwordChanger.setListener(onMain(passwordListener()));
        passwordChanger.changePassword(oldPassword, newPassword);
    }

    /** Sets the password after a phone check: a forgotten one is reset, otherwise it is changed. */
    public void startPasswordLogin(String password, boolean forgetPwd) {
        passwordChanger = new PasswordChanger();
        passwordChanger.setListener(onMain(passwordListener()));
        if (forgetPwd) {
            passwordChanger.requestPasswordReset(phoneNumber, password);
        } else {
            passwordChanger.changePasswordBySid(phoneNumber, password);
        }
    }

    private ResultListener passwordListener() {
        return new ResultListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onResult(boolean ret, int errno, String errMsg) {
                hideLoading();
                if (resultCallback == null) {
                    return;
                }
                if (ret) {
                    resultCallback.onLoginCompleted(true);
                } else {
                    resultCallback.onLoginFailed(errno, errMsg, null);
                }
            }
        };
    }

    /** The listener, its answer handed on on the main thread. */
    private ResultListener onMain(final ResultListener listener) {
        return new ResultListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onResult(final boolean ret, final int errno, final String errMsg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(ret, errno, errMsg);
                    }
                });
            }
        };
    }

    /** Logs in through a third-party platform ("qq", "weibo", "weixin"). */
    public void startAccountLogin(String platform) {
        platformLogin = new PlatformLogin();
        platformLogin.setListener(accountCallback);
        new ThirdPartyLoginHelper(platformLogin).startThirdPartyAuth(context, platform);
    }

    /** Logs in by sending an SMS from this phone. */
    public void checkEnvironmentThenLogin() {
        smsLogin = new SmsLogin();
        smsLogin.setListener(new ProfileListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onResult(boolean ret, String nick, int sex, String avatar, String phone, boolean bindMe,
                                 boolean mergeMe) {
                hideLoading();
                if (resultCallback != null) {
                    if (ret) {
                        resultCallback.onLoginCompleted(true);
                    } else {
                        // SmsLogin hands its error code in the int field.
                        resultCallback.onLoginFailed(sex, null, null);
                    }
                }
            }
        });
        smsLogin.login();
    }

    /** Stops the flow under way: its answer is dropped. */
    public void cancelLoginFlow() {
        if (accountLogin != null) {
            accountLogin.cancel();
        }
        if (smsLogin != null) {
            smsLogin.cancel();
        }
        if (countDown != null) {
            countDown.cancel();
        }
        hideLoading();
    }

    private void showLoading() {
        if (uiCallback != null) {
            uiCallback.showLoading(null);
        }
    }

    private void hideLoading() {
        if (uiCallback != null) {
            uiCallback.hideLoading();
        }
    }
}
