/*
 * Requests a phone verification code, sent by SMS or by voice call, with an optional country code,
 * and parses the server reply. requestCode builds and signs the parameters and posts them with a
 * PhoneCodeCallback bound to the chosen mode. That callback calls parseResponse, which stores the
 * code, message, interval and remains in package fields, and then reads them back for the
 * listener.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.CachingHttpTask;

import java.util.Map;

import org.json.JSONObject;

public class PhoneCodeRequest {
    
    private CachingHttpTask request;
    
    StatusListener listener;
    
    /**
     * Written by parseResponse and read by PhoneCodeCallback; a parse that fails part-way leaves
     * the later fields holding their old values.
     */
    String responseMsg;
    int responseCode;
    int interval;
    int remains;
    private String countryCode;

    public static final int TRANS_MODE_SMS = 0;
    public static final int TRANS_MODE_PHONE = 1;

    /**
     * 发送手机验证码
     * @param phone 手机号
     * @param transMode 发送方式：0：短信；1：电话
     * @param changePhone 为 true 时 flag 传 "1"，否则传 "0"
     */
    public void requestCode(String phone, int transMode, boolean changePhone) {
        
        Map<String, String> params = new ArrayMap<String, String>();
        // The country code is sent only when it has been set and is non-empty; otherwise the field
        // is left out.
        if (!TextUtils.isEmpty(countryCode)) {
            params.put(PhoneCodeRequestKeys.COUNTRY_CODE, countryCode);
        }
        
        params.put(PhoneCodeRequestKeys.PHONE, phone);
        params.put(PhoneCodeRequestKeys.TRANS_MODE, String.valueOf(transMode));
        params.put(PhoneCodeRequestKeys.FLAG, changePhone ? PhoneCodeRequestKeys.FLAG_ON : PhoneCodeRequestKeys.FLAG_OFF);
        
        AccountBase.signWithHash(params);
        
        request = new CachingHttpTask(new PhoneCodeCallback(this, transMode));
        if (listener != null) {
            listener.onStart();
        }
        request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_PCODE_GET), params);
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }
    
    /**
     * Returns true only when code is 0. A missing body makes bodyObj null, so optInt throws; the
     * result stays false while code and msg are already stored. Interval and remains fall back to
     * 120 when their keys are absent. Example: {"code":0,"body":{}} returns true with both set to
     * 120.
     */
    final boolean parseResponse(String json) {
        boolean ret = false;
        try {
            JSONObject jsonObj = new JSONObject(json);
            responseCode = jsonObj.getInt(PhoneCodeResponseKeys.CODE);
            responseMsg = jsonObj.optString(PhoneCodeResponseKeys.MSG);
            JSONObject bodyObj = jsonObj.optJSONObject(PhoneCodeResponseKeys.BODY);
            interval = bodyObj.optInt(PhoneCodeResponseKeys.INTERVAL, 120);
            remains = bodyObj.optInt(PhoneCodeResponseKeys.REMAINS, 120);
            ret = responseCode == 0;
        } catch (Exception e) {
        }
        return ret;
    }

    class PhoneCodeRequestKeys {
        static final String PHONE = "phone";
        static final String TRANS_MODE = "trans_mode";
        static final String FLAG = "flag";
        static final String COUNTRY_CODE = "country_code";
        
        static final String FLAG_OFF = "0";
        static final String FLAG_ON = "1";
    }
    
    class PhoneCodeResponseKeys {
        static final String CODE = "code";
        static final String MSG = "msg";
        static final String BODY = "body";
        static final String INTERVAL = "interval";
        static final String REMAINS = "remains";
    }
    
    enum CodeSendType {
        sms, phone
    }
}
