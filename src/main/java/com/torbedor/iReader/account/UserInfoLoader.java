/*
 * Fetches the signed-in user's profile. requestUserInfo posts the user name, session id and a
 * millisecond timestamp, signed by the Account singleton over the sorted parameter string, and
 * UserInfoCallback passes the reply to parseResponse. On success the raw body JSON is stored in
 * Account, and the listener gets a Bundle with nick, avatar, phone and sex. On failure it gets a
 * Bundle with errno and errmsg.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CachingHttpTask;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class UserInfoLoader {
    
    private CachingHttpTask request;
    
    LoginListener listener;

    public UserInfoLoader() {
    }

    public void requestUserInfo() {
        Map<String, String> params = buildParams();
        CachingHttpTask request = new CachingHttpTask(new UserInfoCallback(this));
        
        if (listener != null) {
            listener.onStart();
        }
        request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_USER_INFO), params);
    }
    
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * The TreeMap keeps keys sorted, so getSortedParamStr builds the string in a fixed order. sign
     * is added after that string is built, so it is not part of the signed data.
     */
    protected Map<String, String> buildParams() {
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put(UserInfoRequestKeys.USER_NAME, Account.getInstance().getUserName());
        params.put(UserInfoRequestKeys.SESSION_ID, Account.getInstance().getSessionId());
        params.put(UserInfoRequestKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        String str = Util.getSortedParamStr(params);
        params.put(UserInfoRequestKeys.SIGN, Account.getInstance().signData(str));
        return params;
    }
    
    /**
     * errno starts at 0, so a reply that is not valid JSON reports errno 0 with an empty errmsg. A
     * reply with code 0 but no body also ends in the failure report with errno 0. On success the
     * body is stored in Account even when no listener is set.
     */
    protected boolean parseResponse(String json) {
        int errno = 0;
        String errmsg = "";
        
        Bundle result = new Bundle();
        try {
            JSONObject jsonObj = new JSONObject(json);
            errno = jsonObj.getInt(UserInfoResponseKeys.CODE);
            if (errno == 0) {
                JSONObject infoObj = jsonObj.getJSONObject(UserInfoResponseKeys.BODY);
                if (infoObj != null) {
                    Account.getInstance().updateUserInfoJson(infoObj.toString());
                    if (listener != null) {
                        parseUserInfo(infoObj.toString(), result);
                        listener.onResult(true, result);
                    }
                    return true;
                }
            } else {
                errmsg = jsonObj.optString(UserInfoResponseKeys.MSG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            result.putInt("errno", errno);
            result.putString("errmsg", errmsg);
            listener.onResult(false, result);
        }
        return false;
    }
    
    /**
     * Missing strings become empty, and sex defaults to 0.
     */
    private void parseUserInfo(String str, Bundle result) {
        try {
            JSONObject jSON = new JSONObject(str);
            String nick = jSON.optString(UserInfoResponseKeys.NICK);
            String avatar = jSON.optString(UserInfoResponseKeys.AVATAR);
            try {
                // QQ 头像地址由 /40 换成 /100
                if(!StringUtil.isEmpty(avatar) && avatar.contains("q.qlogo.cn/qqapp")){
                	int index = avatar.lastIndexOf("/40") ;
                	String qqAvatarA = avatar.substring(0,index) ;
                	String qqAvatarB = qqAvatarA + "/100";
                	avatar = qqAvatarB ;
                }
            } catch (Exception e) {
            	avatar = jSON.optString(UserInfoResponseKeys.AVATAR);
				e.printStackTrace();
			}

            String phone = jSON.optString(UserInfoResponseKeys.PHONE);
            int sex = jSON.optInt(UserInfoResponseKeys.SEX);
            result.putString("nick", nick);
            result.putString("avatar", avatar);
            result.putString("phone", phone);
            result.putInt("sex", sex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class UserInfoRequestKeys {
        static final String USER_NAME = "user_name";
        static final String SESSION_ID = "session_id";
        static final String TIMESTAMP = "timestamp";
        static final String SIGN = "sign";
    }
    
    class UserInfoResponseKeys {
        static final String CODE = "code";
        static final String MSG = "msg";
        static final String BODY = "body";
        
        static final String PHONE = "phone";
        /**
         * Upper case, unlike the other response keys.
         */
        static final String SEX = "SEX";
        static final String NICK = "nick";
        static final String AVATAR = "avatar";
    }
}
