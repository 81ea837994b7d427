/*
 * Builds a user summary from a JSON reply. The constructor rejects any non-zero "code" with a
 * JSONCodeException carrying "msg", then fills four nested holders from the body's userInfo,
 * account, vip and voucher objects. The no-argument constructor leaves every holder at its
 * defaults with loaded false. loaded becomes true only when parsing reaches the end, because any
 * exception aborts construction. Read time mixes server totals with durations tracked locally by
 * ReadDurationManager. The URL setters on the holders ignore empty values, so the MineUrls
 * defaults survive a reply that omits them.
 */
package account;

import android.text.TextUtils;

import app.mine.MineUrls;

import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.task.ReadDurationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public final Profile profile = new Profile();
    public final Account2 account = new Account2();
    public final Vip vip = new Vip();
    public final Voucher voucher = new Voucher();

    public final boolean loaded;

    public UserInfo() {
        loaded = false;
    }

    public UserInfo(String json) throws JSONException, JSONCodeException {
        JSONObject jobject = new JSONObject(json);
        int code = jobject.getInt("code");
        if (code != 0) {
            String msg = jobject.getString("msg");
            throw new JSONCodeException(code, msg);
        }
        // All four sections must exist as objects, or getJSONObject throws JSONException. Fields
        // inside them use opt getters, so a missing field yields an empty string, 0 or false
        // instead.
        JSONObject body = jobject.getJSONObject("body");
        JSONObject userObject = body.getJSONObject("userInfo");
        profile.nick = userObject.optString("nick");
        profile.avatar = userObject.optString("avatar");
        profile.isVip = userObject.optBoolean("isVip");
        profile.rank = userObject.optString("rank");
        profile.readBook = userObject.optInt("readBook");
        // Integer division drops the remainder: a today count of 125 gives 2.
        profile.readMinutes = ReadDurationManager.getTodayReadCount() / 60;
        // The server "readTime" and the local total are added before dividing, so partial hours
        // from both sides combine; for example 3000 plus 4300 is 7300, which yields 2.
        profile.readHours = (int) ((userObject.optInt("readTime")
                + ReadDurationManager.getCurrentUserTotalDuration()) / 3600L);
        profile.verification = userObject.optBoolean("verification");

        JSONObject accountObject = body.getJSONObject("account");
        account.setUrl(accountObject.optString("url"));
        account.balance = accountObject.optInt("balance");
        account.voucher = accountObject.optInt("voucher");
        account.setRechargeUrl(accountObject.optString("rechargeUrl"));

        JSONObject vipObject = body.getJSONObject("vip");
        vip.expireTime = vipObject.optString("expireTime");
        vip.setUrl(vipObject.optString("url"));

        JSONObject voucherObject = body.getJSONObject("voucher");
        voucher.desc = voucherObject.optString("desc");
        voucher.setUrl(voucherObject.optString("url"));
        loaded = true;
    }

    public class Account2 {
        public int balance;
        public int voucher;
        // 充值链接。
        private String rechargeUrl = MineUrls.RECHARGE_URL;
        private String url = MineUrls.ASSETS_URL;

        public void setRechargeUrl(String rechargeUrl) {
            if (!TextUtils.isEmpty(rechargeUrl))
                this.rechargeUrl = rechargeUrl;
        }

        public String getRechargeUrl() {
            return rechargeUrl;
        }

        public void setUrl(String url) {
            if (!TextUtils.isEmpty(url))
                this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public class Voucher {
        public String desc;
        private String url = MineUrls.GIFT_CENTER_URL;

        public void setUrl(String url) {
            if (!TextUtils.isEmpty(url))
                this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public class Vip {
        public String expireTime;
        private String url = MineUrls.VIP_URL;

        public void setUrl(String url) {
            if (!TextUtils.isEmpty(url))
                this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
