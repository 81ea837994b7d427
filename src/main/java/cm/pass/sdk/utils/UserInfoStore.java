/*
 * Saves and looks up login tokens kept by TokenStore for the current device. saveUserInfo builds
 * an AccessToken from an encrypted access token, the device id and the current time. It replaces a
 * stored token equal to the new one and saves the list. The getters reload the list and return the
 * first token for this device that is still within its lifetime.
 */
package cm.pass.sdk.utils;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

import cm.pass.sdk.utils.TokenEntity.AccessToken;

public class UserInfoStore {
    private static UserInfoStore instance;
    private Context context;

    public UserInfoStore(Context context) {
        this.context = context;
    }

    /**
     * Keeps the first context it is given; later calls reuse that instance whatever context they
     * pass.
     */
    public static UserInfoStore getInstance(Context context) {
        if (instance == null) instance = new UserInfoStore(context);
        return instance;
    }

    public void saveUserInfo(String accessToken, String appId, String appKey, String expiresTime, String phoneScrip, String loginType) {
        Logger.logInfo("", "保存用户信息：" + "expiresTime:" + expiresTime);
        try {
            AccessToken token = new AccessToken();
            token.setAccessToken(AuthEncryptUtil.getInstance(this.context).doEncrypt(accessToken));
            token.setAppKey(appKey);
            String deviceid = DeviceInfo.getInstance(this.context).getDeviceId();
            token.setDeviceId(deviceid);
            long gentokentime = System.currentTimeMillis();
            token.setGenTokenTime(gentokentime);
            // expiresTime must be a whole number, read as hours by the lifetime checks below.
            // Non-numeric text throws, and the catch drops the save with no report.
            int expire = Integer.valueOf(expiresTime).intValue();
            token.setExpiresIn(expire);
            token.setAppId(appId);
            token.setPhoneScrip(phoneScrip);
            token.setLoginType(loginType);
            List<AccessToken> list = TokenStore.getInstance().loadTokens(this.context);
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                AccessToken atoken = (AccessToken) iterator.next();
                // Only the first equal token is removed, so the new one takes its place at the end
                // of the list.
                if (token.equals(atoken)) {
                    iterator.remove();
                    break;
                }

            }
            list.add(token);
            TokenStore.getInstance().saveTokens(this.context, list);
        } catch (Exception e) {
        }
    }

    public AccessToken getLoginToken() {
        String deviceid = DeviceInfo.getInstance(this.context).getDeviceId();
        long curTime = System.currentTimeMillis();
        List<AccessToken> list = TokenStore.getInstance().loadTokens(this.context);
        AccessToken token = null;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            AccessToken atoken = (AccessToken) iterator.next();
            // Only login types "3" and "4" qualify, which getLoginType returns for network types 0
            // and 1 and for a ready SIM with a listed operator code.
            if ((deviceid.equals(atoken.getDeviceId())) && ("3".equals(atoken.getLoginType()) || "4".equals(atoken.getLoginType()))) {
                long interval = curTime - atoken.getGenTokenTime();
                // A token is valid from just after its creation until one hour before it expires.
                // For example, expiresIn 24 allows up to 23 × 3,600,000 = 82,800,000 ms. A
                // creation time in the future fails interval > 0.
                if ((interval > 0L) && (interval < (atoken.getExpiresIn() - 1) * 60 * 60 * 1000)) {
                    token = atoken;
                    break;
                }
            }
        }
        return token;
    }

    public AccessToken getValidToken() {
        String deviceid = DeviceInfo.getInstance(this.context).getDeviceId();
        long curTime = System.currentTimeMillis();
        List<AccessToken> list = TokenStore.getInstance().loadTokens(this.context);
        AccessToken token = null;
        Iterator<AccessToken> iterator = list.iterator();
        while (iterator.hasNext()) {
            AccessToken atoken = iterator.next();
            // Uses the same lifetime rule as getLoginToken but accepts any login type; returns
            // null when no token qualifies.
            if (deviceid.equals(atoken.getDeviceId())) {
                long interval =  curTime - atoken.getGenTokenTime();
                if ((interval > 0L) && (interval < (atoken.getExpiresIn() - 1) * 60 * 60 * 1000)) {
                    token = atoken;
                    break;
                }
            }
        }
        return token;
    }
}
