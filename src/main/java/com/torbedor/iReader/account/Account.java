/*
 * Holds the current reader account and its server session in one lazily created singleton, which
 * callers share. refreshLoginState first restores the stored login response into sessionId and
 * rsaPublicKey. It then loads the user fields, trying preferences first, then a CRC-checked backup
 * file, then older storage, and copies whatever it finds into the other stores. The mutators
 * change the shared AccountInfo, rebuild the cached loginInfo string and persist it, and several
 * of them signal AccountChangeNotifier before and after the change. buildAuthToken, buildUrlParams
 * and getSignature derive request credentials from this state, while saveLastLogin and
 * getLastLogin keep a separate login-history file.
 */
package com.torbedor.iReader.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ta.utdid2.device.UTDevice;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.LoginStateStore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UserCacheCleaner;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.DataCipher;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.RsaUtil;
import com.torbedor.iReader.tools.RsaUtils;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account {
    /**
     * RSA key used in two places: parseLoginResponse decrypts the DesKey field with it, and
     * buildUrlParams encrypts with it when there is no session.
     */
    public static final String PublicKey =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB";
    /**
     * getSignature places this value on both sides of the user name before hashing.
     */
    private static final String secretKey = "YOUR_SIGN_SECRET";
    /**
     * Backup-directory file holding the last-login JSON; saveLastLogin writes it and
     * readBackupLoginFile reads it, both through the CRC file helpers.
     */
    private static final String loginDbName = "ireaderlg.db";
    /**
     * Lines are joined with CRLF in the fixed order UserName, Password, UserType, UserID, ZyEid,
     * because loadFromBackupFile reads them by position.
     */
    private static final String legacyDbName = "ireader2.db";  //user存储文件
    private static final int flagValue = 1;
    private static final long timeoutMillis = 120000L;
    private static final int maxRetryCount = 3;

    /**
     * Created by getInstance on first use and then shared by all callers.
     */
    private static Account instance;
    /**
     * Makes loginOk record only the outcome of the first refreshLoginState call.
     */
    private boolean firstRefresh = true;
    /**
     * Stays true until the first refresh; later refreshes do not change it.
     */
    private boolean loginOk = true;
    private UserChangeListener userInfoListener;
    /**
     * loadAccount replaces this object; the setters mutate it in place.
     */
    private AccountInfo accountInfo = new AccountInfo();
    /**
     * parseLoginResponse sets this together with rsaPublicKey, and logout empties both; hasSession
     * needs both to be non-empty.
     */
    private String sessionId;
    private String rsaPublicKey;
    /**
     * Query-string form of the account, rebuilt by buildLoginInfo after every change so it never
     * lags the fields.
     */
    private String loginInfo;
    /**
     * Rebuilt from device_list on each parsed login response.
     */
    private ArrayList<String> deviceList;

    private Account() {
    }

    /**
     * The lock is taken on every call, so two threads calling at the same time cannot create two
     * instances.
     */
    public static Account getInstance() {
        synchronized (Account.class) {
            if (instance == null) {
                instance = new Account();
            }
        }
        return instance;
    }

    public String getUid() {
        return accountInfo.userId;
    }

    public String getUserName() {
        return accountInfo.userName;
    }

    public String getZyeId() {
        return accountInfo.zyeId;
    }

    public String getUserType() {
        return accountInfo.userType;
    }

    public String getNickname() {
        return accountInfo.nickname;
    }

    public String getPhone() {
        return accountInfo.phone;
    }

    public String getAvatar() {
        return accountInfo.avatar;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns null when the account info is incomplete, when there is no session, or when any step
     * throws. The plain JSON (appid, username, time in ms) is signed with the session key and
     * encrypted with a fresh random key, and that key is itself RSA-encrypted.
     */
    public String buildAuthToken(String appId) {
        if (!isInfoComplete()) {
            return null;
        } else if (!hasSession()) {
            return null;
        } else {
            try {
                SecureRandom random = new SecureRandom();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appid", appId);
                jsonObject.put("username", getUserName());
                jsonObject.put("time", System.currentTimeMillis());
                String plainData = jsonObject.toString();
                String signed = signData(plainData);
                // nextInt(89999999) yields 0 to 89999998, so adding 10000000 gives 10000000 to
                // 99999998, which is always eight digits.
                String deskey = String.valueOf(random.nextInt(89999999) + 10000000);
                // The key literal here has the same text as the PublicKey constant.
                String rsaDesKey = RsaUtils.encrypt(deskey,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");
                JSONObject tokenObject = new JSONObject();
                tokenObject.put("ver", 1);

                tokenObject.put("key", rsaDesKey);
                tokenObject.put("data", BASE64.encode(DataCipher.encrypt(plainData.getBytes("UTF-8"), deskey)));
                tokenObject.put("sign", signed);

                JSONObject jsonProxy = new JSONObject();
                // For appId "a1" and user "bob" this is the MD5 of "a1&bob".
                jsonProxy.put("uid", MD5.getMD5(appId + "&" + getUserName()));
                // The token is stored as a JSON string, not a nested object, so a reader must
                // parse it a second time.
                jsonProxy.put("token", tokenObject.toString());

                String authToken = jsonProxy.toString();
                return authToken;
            } catch (Throwable throwable) {

            }
            // Any exception inside the try ends here, and the caller gets null.
            return null;
        }
    }

    /**
     * The result depends only on the user name. For the name "bob" it is the MD5 of the secret,
     * then "&bob&", then the secret. It returns null while the account info is incomplete.
     */
    public String getSignature(String s) {
        if (!isInfoComplete()) {
            return null;
        } else {
            String plainText = String.format("%s&%s&%s", secretKey, getUserName(), secretKey);
            String cipherText = MD5.getMD5(plainText);
            return cipherText;
        }
    }

    public boolean hasSession() {
        return !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(rsaPublicKey);
    }

    /**
     * Returns null for an empty prefix. Otherwise it appends usr, then zysid when there is a
     * session, then zyeid when one is known, and encrypts the whole string. For prefix "a=1", user
     * "bob", no session and zyeId "z", the text "a=1&usr=bob&zyeid=z" is encrypted with PublicKey.
     */
    public String buildUrlParams(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(prefix);
            builder.append("&" + "usr=").append(accountInfo.userName);
            if (hasSession()) {
                builder.append("&" + "zysid=").append(sessionId);
            }

            if (hasZyeId()) {
                builder.append("&" + "zyeid=").append(accountInfo.zyeId);
            }

            String params = null;
            // A session switches encryption to the per-session key received in the login response.
            if (hasSession()) {
                params = RsaUtil.encryptWithSessionKey(builder.toString(), rsaPublicKey);
            } else {
                params = RsaUtil.encrypt(builder.toString(), PublicKey);
            }

            return params;
        }
    }

    /**
     * Complete means userId, userName and userType are all non-empty.
     */
    public boolean isInfoComplete() {
        return accountInfo.isValid();
    }

    /**
     * Returns true whenever the "checkRealName" preference is false or absent. Once that
     * preference is true, it returns true only if a phone number is stored.
     */
    public boolean needsRealNameCheck() {
        if (!SPHelper.getInstance().getBoolean("checkRealName", false)) {
            return true;
        } else {
            return !StringUtil.isEmpty(accountInfo.phone);
        }
    }

    public boolean hasZyeId() {
        return !TextUtils.isEmpty(accountInfo.zyeId);
    }

    /**
     * Reflects only the first refreshLoginState result (see firstRefresh).
     */
    public boolean isLoginOk() {
        return loginOk;
    }

    /** A version of the app ran before this one: its version is kept as seen (new users have none). */
    public boolean isExistingUser() {
        return !TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", ""));
    }

    /**
     * The session must be restored before loadAccount, because buildLoginInfo inside loadAccount
     * includes zysid only when a session is already present. gotInfo is false only if reading the
     * stored response throws. An absent or undecodable response still counts as true, because
     * parseLoginResponse absorbs those cases itself.
     */
    public void refreshLoginState(Context context, BindStateListener bindStateListener) {
        boolean gotInfo = restoreSession(context);
        boolean ok = loadAccount(context);
        if (firstRefresh) {
            firstRefresh = false;
            loginOk = ok;
        }
        if (bindStateListener != null) {
            // The first argument requires both the session step and a valid account; the second
            // reports the account alone.
            bindStateListener.onStateChanged((gotInfo) && ok, ok);
        }
    }

    /**
     * The response carries DesKey and Data. DesKey is Base64 of RSA data; decrypting it with
     * PublicKey yields the key that DataCipher uses to decrypt Data into JSON. Any failure is
     * printed and leaves the session fields unchanged.
     */
    public void parseLoginResponse(String jsonString, boolean fromLocal) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        try {
            JSONObject root = new JSONObject(jsonString);
            String desKey = root.getString("DesKey");
            String dataBase64 = root.getString("Data");
            byte[] desKeyBytes = BASE64.decode(desKey);
            String dataPlain = RsaUtils.decrypt(desKeyBytes, PublicKey);
            String dataContent = DataCipher.decrypt(dataBase64, dataPlain);
            JSONObject dataJson = new JSONObject(dataContent);

            deviceList = new ArrayList<>();
            // flag is true when "flag" is absent or its lowest bit is clear. For example, flag=2
            // enables the device check, and flag=3 skips it.
            boolean flag = !dataJson.has("flag") || (dataJson.getInt("flag") & 1) == 0;
            // getJSONArray throws when device_list is missing, so the catch drops the whole
            // response; deviceList has already been reset to empty by then.
            JSONArray devices = dataJson.getJSONArray("device_list");
            for (int i = 0, count = devices.length(); i < count; ++i) {
                String device = devices.optString(i);
                if (device != null) {
                    deviceList.add(device);
                }
            }

            // The local id checked against device_list is the first 10 characters of the MD5 of
            // the trimmed DeviceInfor.mModelNumber. When that model value is empty, the check
            // passes.
            String macAddress = DeviceInfor.mModelNumber;
            if (!TextUtils.isEmpty(macAddress)) {
                macAddress = macAddress.trim();
                if (!TextUtils.isEmpty(macAddress)) {
                    macAddress = MD5.getMD5(macAddress);
                }

                if (!TextUtils.isEmpty(macAddress)) {
                    if (macAddress.length() > 10) {
                        macAddress.length();
                    } else {
                        macAddress.length();
                    }

                    macAddress = macAddress.substring(0, 10);
                }
            }

            // a device missing from the allowed list drops the stored session
            boolean exists = !flag || TextUtils.isEmpty(macAddress) || deviceList.contains(macAddress);
            // Only the stored copies are cleared, so the next restore finds nothing; the in-memory
            // session keeps its current values.
            if (!exists) {
                SPHelper.getInstance().setString("AT", "");
                LoginStateStore.clear(1);
            } else {
                // The session fields are set only when the device check passes.
                sessionId = dataJson.getString("session_id");
                rsaPublicKey = dataJson.getString("rsa_public_key");
                // fromLocal is true when the stored copy is being replayed, which avoids rewriting
                // identical data. What is stored is the still-encrypted root, in both places.
                if (!fromLocal) {
                    SPHelper.getInstance().setString("AT", root.toString());
                    LoginStateStore.save(1, root.toString());
                }

            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Null is mapped to "", so hasZyeId and buildLoginInfo never see null. Both stores are then
     * rewritten.
     */
    public void setZyeId(String zyeId) {
        if (zyeId == null) {
            accountInfo.zyeId = "";
        } else {
            accountInfo.zyeId = zyeId;
        }

        buildLoginInfo();
        saveToPrefs(accountInfo);
        writeBackupFile(accountInfo);
    }

    /**
     * The first argument becomes accountInfo.userName and the second becomes accountInfo.userType.
     * Listeners receive the old name and the first argument, with the before-notification sent
     * ahead of any mutation.
     */
    public void updateUser(String userId, String userName) {
        String from = accountInfo.userName;
        AccountChangeNotifier.getInstance().notifyBeforeAccountChange(from, userId);
        accountInfo.userName = userId;
        accountInfo.userType = userName;
        buildLoginInfo();
        saveToPrefs(accountInfo);
        writeBackupFile(accountInfo);
        AccountChangeNotifier.getInstance().notifyAfterAccountChange(from, userId);
    }

    /**
     * Listeners are told before anything changes, and told again only after the new state has been
     * persisted.
     */
    public void updateAccountInfo(String avatar, String userName, String userType, String nickname, String sessionInfo, String phone) {
        String from = accountInfo.userName;
        AccountChangeNotifier.getInstance().notifyBeforeAccountChange(from, userName);
        accountInfo.userName = userName;
        accountInfo.userType = userType;
        accountInfo.nickname = nickname;
        accountInfo.phone = phone;

        try {
            // switch QQ avatars to the larger size
            if (!StringUtil.isEmpty(avatar) && avatar.contains("q.qlogo.cn/qqapp")) {
                // ".../40" becomes ".../100". If "/40" is absent, lastIndexOf gives -1, substring
                // throws, and the catch leaves avatar as passed in.
                avatar = avatar.substring(0, avatar.lastIndexOf("/40")) + "/100";
            }
        } catch (Throwable thr) {
            if (thr != null) {
                thr.printStackTrace();
            }
        }

        accountInfo.avatar = avatar;
        // The response is parsed before buildLoginInfo so that a new session id appears in
        // loginInfo; fromLocal=false makes it stored.
        parseLoginResponse(sessionInfo, false);
        buildLoginInfo();
        saveToPrefs(accountInfo);
        writeBackupFile(accountInfo);
        AccountChangeNotifier.getInstance().notifyAfterAccountChange(from, userName);
    }

    /**
     * optString gives "" for missing keys, so an absent field clears the stored value. Only the
     * preferences are rewritten here; the backup file holds none of these fields. The listener
     * receives the new nickname and avatar.
     */
    public void updateUserInfoJson(String jsonInfo) {
        if (!TextUtils.isEmpty(jsonInfo)) {
            try {
                JSONObject root = new JSONObject(jsonInfo);
                String nickname = root.optString("nick");
                String avatarUrl = root.optString("avatar");
                String phone = root.optString("phone");
                try {
                    if (!StringUtil.isEmpty(avatarUrl) && avatarUrl.contains("q.qlogo.cn/qqapp")) {
                        avatarUrl = avatarUrl.substring(0, avatarUrl.lastIndexOf("/40")) + "/100";
                    }
                } catch (Throwable throwable) {
                    // When rewriting the avatar URL fails, the raw URL is kept.
                    avatarUrl = root.optString("avatar");
                    throwable.printStackTrace();
                }

                accountInfo.avatar = avatarUrl;
                accountInfo.nickname = nickname;
                accountInfo.phone = phone;
                saveToPrefs(accountInfo);
                if (!TextUtils.isEmpty(nickname)) {
                    accountInfo.nickname = nickname;
                }

                if (userInfoListener != null) {
                    userInfoListener.onUserChanged(nickname, avatarUrl);
                }
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
    }

    /**
     * An empty id or a null type is normalised to "" and Phone, so readLastLogin then returns
     * null. The "phones" list is kept from the previous file and grows only for Phone logins with
     * a new id. Errors are printed and the file is left as it was.
     */
    public void saveLastLogin(String loginId, LoginType loginType) {
        boolean flag = false;
        if (TextUtils.isEmpty(loginId) || loginType == null) {
            loginId = "";
            loginType = LoginType.Phone;
        }

        try {
            String saveName = PATH.getBackupDir() + loginDbName;
            JSONObject lastObj = new JSONObject();
            lastObj.put("uid", loginId);
            lastObj.put("type", loginType.ordinal());
            JSONArray prevArr = null;

            JSONObject loginRecord = readBackupLoginFile();
            if (loginRecord != null) {
                prevArr = loginRecord.optJSONArray("phones");
            }
            if (prevArr == null) {
                prevArr = new JSONArray();
            }

            // The labelled block breaks out when the id is already listed, which skips flag=true
            // and so prevents duplicates.
            if (loginType == LoginType.Phone && !TextUtils.isEmpty(loginId)) {
                label64:
                {
                    int i = 0;
                    for (int n = prevArr.length(); i < n; i++) {
                        Object item = prevArr.get(i);
                        if (loginId.equals(item)) {
                            break label64;
                        }
                    }
                    flag = true;
                }
                if (flag) {
                    prevArr.put(loginId);
                }
            }

            JSONObject outJson = new JSONObject();
            outJson.put("last", lastObj);
            outJson.put("phones", prevArr);
            byte[] bytes = outJson.toString().getBytes("utf-8");
            Common.FileSaveDataCRC(saveName, bytes, bytes.length);
        } catch (Throwable throwable) {
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

    }

    /**
     * Returns null when the file is missing, two bytes or shorter, unparseable, or when its last
     * uid is empty.
     */
    public LoginInfo getLastLogin() {
        return readLastLogin();
    }

    /**
     * Starts at 1701 and multiplies by each signed byte (-128 to 127) with int wraparound, then
     * takes the remainder, which keeps the sign. "A" (65) gives 1701*65=110565, and 110565 % 65535
     * is 45030. An empty name gives 1701.
     */
    public int hashUserName() {
        int hash = 1701;
        String n = getUserName();
        byte[] bytes = n.getBytes();
        int i = 0;

        for (i = 0; i < bytes.length; i++) {
            hash *= bytes[i];
        }

        return hash % 65535;
    }

    /**
     * Clears the session and both stored login responses but keeps the user fields, so loginInfo
     * falls back to the zyeid or the plain form. Listeners see "" as the new name.
     */
    public void logout() {
        String from = getUserName();
        AccountChangeNotifier.getInstance().notifyBeforeAccountChange(from, "");
        rsaPublicKey = "";
        sessionId = "";
        UserCacheCleaner.clear();
        SPHelper.getInstance().setString("AT", "");
        LoginStateStore.clear(1);
        buildLoginInfo();
        APP.setSwitchUser(true);
        AccountChangeNotifier.getInstance().notifyAfterAccountChange(from, "");
    }

    public String getLoginInfo() {
        return loginInfo;
    }

    /**
     * Signs with the session key from the last accepted login response.
     */
    public String signData(String s) {
        return RsaUtils.sign(s, rsaPublicKey);
    }

    public void reset() {
    }

    public void addAccountChangeListener(IAccountChangeCallback callback) {
        AccountChangeNotifier.getInstance().addCallback(callback);
    }

    public void removeAccountChangeListener(IAccountChangeCallback callback) {
        AccountChangeNotifier.getInstance().removeCallback(callback);
    }

    public void setUserInfoListener(UserChangeListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /**
     * Produces 18 characters: two digits each for year, month, day, hour, minute and second, then
     * six random digits seeded from the current time in milliseconds.
     */
    @SuppressLint("DefaultLocale")
    private String generateTimeId() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int rand = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % 1000000;
        String formatted = String.format("%02d%02d%02d%02d%02d%02d%06d"
                , year % 100
                , month
                , day
                , hour
                , minute
                , second
                , rand);
        return formatted;
    }

    private boolean restoreSession(Context context) {
        return loadSessionFromPrefs(context);
    }

    /**
     * Sources are tried in order: preferences, then the backup file, then old storage. The first
     * valid one is written to the stores it did not come from. If none is valid, a record with the
     * device id and an empty name is written to both stores and false is returned.
     */
    private boolean loadAccount(Context context) {
        AccountInfo info = new AccountInfo();
        boolean succeed = false;
        loadFromPrefs(context, info);
        if (info.isValid()) {
            accountInfo = info;
            buildLoginInfo();
            writeBackupFile(info);
            succeed = true;
        } else {
            // The same info object is reused, so a field a later source does not set keeps its
            // earlier value, such as the nickname read from preferences.
            loadFromBackupFile(context, info);
            if (info.isValid()) {
                accountInfo = info;
                buildLoginInfo();
                saveToPrefs(info);
                succeed = true;
            } else {
                loadFromExpireVersion(context, info);
                if (info.isValid()) {
                    accountInfo = info;
                    buildLoginInfo();
                    saveToPrefs(info);
                    writeBackupFile(info);
                    succeed = true;
                } else {
                    if (StringUtil.isEmpty(info.userId)) {
                        info.userId = getDeviceId(context);
                        if (TextUtils.isEmpty(info.userId)) {
                            // This is the same fallback id that getDeviceId uses when the utdid
                            // lookup throws.
                            info.userId = "ffffffffffffffffffffffff";
                        }
                    }

                    if (StringUtil.isEmpty(info.userName)) {
                        info.userName = "";
                        succeed = false;
                    }

                    accountInfo = info;
                    buildLoginInfo();
                    saveToPrefs(info);
                    writeBackupFile(info);
                }
            }
        }

        return succeed;
    }

    /**
     * The zyeId is stored as {user, zyeid} JSON, transformed in place by Common.DataEncode with
     * the IMEI hashCode as key, then Base64-encoded. loadFromPrefs reverses it with the same key.
     * It always returns true.
     */
    private boolean saveToPrefs(AccountInfo info) {
        SPHelper.getInstance().setString("UserName", info.userName);
        SPHelper.getInstance().setString("Password", "123456");
        SPHelper.getInstance().setString("UserType", info.userType);
        SPHelper.getInstance().setString("UserID", info.userId);
        SPHelper.getInstance().setString("Nickname", info.nickname);
        SPHelper.getInstance().setString("UserAvatar", info.avatar);
        SPHelper.getInstance().setString("UserPhone", info.phone);
        if (info.zyeId != null) {
            try {
                JSONObject root = new JSONObject();
                root.put("user", info.userName);
                root.put("zyeid", info.zyeId);
                byte[] bytes = root.toString().getBytes("utf-8");
                int n = DeviceInfor.getIMEI().hashCode();
                Common.DataEncode(bytes, bytes.length, n);
                String encoded = BASE64.encode(bytes);
                SPHelper.getInstance().setString("UserZy", encoded);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Returns false when storage is unavailable or encoding fails. Otherwise succeed means only
     * that the save call did not throw.
     */
    private boolean writeBackupFile(AccountInfo info) {
        boolean succeed = false;
        if (!StorageUtil.isAvailable()) {
            return succeed;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("UserName=" + info.userName + "\r\n");
            sb.append("Password=" + "123456" + "\r\n");
            sb.append("UserType=" + info.userType + "\r\n");
            sb.append("UserID=" + info.userId + "\r\n");
            // ZyEid has no trailing CRLF, so splitting the file yields exactly five parts.
            sb.append("ZyEid=" + info.zyeId);
            String saveName = PATH.getBackupDir() + legacyDbName;
            byte[] bytes = null;

            try {
                bytes = sb.toString().getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                LOG.E("account", "getBytes error");
                return succeed;
            }

            try {
                int result = Common.FileSaveDataCRC(saveName, bytes, bytes.length);
                if (result < 0) {
                    // A negative save result deletes the file, so loadFromBackupFile finds nothing
                    // rather than a partial copy.
                    FILE.delete(saveName);
                }

                succeed = true;
            } catch (Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }

            return succeed;
        }
    }

    /**
     * Prefers the "AT" preference; if that is empty, it reads LoginStateStore slot 1 and copies it
     * back into the preference so later reads hit it directly.
     */
    private boolean loadSessionFromPrefs(Context context) {
        boolean succeed = false;

        try {
            String response = SPHelper.getInstance().getString("AT", "");
            if (StringUtil.isEmpty(response) && LoginStateStore.has(1)) {
                response = LoginStateStore.read(1);
                if (!StringUtil.isEmpty(response)) {
                    SPHelper.getInstance().setString("AT", response);
                }
            }

            // fromLocal=true, so the stored copies are not rewritten with the same data.
            parseLoginResponse(response, true);
            succeed = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return succeed;
    }

    private LoginInfo readLastLogin() {
        LoginInfo info = null;
        JSONObject root = readBackupLoginFile();
        if (root != null) {
            JSONObject lastObj = root.optJSONObject("last");
            String userName = null;
            int type = 0;
            if (lastObj != null) {
                userName = lastObj.optString("uid");
                type = lastObj.optInt("type");
            }

            if (!TextUtils.isEmpty(userName)) {
                info = new LoginInfo(userName, type);
            }
        }

        return info;
    }

    /**
     * The buffer is two bytes shorter than the file, and that length is handed to
     * Common.FileLoadDataCRC. Files of two bytes or less yield null.
     */
    private JSONObject readBackupLoginFile() {
        String saveName = PATH.getBackupDir() + loginDbName;
        int size = (int) FILE.getSize(saveName);
        JSONObject result = null;
        if (size > 2) {
            size -= 2;
            byte[] bytes = new byte[size];
            Common.FileLoadDataCRC(saveName, bytes, size);
            String fileContent = "";

            try {
                fileContent = new String(bytes, "utf-8");
                result = new JSONObject(fileContent);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Reads the name and type from the "IREADER_USER_REQ_INFOR" preferences and sets userId from
     * the device id. If the record is still invalid, it tries an 18-byte RMS file for the id and a
     * tagged text file for the name and type.
     */
    private void loadFromExpireVersion(Context context, AccountInfo info) {
        String backupFile = PATH.getBackupDir() + "iReader_user".hashCode() + ".db";
        SharedPreferences prefs = context.getSharedPreferences("IREADER_USER_REQ_INFOR", APP.getPreferenceMode());
        info.userName = prefs.getString("USER_NAME", "");
        info.userType = prefs.getString("USER_TYPE", "");
        PreferenceManager.getDefaultSharedPreferences(context);
        info.userId = getDeviceId(context);
        if (!info.isValid()) {
            String rmsPath = StorageUtil.getRootPath() + "RMS/iReader_id.rms";
            // The RMS file is used only when there is no device id and the file is exactly 18
            // bytes.
            if (info.userId.length() == 0 && FILE.getSize(rmsPath) == 18L) {
                byte[] buffer = new byte[18];
                if (FILE.readData(rmsPath, 0, 18, buffer, 0)) {
                    try {
                        // Bytes 4 to 17, 14 in all, become the user id.
                        info.userId = new String(buffer, 4, 14, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (FILE.isExist(backupFile)) {
                BufferedReader fileHandle = null;

                try {
                    fileHandle = new BufferedReader(new FileReader(backupFile));

                    String s;
                    int length = "<username>".length();
                    // Each line is scanned on its own, and a later match overwrites an earlier
                    // one. A line holding <username> skips the <Rgt> test because of the continue.
                    while ((s = fileHandle.readLine()) != null) {
                        int start = s.indexOf("<username>");
                        int end = s.indexOf("</username>");
                        if (start >= 0 && end >= 0) {
                            info.userName = s.substring(start + length, end);
                            continue;
                        }

                        start = s.indexOf("<Rgt>");
                        end = s.indexOf("</Rgt>");
                        if (start >= 0 && end >= 0) {
                            info.userType = s.substring(start + "<Rgt>".length(), end);
                        }
                    }
                } catch (Throwable throwable) {
                    LOG.E("ireader2", "loadFromExpireVersion file error");
                }

                if (fileHandle != null) {
                    try {
                        fileHandle.close();
                    } catch (Throwable throwable) {
                    }
                }
            }
        }
    }

    /**
     * Reads the layout written by writeBackupFile by position. The Password and UserID lines are
     * ignored, and userId comes from the device id instead. A negative load result leaves info
     * untouched.
     */
    private void loadFromBackupFile(Context context, AccountInfo info) {
        if (StorageUtil.isAvailable()) {
            String saveName = PATH.getBackupDir() + legacyDbName;
            int size = (int) FILE.getSize(saveName);
            if (size > 2) {
                size -= 2;
                byte[] bytes = new byte[size];

                try {
                    int result = Common.FileLoadDataCRC(saveName, bytes, size);
                    if (result < 0) {
                        return;
                    }
                } catch (Throwable throwable) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }

                String s;
                try {
                    s = new String(bytes, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    return;
                }

                final String LINE_END = "\r\n";
                String[] parts = s.split(LINE_END);
                // Fewer than four lines leaves info unchanged. The zyeId is read only when exactly
                // five lines exist.
                if (parts.length >= 4) {
                    // The value is everything after the first '='. A line with no '=' gives
                    // indexOf -1, so the whole line is taken.
                    info.userName = parts[0].substring(parts[0].indexOf('=') + 1);
                    info.userType = parts[2].substring(parts[2].indexOf('=') + 1);
                    info.userId = getDeviceId(context);
                    if (parts.length == 5) {
                        info.zyeId = parts[4].substring(parts[4].indexOf('=') + 1);
                    }

                }
            }
        }
    }

    /**
     * userId always comes from the device id, never from the stored UserID.
     */
    private void loadFromPrefs(Context context, AccountInfo info) {
        info.userId = getDeviceId(context);
        info.userName = SPHelper.getInstance().getString("UserName", "");
        info.userType = SPHelper.getInstance().getString("UserType", "");
        info.nickname = SPHelper.getInstance().getString("Nickname", "");
        info.avatar = SPHelper.getInstance().getString("UserAvatar", "");
        info.phone = SPHelper.getInstance().getString("UserPhone", "");
        String encoded = SPHelper.getInstance().getString("UserZy", "");
        if (!TextUtils.isEmpty(encoded)) {
            byte[] bytes = BASE64.decode(encoded);
            if (bytes != null) {
                try {
                    int key = DeviceInfor.getIMEI().hashCode();
                    Common.DataDecode(bytes, bytes.length, key);
                } catch (Throwable throwable) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }

                try {
                    String str = new String(bytes, "utf-8");
                    JSONObject root = new JSONObject(str);
                    String user = root.optString(UserJsonKeys.userKey);
                    String zyeId = root.optString("zyeid");
                    // The stored zyeId is accepted only when the user name embedded with it
                    // matches UserName, so a zyeId left over from another account is ignored.
                    if (user.equals(info.userName)) {
                        info.zyeId = zyeId;
                    }
                } catch (Throwable throwable) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * A session takes priority over zyeId. For session "s1", user "bob", type "2" and id "d", the
     * result is "zysid=s1&usr=bob&rgt=2&p1=d".
     */
    private void buildLoginInfo() {
        if (hasSession()) {
            loginInfo = "zysid=" + sessionId + "&usr=" + accountInfo.userName + "&rgt=" + accountInfo.userType + "&p1=" + accountInfo.userId;
        } else if (hasZyeId()) {
            loginInfo = "zyeid=" + accountInfo.zyeId + "&usr=" + accountInfo.userName + "&rgt=" + accountInfo.userType + "&p1=" + accountInfo.userId;
        } else {
            loginInfo = "usr=" + accountInfo.userName + "&rgt=" + accountInfo.userType + "&p1=" + accountInfo.userId;
        }

    }

    /**
     * Returns the URL-encoded utdid, or the fixed fallback id if the lookup or the encoding
     * throws.
     */
    private String getDeviceId(Context context) {
        String id = "";

        try {
            id = Util.urlEncode(UTDevice.getUtdid(context));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            id = "ffffffffffffffffffffffff";
        }

        return id;
    }

    /**
     * Response handling is done by AccountHttpCallback, which receives this instance and the
     * caller's callback. The channel is returned to the caller.
     */
    public CacheHttpChannel fetchUserInfo(Account.UserInfoCallback userInfoCallback) {
        CacheHttpChannel cacheHttpChannel = new CacheHttpChannel();
        cacheHttpChannel.setCallback(new AccountHttpCallback(this, userInfoCallback));
        cacheHttpChannel.request(URL.appendURLParamNoSign(URL.URL_USER_INFOR));
        return cacheHttpChannel;
    }

    /**
     * Every field starts as "". isValid needs userId, userName and userType; nickname, avatar,
     * phone and zyeId are optional.
     */
    class AccountInfo {
        public String userId = "";
        public String userName = "";
        public String userType = "";
        public String nickname = "";
        public String avatar = "";
        public String zyeId = "";
        public String phone = "";

        public boolean isValid() {
            return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userType);
        }
    }

    /**
     * Key names of the UserZy JSON; loadFromPrefs reads the user key through userKey.
     */
    class UserJsonKeys {
        public static final String userKey = "user";
        public static final String zyeIdKey = "zyeid";
    }

    /**
     * Key names of the last-login JSON written by saveLastLogin and read by readLastLogin.
     */
    class LastLoginKeys {
        public static final String uidKey = "uid";
        public static final String typeKey = "type";
        public static final String phonesKey = "phones";
        public static final String lastKey = "last";
    }

    /**
     * Key names of the login response and its decrypted Data, as parsed by parseLoginResponse.
     */
    class LoginResponseKeys {
        static final String desKeyName = "DesKey";
        static final String dataName = "Data";
        static final String flagName = "flag";
        static final String deviceListName = "device_list";
        static final String sessionIdName = "session_id";
        static final String rsaPublicKeyName = "rsa_public_key";
        static final int MAX_DEVICE_COUNT = 10;
    }

    /**
     * Keys of the JSON handled by updateUserInfoJson.
     */
    class UserInfoKeys {
        static final String nickKey = "nick";
        static final String avatarKey = "avatar";
        static final String phoneKey = "phone";
    }

    /**
     * Passed to fetchUserInfo, which hands it to AccountHttpCallback.
     */
    public interface UserInfoCallback {
        void onSuccess();

        void onFailure();

    }
}
