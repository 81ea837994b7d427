/*
 * Adapts the Umeng PushAgent SDK to the app's BasePushAgent contract. At application start it
 * registers the message handler and the device, and later it turns the service on and off and
 * binds the account name as an alias. The two static flags are shared by every instance, and
 * reportMessage uses them to decide whether to start the service or add the alias.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.LOG;

public class UmengPushChannel extends BasePushAgent {

    /**
     * Static, so the value is the same for every channel instance; setAliasSet writes the aliasSet
     * flag below.
     */
    static boolean pushEnabled;

    static boolean aliasSet;

    public UmengPushChannel() {
    }

    @Override
    public void onApplicationCreate(Context context) {
        LOG.I("UmengPushAgent", "onApplicationCreate");
        // 友盟的初始化
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setDebugMode(false);
        // 注册推送服务
        pushAgent.setMessageHandler(UmengPushHandler.getInstance());
        // Registration errors of any Throwable type are absorbed, so application startup
        // continues.
        try {
            pushAgent.register(new UmengRegisterListener(this));
        } catch (Throwable e) {
        }
    }

    @Override
    public void onActivityResume(Context context) {
        try {
            PushAgent.getInstance(context).onAppStart();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startPush(Context context) {
        LOG.I("UmengPushAgent", "startPush mPushEnabled:" + pushEnabled + " getUserName:" + Account.getInstance()
            .getUserName());
        // 友盟的开关
        PushAgent.getInstance(context).enable(new UmengStartPushCallback(this));
    }

    @Override
    public void stopPush(Context context) {
        LOG.I("UmengPushAgent", "stopPush mPushEnabled:" + pushEnabled);
        PushAgent.getInstance(context).disable(new UmengStopPushCallback(this));
    }

    @Override
    public void releasePush(Context context) {
        // Clears the stored channel entry from PushConfig.
        PushConfig.removeValue(context, "channel");
    }

    @Override
    public void setAlias(Context context, String cid) {
        // The cid is handed to the SDK as its message channel.
        PushAgent.getInstance(context).setMessageChannel(cid);
    }

    @Override
    public void reportMessage(Context context, String userName) {
        // 此处如果未启动  自行启动
        if (!pushEnabled) {
            startPush(context);
        }

        LOG.I("UmengPushAgent",
            "setCid mPushEnabled :" + pushEnabled + " mSetAliasOk:" + aliasSet + " getUserName:" + Account.getInstance()
                .getUserName());
        if (!aliasSet) {
            // The alias is added only once the SDK has a registration id. An empty id leaves
            // aliasSet false, so a later call tries again.
            String device_token = PushAgent.getInstance(context).getRegistrationId();
            LOG.I("UmengPushAgent", "setCid mPushEnabled :" + pushEnabled + " device_token:" + device_token);
            if (!TextUtils.isEmpty(device_token)) {
                try {
                    // If addAlias throws, aliasSet is cleared, which keeps the next reportMessage
                    // eligible to retry.
                    PushAgent.getInstance(context).addAlias(userName, "iReader", new UmengTrackCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    aliasSet = false;
                }
            }
        }
    }

    @Override
    public String getAppKey() {
        return PushConfig.getMetaData("UMENG_APPKEY");
    }

    @Override
    public String getName() {
        return "youmeng";
    }

    @Override
    public int getPlatformId() {
        return 7;
    }

    @Override
    public boolean isDisabled() {
        return aliasSet;
    }

    public void setAliasSet(boolean setAliasOk) {
        UmengPushChannel.aliasSet = setAliasOk;
    }
}
