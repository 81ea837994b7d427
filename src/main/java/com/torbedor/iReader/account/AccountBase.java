/*
 * Parses the JSON login reply into errorCode, errorMsg and account data, and checks the reported
 * user name against the current account for the password-change and phone-binding actions. For
 * every other action an attached callback may veto the switch before anything is saved. On success
 * the data is written to Account unless the action is Forget or saving is skipped, and then the
 * account is completed by registration or a zyeid request. The static helpers add a timestamp and
 * a signature to request parameter maps in place.
 */
package com.torbedor.iReader.account;

import android.os.SystemClock;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base class for account operations. Parses the common login response,
 * signs request parameters and keeps the account state up to date.
 */
public abstract class AccountBase implements Cancellable {

    public static final int ERROR_FAILED = -1;
    public static final int ERROR_ACCOUNT_CHANGED = -2;
    public static final int ERROR_SESSION_INVALID = -10;

    /**
     * Shared by all instances; touchSyncTime and any instance's onFinish overwrite it.
     */
    private static long lastSyncTick;
    /**
     * Per-instance copy of the tick taken in onFinish; isCancelled compares it with the shared
     * tick.
     */
    private long lastSyncMark;

    private boolean skipSave;
    protected int errorCode;
    protected String errorMsg;
    protected IAccountChangeCallback changeCallback;
    protected String previousUserName;
    protected LoginType action;

    protected String pendingUserName = "";
    protected String pcodeSid;

    protected boolean newlyBound;
    protected boolean merged;

    static final String TIMESTAMP_KEY = "timestamp";
    static final String SIGN_KEY = "sign";

    /**
     * Moving the shared tick makes isCancelled return false for every instance whose mark was set
     * earlier.
     */
    public static void touchSyncTime() {
        synchronized (AccountBase.class) {
            lastSyncTick = SystemClock.uptimeMillis();
        }
    }

    /**
     * Sets mark and tick to the same value, so isCancelled returns true until touchSyncTime or
     * another instance's onFinish moves the shared tick.
     */
    @Override
    public void onFinish() {
        synchronized (AccountBase.class) {
            lastSyncMark = SystemClock.uptimeMillis();
            lastSyncTick = lastSyncMark;
        }
    }

    @Override
    public boolean isCancelled() {
        synchronized (AccountBase.class) {
            return lastSyncTick == lastSyncMark;
        }
    }

    public void setChangeCallback(IAccountChangeCallback callback) {
        changeCallback = callback;
    }

    /**
     * errorCode and errorMsg are stored before the code check, so callers can read them after a
     * false result; a missing code, msg, body, name or reg_type throws and ends in false. pcodeSid
     * becomes null when the field is absent.
     */
    protected boolean parseLoginResponse(String data) {
        try {
            JSONObject resp = new JSONObject(data);
            errorCode = resp.getInt(AccountKeys.KEY_CODE);
            errorMsg = resp.getString(AccountKeys.KEY_MSG);
            if (errorCode != 0) {
                return false;
            }

            JSONObject body = resp.getJSONObject(AccountKeys.KEY_BODY);
            String userName = body.getString(AccountKeys.KEY_NAME);
            String typeStr = body.getString(AccountKeys.KEY_REG_TYPE);
            String token = body.optString(AccountKeys.KEY_TOKEN, "");
            String nick = body.optString(AccountKeys.KEY_NICK, "");
            String avatar = body.optString(AccountKeys.KEY_AVATAR, "");
            String zyeId = body.optString(AccountKeys.KEY_ZYEID, "");
            pcodeSid = body.optString(AccountKeys.KEY_PCODE_SID, null);
            newlyBound = body.optBoolean(AccountKeys.KEY_NEWLY_BIND, false);
            merged = body.optBoolean(AccountKeys.KEY_MERGED_FLAG, false);
            String phone = body.optString(AccountKeys.KEY_PHONE, "");

            // For ChangePwd, BundPhone and NeedBindPhone the reply must name the same user as
            // currentAccountName; otherwise errorCode becomes -2 and nothing is stored.
            if (!isAccountChangeFlow() && isDifferentAccount(userName)) {
                errorCode = ERROR_ACCOUNT_CHANGED;
                return false;
            }

            // For all other actions the callback can refuse the switch; the method then returns
            // false while errorCode is still 0.
            if (changeCallback != null && isAccountChangeFlow()) {
                if (!changeCallback.onBeforeAccountChange(Account.getInstance().getUserName(), userName)) {
                    return false;
                }
            }

            // Forget and skipSave both return true without touching the stored account.
            if (action != LoginType.Forget && !skipSave) {
                Account.getInstance().updateAccountInfo(avatar, userName, typeStr, nick, token, phone);
                Account.getInstance().setZyeId(zyeId);
                Account.getInstance().saveLastLogin(previousUserName, action);
                // Runs only after the new info is saved, so the completeness and zyeid checks see
                // the new account.
                refreshAccountState();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected boolean isAccountChangeFlow() {
        return (action != LoginType.ChangePwd
                && action != LoginType.BundPhone
                && action != LoginType.NeedBindPhone);
    }

    protected boolean isDifferentAccount(String newUserName) {
        String currentName = currentAccountName();
        return !currentName.equals(newUserName);
    }

    private String currentAccountName() {
        // While binding a phone, the comparison uses pendingUserName (empty by default) instead of
        // the stored account name.
        if (action == LoginType.NeedBindPhone) {
            return pendingUserName;
        }
        return Account.getInstance().getUserName();
    }

    /**
     * The timestamp is put before sorting, so the signature covers it; the sign key is added only
     * after the hash is computed. An existing timestamp or sign entry is overwritten.
     */
    public static void signWithHash(Map<String, String> params) {
        params.put(TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis()));
        params.put(SIGN_KEY, Security.hash(Util.getSortedParamStr(params)));
    }

    /**
     * Same steps as signWithHash, but the sorted string is signed by Account instead of
     * Security.hash.
     */
    public static void signWithAccount(Map<String, String> params) {
        params.put(TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis()));
        String sorted = Util.getSortedParamStr(params);
        params.put(SIGN_KEY, Account.getInstance().signData(sorted));
    }

    /**
     * Does at most one thing per call: registers when the account info is incomplete, otherwise
     * requests a zyeid only when none is stored.
     */
    public static void refreshAccountState() {
        if (!Account.getInstance().isInfoComplete()) {
            RegisterAccount reg = new RegisterAccount();
            reg.register();
        } else if (!Account.getInstance().hasZyeId()) {
            ZyeidFetcher fetcher = new ZyeidFetcher();
            String un = Account.getInstance().getUserName();
            fetcher.requestZyeid(un);
        }
    }

    public void setSkipSave(boolean skip) {
        skipSave = skip;
    }

    /**
     * JSON field names read by parseLoginResponse.
     */
    class AccountKeys {
        static final String KEY_CODE = "code";
        static final String KEY_MSG = "msg";
        static final String KEY_BODY = "body";
        static final String KEY_NAME = "name";
        static final String KEY_REG_TYPE = "reg_type";
        static final String KEY_NICK = "nick";
        static final String KEY_AVATAR = "avatar";
        static final String KEY_TOKEN = "token";
        static final String KEY_NEW_PHONE = "newphone";
        static final String KEY_PCODE_SID = "pcode_sid";
        static final String KEY_NEWLY_BIND = "is_newly_bind";
        static final String KEY_MERGED_FLAG = "merged_flag";
        static final String KEY_ZYEID = "zyeid";
        static final String KEY_PHONE = "phone";
    }
}
