/*
 * Keeps the message-center unread counts and their read times in a preference store, keyed by user
 * name and optionally by module type, and refreshes them from the server. Push payloads enter
 * through handlePushJson, which either signals the UI at once or calls requestMsgNumFromUrl. That
 * request hands a MsgCenterCallback to ReadStatLoader, and the callback writes the counts back
 * through the setters here and then calls notifyMsgCenter. Every accessor is synchronized on the
 * single instance, so a read and a write never interleave.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

import org.json.JSONException;
import org.json.JSONObject;

import push.ReadStatLoader;

public class MsgCenterManager {

    /**
     * Default comma-separated module list, used both as the query parameter and when a push names
     * no module.
     */
    public static final String MODULE_TYPES = "common,remind,recommend";

    private static final String MSG_NUM_KEY = "MsgCenter_MsgNum";

    private static final String MSG_NUM_TIME_KEY = "MsgCenter_MsgNumTime";

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static MsgCenterManager INSTANCE = new MsgCenterManager();

    private MsgCenterManager() {
    }

    public static MsgCenterManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasMsg() {
        // A stored count is treated as a message only while an account session exists.
        return Account.getInstance().hasSession() && getMsgNum() != 0;
    }

    public synchronized void setMsgNum(int num) {
        SPHelperTemp.getInstance().setInt(MSG_NUM_KEY + Account.getInstance().getUserName(), num);
    }

    public synchronized void setMsgNumForModule(int num, String moduleType) {
        SPHelperTemp.getInstance().setInt(
            MSG_NUM_KEY + Account.getInstance().getUserName() + "_" + moduleType, num);
    }

    /**
     * Returns 0 when no user name is stored, since the key cannot be built; the module and time
     * getters below follow the same rule.
     */
    public synchronized int getMsgNum() {
        int result = 0;
        String userName = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(userName)) {
            result = SPHelperTemp.getInstance().getInt(MSG_NUM_KEY + userName, 0);
        }
        return result;
    }

    public synchronized int getMsgNumForModule(String moduleType) {
        int result = 0;
        String userName = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(userName)) {
            result = SPHelperTemp.getInstance().getInt(MSG_NUM_KEY + userName + "_" + moduleType, 0);
        }
        return result;
    }

    public synchronized void setMsgNumTime(long readTime) {
        String userName = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(userName)) {
            SPHelperTemp.getInstance().setLong(MSG_NUM_TIME_KEY + userName, readTime);
        }
    }

    public synchronized long getMsgNumTimeForModule(String moduleType) {
        long result = 0L;
        String userName = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(userName)) {
            result = SPHelperTemp.getInstance().getLong(MSG_NUM_TIME_KEY + userName + "_" + moduleType, 0L);
        }
        return result;
    }

    public synchronized void setMsgNumTimeForModule(long readTime, String moduleType) {
        String userName = SPHelper.getInstance().getString("UserName", "");
        if (!TextUtils.isEmpty(userName)) {
            SPHelperTemp.getInstance().setLong(MSG_NUM_TIME_KEY + userName + "_" + moduleType, readTime);
        }
    }

    /**
     * 接受到push推来的数据之后，进行解析处理
     */
    public void handlePushJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String desc = jsonObject.optString("desc");// 本次消息更新描述
            int msgNum = jsonObject.optInt("num");// 新消息条数
            // optInt yields 0 when source_type is absent, so such a push takes the direct branch.
            int sourceType = jsonObject.optInt("source_type");// 0:直接下发消息 1:间接回源
            // The source object is required even for type 0: without it getJSONObject throws, and
            // the catch ends handling with nothing notified.
            JSONObject source = jsonObject.getJSONObject("source");
            if (sourceType == 0) {
                // 直接下发消息
                notifyMsgCenter();
            } else if (sourceType == 1) {
                // 间接回源
                String notifyUrl = source.getString("notify_url");// 推送告知的回源接口
                String moduleType = source.getString("module_type");// 推送同时通知哪些业务模块有新信息
                // An empty notify_url or module_type falls back to the same defaults that
                // requestMsgNum uses.
                if (TextUtils.isEmpty(notifyUrl)) {
                    notifyUrl = URL.URL_GET_MSG_NUM_NEW + "?ca=ClientApi_Message.HasNew";
                }
                if (TextUtils.isEmpty(moduleType)) {
                    moduleType = MODULE_TYPES;
                }
                requestMsgNumFromUrl(notifyUrl, moduleType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestMsgNum() {
        requestMsgNumFromUrl(URL.URL_GET_MSG_NUM_NEW + "?ca=ClientApi_Message.HasNew", MODULE_TYPES);
    }

    public void requestMsgNumFromUrl(String requestUrl, String moduleTypes) {
        // The module list travels as the type parameter, e.g. type=common,remind,recommend, and is
        // also passed to the loader.
        String url = Util.pinUrlParam(requestUrl, "type=" + moduleTypes);
        new ReadStatLoader().load(url, moduleTypes, new MsgCenterCallback(this));
    }

    public void notifyMsgCenter() {
        APP.sendMessage(910031, null);
    }
}
