/*
 * Singleton push agent that forwards every call to one concrete channel. The channel is chosen by
 * the name kept in the token store. startPush creates or replaces the delegate, and the other
 * methods act only when a delegate exists. reportMessage also sends a server report through the
 * push manager once the delegate has handled the message.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.LOG;

import config.PushTokenStore;

public class MultiPushAgent extends BasePushAgent {

    private static final String TAG = "MulitiPushAgent";
    /**
     * Eagerly created, so getInstance never returns null.
     */
    private static MultiPushAgent INSTANCE = new MultiPushAgent();
    /**
     * Null until startPush selects a channel. Until then the forwarding methods do nothing or
     * return defaults.
     */
    private BasePushAgent agent;

    private MultiPushAgent() {

    }

    public static MultiPushAgent getInstance() {
        return INSTANCE;
    }

    @Override
    public String getAppKey() {
        if (agent != null) {
            return agent.getAppKey();
        }
        return null;
    }

    @Override
    public String getName() {
        // An empty stored name triggers initialization in the store, and then the name is read
        // again.
        String name = PushTokenStore.getInstance().getPushName();
        if (TextUtils.isEmpty(name)){
            PushTokenStore.getInstance().initPushName();
            name = PushTokenStore.getInstance().getPushName();
        }
        return name;
    }

    @Override
    public void onApplicationCreate(Context application) {
        String name = getName();
        LOG.I(TAG, "onApplicationCreate " + name);
        // Only the "youmeng" name gets the application-create hook. A fresh channel object is
        // created for it, separate from the delegate field.
        if ("youmeng".equalsIgnoreCase(name)) {
            new UmengPushChannel().onApplicationCreate(application);
        }
    }

    /**
     * 按当前推送通道名称切换并启动推送
     */
    @Override
    public void startPush(Context context) {
        String name = getName();
        LOG.I(TAG, "startPush " + name);
        boolean changed = false;
        // If the delegate already has the requested name, startPush returns without restarting it.
        if (agent != null) {
            if (name.equalsIgnoreCase(agent.getName())) {
                return;
            }
            changed = true;
            // The old delegate is stopped and released only when the new name is not "youmeng". A
            // switch to "youmeng" replaces it without stopping it.
            if (!name.equalsIgnoreCase("youmeng")) {
                agent.stopPush(context);
                agent.releasePush(context);
            }
        }
        if ("youmeng".equalsIgnoreCase(name)) {
            agent = new UmengPushChannel();
            agent.startPush(context);
            // The alias is rebound only after a switch from another channel, not on the first
            // start.
            if (changed)
                PushManager.getInstance().bindAliasIfNeeded();
        } else if ("youmengoff".equalsIgnoreCase(name)) {
            agent = new UmengPushChannel();
            agent.stopPush(context);
        }
    }

    @Override
    public void stopPush(Context context) {
        if (agent != null)
            agent.stopPush(context);
    }

    @Override
    public int getPlatformId() {
        if (agent != null) {
            return agent.getPlatformId();
        }
        // 7 is returned while no delegate is chosen.
        return 7;
    }

    @Override
    public void releasePush(Context context) {
        if (agent != null)
            agent.releasePush(context);
    }

    @Override
    public void setAlias(Context context, String alias) {
        if (agent != null) {
            try {
                agent.setAlias(context, alias);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reportMessage(Context context, String pushContent) {
        if (agent != null && !agent.isDisabled()) {
            agent.reportMessage(context, pushContent);
            int platform = agent.getPlatformId();
            String appkey = agent.getAppKey();
            String userId = Account.getInstance().getUserName();
            // The server report is sent only when the content, the delegate's app key and the
            // account user name are all non-empty.
            if (!TextUtils.isEmpty(pushContent) && !TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(userId))
                PushManager.getInstance().reportPushAction(appkey, pushContent, platform, userId);
        }
    }

    @Override
    public void onActivityResume(Context context) {
        if (agent != null)
            agent.onActivityResume(context);
    }

    @Override
    public boolean isDisabled() {
        // False when no delegate is chosen.
        return agent != null && agent.isDisabled();
    }

    public void setUmengDebug(boolean debug) {
        // Has an effect only when the delegate is the Umeng channel, and passes the flag to its
        // alias setter.
        if (agent instanceof UmengPushChannel) {
            ((UmengPushChannel) agent).setAliasSet(debug);
        }
    }
}
