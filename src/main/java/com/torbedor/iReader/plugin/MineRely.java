/*
 * Gives plugin code one static entry point to host features: each method forwards at once to a
 * host singleton or helper such as Account, MsgCenterManager, TaskMgr, AvatarFrameManager,
 * SPHelper, MineActivityHelper, GuideConfig or URL. The class keeps no state of its own, so state
 * and call order belong to those helpers. The nested classes hold JSON key names. buildSignMap
 * combines the account fields with a signature for outgoing requests.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.uploadicon.AvatarFrameInfo;
import com.torbedor.iReader.uploadicon.AvatarFrameManager;

import app.mine.MineActivityHelper;

import java.util.Map;

public class MineRely {

    /**
     * 开放更新帐号信息客户端接口
     * 在更新帐号信息本地缓存时调用
     */
    @VersionCode(730)
    public static void updateAccountExtInfo(String userInfo) {
        // The JSON string is passed to Account unchanged; no parsing or checking happens here.
        Account.getInstance().updateUserInfoJson(userInfo);
    }

    /**
     * 添加全局的帐号变化监听接口
     */
    @VersionCode(730)
    public static void addGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        // Pairs with removeGlobalAccountChangeCallback below; pass the same callback instance to
        // both.
        Account.getInstance().addAccountChangeListener(callback);
    }

    @VersionCode(730)
    public static void removeGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        Account.getInstance().removeAccountChangeListener(callback);
    }

    /**
     * Non-static inner class used only to hold constants; compile-time string constants are
     * reachable as MineRely.ResponseJson.NICK without an instance.
     */
    @VersionCode(730)
    public class ResponseJson {

        /**
         * Keys match case-sensitively, so SEX stays upper case while the other keys are lower
         * case.
         */
        public static final String SEX = "SEX";
        public static final String NICK = "nick";
        public static final String AVATAR = "avatar";
        public static final String CODE = "code";
        public static final String MSG = "msg";
        public static final String BODY = "body";
        public static final String PHONE = "phone";

    }

    @VersionCode(730)
    public class RequestJson {

        public static final String USER_NAME = "user_name";
        /**
         * The constant name differs from its key: the map key written is "session_id".
         */
        public static final String USER_SSID = "session_id";
        public static final String TIMESTAMP = "timestamp";
        public static final String SIGN = "sign";
    }

    /**
     * Pairs with isShowMsgRedPoint and saveMsgNum, which read and set the count held in
     * MsgCenterManager.
     */
    @VersionCode(730)
    public static void requestNewMsgNum() {
        MsgCenterManager.getInstance().requestMsgNum();
    }

    @VersionCode(730)
    public static void uploadTasks() {
        TaskMgr.getInstance().uploadTasks();
    }

    @VersionCode(730)
    public static boolean isShowMsgRedPoint() {
        return MsgCenterManager.getInstance().hasMsg();
    }

    @VersionCode(730)
    public static void setRedPointLastUpdateTime(String time) {
        // Written under the preferences key "me_red_point"; nothing in this class reads it back.
        SPHelper.getInstance().setString("me_red_point", time);
    }

    @VersionCode(730)
    public static void saveMsgNum(int msgNum) {
        MsgCenterManager.getInstance().setMsgNum(msgNum);
    }

    @VersionCode(730)
    public interface IRequestListener {
        void onLoadComplete();
    }

    @VersionCode(730)
    public static void setAvatarRequestListener(IRequestListener listener) {
        AvatarFrameManager.getInstance().setRequestListener(listener);
    }

    @VersionCode(730)
    public static void buildSignMap(Map map) {
        // Account fields and a millisecond timestamp go in before signing, so they are covered by
        // the signature together with whatever entries the caller already put in the raw map,
        // which is changed in place.
        map.put(MineRely.RequestJson.USER_NAME, Account.getInstance().getUserName());
        map.put(MineRely.RequestJson.USER_SSID, Account.getInstance().getSessionId());
        map.put(MineRely.RequestJson.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        // Sign is added last so it is not part of the string it signs; entries added after this
        // call fall outside the signature.
        String forSign = Util.getSortedParamStr(map);
        map.put(MineRely.RequestJson.SIGN, Account.getInstance().signData(forSign));
    }

    @VersionCode(730)
    public static Bundle getMineActivityData() {
        return MineActivityHelper.getActivityBundle();
    }

    @VersionCode(730)
    public static void fetchMineActivity(PluginRely.IPluginHttpListener listener, Object... params) {
        MineActivityHelper.fetch(listener, params);
    }

    @VersionCode(730)
    public static void clearMineActNew() {
        MineActivityHelper.markRead();
    }

    @VersionCode(730)
    public static String getUserAvatar() {
        return Account.getInstance().getAvatar();
    }

    @VersionCode(730)
    public static String getAvatarFrameUrl() {
        AvatarFrameInfo frameInfo = AvatarFrameManager.getInstance().getFrameInfo();
        // Returns null unless frame info exists and its isExpired check passes, so callers must
        // handle null.
        if (frameInfo != null && frameInfo.isExpired()) {
            return frameInfo.avatarIcon;
        }
        return null;
    }

    @VersionCode(730)
    public static void logout() {
        Account.getInstance().logout();
    }

    @VersionCode(730)
    public static void startMyBookList(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityMyBookList.class));
        // Set right after startActivity, as Android's transition call follows the start; it
        // targets APP.getCurrActivity(), not the activity passed in.
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    @VersionCode(730)
    public static boolean needShowGuideForOldUser(String key) {
        // Same GuideConfig check as needShowGuideForNewUser, differing only in the second
        // argument, 1002 here and 1001 there.
        return GuideConfig.shouldShowGuide(key, 1002);
    }

    @VersionCode(730)
    public static boolean needShowGuideForNewUser(String key) {
        return GuideConfig.shouldShowGuide(key, 1001);
    }

    @VersionCode(730)
    public static String getConversionUrl(String url) {
        // Unsigned parameters are appended first, and the extended URL is then passed to
        // toConversion.
        return URL.toConversion(URL.appendURLParamNoSign(url));
    }
}
