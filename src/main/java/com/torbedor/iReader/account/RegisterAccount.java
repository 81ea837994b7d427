/*
 * Registers an account for this device in two ways, a normal register and an auto-register, and
 * writes the returned identity into the Account singleton. register allows one call per two
 * minutes, then posts the device parameters with a RegisterCallback. When the reply does not parse
 * as a success, that callback falls back to autoRegister, and AutoRegisterCallback retries
 * autoRegister through the shared retryCount. Both parse methods consult changeCallback before
 * replacing the account, and both request paths share buildParams and the static lastRegisterTime.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.CachingHttpTask;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterAccount extends AccountBase {
    
    /**
     * Two minutes; register() ignores a call made within this window after the last register or
     * autoRegister.
     */
    private static final int REGIST_INTERVAL_MS = 120 * 1000;
    private static final int MAX_RETRY = 3;
    
    /**
     * Static, so the throttle applies across all RegisterAccount instances; autoRegister also
     * updates it.
     */
    private static long lastRegisterTime = 0L;

    private CachingHttpTask request;
    
    SimpleListener listener;
    /**
     * The callbacks increment this before each retry; nothing in this class resets it.
     */
    int retryCount;

    /**
     * 请求注册帐号，两次请求至少间隔两分钟
     */
    public void register() {
        long now = System.currentTimeMillis();
        // Math.abs also blocks the call if the clock has moved backwards by less than two minutes.
        // Example: last call at 1,000,000 ms and now 1,090,000 gives 90,000, which is under
        // 120,000, so the call is dropped and the listener hears nothing.
        if (Math.abs(now - lastRegisterTime) < REGIST_INTERVAL_MS) {
            return;
        }
        lastRegisterTime = now;
        
        onFinish();
        request = new CachingHttpTask(new RegisterCallback(this));
        Map<String, String> params = buildParams();
        if (listener != null) {
            listener.onStart();
        }
        request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_REGIST), params);
    }

    public void setListener(SimpleListener listener) {
        this.listener = listener;
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put(RegisterRequestKeys.IMEI, DeviceInfor.getIMEI());
        params.put(RegisterRequestKeys.CLIENT_ID, Account.getInstance().getUid());
        params.put(RegisterRequestKeys.CHANNEL_ID, Device.CHANNEL_ID);
        params.put(RegisterRequestKeys.VERSION_ID, Device.APP_UPDATE_VERSION);
        params.put(RegisterRequestKeys.DEVICE, DeviceInfor.mModelNumber);
        params.put(RegisterRequestKeys.IS_CREATE_ZYEID, "1");
        
        signWithHash(params);
        
        return params;
    }
    
    /**
     * 解析注册返回结果
     * @param json
     * @return 是否注册成功
     */
    boolean parseRegisterResponse(String json) {
        boolean ret = false;
        try {
            JSONObject jsonObj = new JSONObject(json);
            errorCode = jsonObj.getInt(RegisterResponseKeys.CODE);
            // A non-zero code returns false with errorCode kept; RegisterCallback treats that as
            // the cue to auto-register.
            if (errorCode != 0) {
                return false;
            }

            // name and reg_type are required: if either is missing, getString throws and the
            // result is false. nick, zyeid and phone default to empty.
            JSONObject bodyObj = jsonObj.getJSONObject(RegisterResponseKeys.BODY);
            String userName = bodyObj.getString(RegisterResponseKeys.NAME);
            String type = bodyObj.getString(RegisterResponseKeys.REG_TYPE);
            String nick = bodyObj.optString(RegisterResponseKeys.NICK, "");
            String zyeId = bodyObj.optString(RegisterResponseKeys.ZYEID, "");
            String phone = bodyObj.optString(RegisterResponseKeys.PHONE, "");

            // changeCallback can veto replacing the current user name with the new one; a veto
            // returns false and leaves Account untouched.
            if (changeCallback != null) {
                if (!changeCallback.onBeforeAccountChange(Account.getInstance().getUserName(), userName)) {
                    return false;
                }
            }
            // Passes an empty string where the auto-register path passes the UserToken value.
            Account.getInstance().updateAccountInfo(null, userName, type, nick, "", phone);
            Account.getInstance().setZyeId(zyeId);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Posts the same parameters to the auto-register URL. Unlike register, it skips the two-minute
     * check, but it still sets the throttle timestamp, so a register call that follows within two
     * minutes is dropped.
     */
    final void autoRegister() {
        
        lastRegisterTime = System.currentTimeMillis();
        
        onFinish();
        request = new CachingHttpTask(new AutoRegisterCallback(this));
        Map<String, String> params = buildParams();
        if (listener != null) {
            listener.onStart();
        }
        request.post(URL.appendURLParamNoSign(URL.URL_AUTO_REGISTER), params);

    }
    
    /**
     * The auto-register reply uses different keys from the normal one: success means Status equals
     * OK in any letter case, and the user data sits under Data. Example:
     * {"Status":"ok","Data":{"UserName":"u","Rgt":"r"}} succeeds with empty nick, token, zyeid and
     * phone. This method does not change errorCode.
     */
    boolean parseAutoRegisterResponse(String json) {
        boolean ret = false;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            // A reply that is not a JSON object makes the cast throw, and the catch then returns
            // false.
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

            String status = jsonObj.getString(AutoRegisterResponseKeys.STATUS);
            if (status != null && status.equalsIgnoreCase(AutoRegisterResponseKeys.OK)) {
                JSONObject bodyObj = jsonObj.getJSONObject(AutoRegisterResponseKeys.DATA);
                String userName = bodyObj.getString(AutoRegisterResponseKeys.USER_NAME);
                String type = bodyObj.getString(AutoRegisterResponseKeys.RGT);
                String nick = bodyObj.optString(AutoRegisterResponseKeys.NICK_NAME, "");
                String authToken = bodyObj.optString(AutoRegisterResponseKeys.USER_TOKEN, "");
                String zyeId = bodyObj.optString(AutoRegisterResponseKeys.ZYEID, "");
                String phone = "";
                // phone comes from the nested userInfo object and stays empty when that object is
                // missing.
                JSONObject userInfoObject = bodyObj.optJSONObject(AutoRegisterResponseKeys.USER_INFO);
                if (userInfoObject != null) {
                    phone = userInfoObject.optString(AutoRegisterResponseKeys.PHONE, "");
                }

                if (changeCallback != null) {
                    if (!changeCallback.onBeforeAccountChange(Account.getInstance().getUserName(), userName)) {
                        return false;
                    }
                }
                Account.getInstance().updateAccountInfo(null, userName, type, nick, authToken, phone);
                Account.getInstance().setZyeId(zyeId);
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    class RegisterRequestKeys {
        static final String IMEI = "imei";
        static final String DEVICE = "device";
        static final String CLIENT_ID = "client_id";
        static final String CHANNEL_ID = "channel_id";
        static final String VERSION_ID = "version_id";
        static final String IS_CREATE_ZYEID = "is_create_zyeid";
    }
    
    class RegisterResponseKeys {
        static final String CODE = "code";
        static final String BODY = "body";
        
        static final String NAME = "name";
        static final String REG_TYPE = "reg_type";
        static final String NICK = "nick";
        static final String ZYEID = "zyeid";
        static final String PHONE = "phone";
    }

    class AutoRegisterResponseKeys {
        static final String STATUS = "Status";
        static final String OK = "OK";
        static final String DATA = "Data";
        
        static final String USER_NAME = "UserName";
        static final String RGT = "Rgt";
        static final String NICK_NAME = "NickName";
        static final String USER_TOKEN = "UserToken";
        static final String ZYEID = "zyeid";
        static final String USER_INFO = "userInfo";
        static final String PHONE = "phone";
    }
}
