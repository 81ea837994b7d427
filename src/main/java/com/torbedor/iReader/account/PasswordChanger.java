/*
 * Builds signed POST requests that reset or change the account password, and passes each reply to
 * a PasswordChangeCallback, which reports to the listener. Each public request method fills a
 * parameter map, signs it with AccountBase.signWithHash, calls listener.onStart and posts to its
 * own URL. The two change methods first check the new password format; if it fails they show a
 * toast and return without sending anything. The request field holds only the latest task, and all
 * requests share the one callback created in the constructor.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.CachingHttpTask;
import com.torbedor.net.NetCallback;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordChanger extends AccountBase {
    
    private CachingHttpTask request;
    private NetCallback callback;
    
    /**
     * Package-visible so PasswordChangeCallback can report results; when null, onStart and results
     * are not delivered.
     */
    ResultListener listener;

    public PasswordChanger() {
        callback = new PasswordChangeCallback(this);
    }
    
    
    /**
     * Reset path: unlike the change methods it sends no session, device, version or channel fields
     * and does not check the password format.
     */
    public void requestPasswordReset(String pcodeSid, String newPwd) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put(PasswordRequestKeys.PCODE_SID, pcodeSid);
        params.put(PasswordRequestKeys.PASSWORD, newPwd);
        AccountBase.signWithHash(params);
        
        request = new CachingHttpTask(callback);
        if (listener != null) {
            listener.onStart();
        }
        request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_PASSWORD_REST), params);
    }

    /**
     * Change using a verification-code session id; if the new password fails isPasswordValid,
     * nothing is posted and onStart is not called.
     */
    public void changePasswordBySid(String pcodeSid, String newPwd) {
        if (!isPasswordValid(newPwd)) {
            return;
        }
        Map<String, String> params = new ArrayMap<String, String>();
        params.put(PasswordRequestKeys.PCODE_SID, pcodeSid);
        params.put(PasswordRequestKeys.PASSWORD, newPwd);
        params.put(PasswordRequestKeys.SESSION_ID, Account.getInstance().getSessionId());
        params.put(PasswordRequestKeys.DEVICE, DeviceInfor.mModelNumber);
        params.put(PasswordRequestKeys.VERSION_ID, Device.getVersionId());
        params.put(PasswordRequestKeys.CHANNEL_ID, Device.getChannelId());
        AccountBase.signWithHash(params);
        
        request = new CachingHttpTask(callback);
        if (listener != null) {
            listener.onStart();
        }
        request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_PWD_CHANGE_SID), params);
    }
    
    /**
     * Change using the old password; the user name and session id come from the Account singleton.
     */
    public void changePassword(String oldPwd, String newPwd) {
        if (!isPasswordValid(newPwd)) {
            return;
        }
        Map<String, String> params = new ArrayMap<String, String>();
        params.put(PasswordRequestKeys.USER_NAME, Account.getInstance().getUserName());
        params.put(PasswordRequestKeys.OLD_PWD, oldPwd);
        params.put(PasswordRequestKeys.NEW_PWD, newPwd);
        params.put(PasswordRequestKeys.SESSION_ID, Account.getInstance().getSessionId());
        params.put(PasswordRequestKeys.DEVICE, DeviceInfor.mModelNumber);
        params.put(PasswordRequestKeys.VERSION_ID, Device.getVersionId());
        params.put(PasswordRequestKeys.CHANNEL_ID, Device.getChannelId());
        AccountBase.signWithHash(params);
        
        request = new CachingHttpTask(callback);
        if (listener != null) {
            listener.onStart();
        }
        request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_PWD_CHANGE_PWD), params);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
    
    /**
     * The new password must be 6 to 16 ASCII letters and digits with at least one of each.
     * Example: "abc123" passes, "abcdef" fails for lacking a digit, "abc12" is too short, and any
     * other character fails. On failure it shows the format-error toast and returns false.
     */
    private boolean isPasswordValid(String pwd) {
        String pattern = "^(?=.*\\d)(?=.*[A-Za-z])[\\dA-Za-z]{6,16}$";
        Pattern pat = Pattern.compile(pattern);
        Matcher matcher = pat.matcher(pwd);
        if (!matcher.matches()) {
            APP.showToast(R.string.login_pwd_format_error);
            return false;
        }
        return true;
    }

    public enum PasswordChangeMode {
        RestByPcodeSid, // 通过验证码重置密码
        ChangeByOldPwd, // 用旧密码修改新密码
        ChangeByPcode, // 通过验证码修改密码
    }

    /**
     * Form field names used in the request bodies.
     */
    class PasswordRequestKeys {
        
        static final String PCODE_SID = "pcode_sid";
        static final String PASSWORD = "password";
        static final String USER_NAME = "user_name";
        static final String PHONE = "phone";
        static final String PCODE = "pcode";
        static final String OLD_PWD = "old_pwd";
        static final String NEW_PWD = "new_pwd";
        
        static final String DEVICE = "device";
        static final String SESSION_ID = "session_id";
        static final String VERSION_ID = "version_id";
        static final String CHANNEL_ID = "channel_id";
    }
    
    class PasswordResponseKeys {
        static final String CODE = "code";
        static final String MSG = "msg";
        static final String BODY = "body";
    }

}
