// Stand-in for the Umeng push SDK. Push is not rebuilt: there is no Umeng server, registering and
// switching push on fail, and no device token is handed out.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private UmengMessageHandler messageHandler;
    private boolean debugMode;
    private String messageChannel;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("unavailable", "no Umeng push service");
    }

    public void onAppStart() {
    }

    public void enable(IUmengCallback callback) {
        callback.onFailure("unavailable", "no Umeng push service");
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void setMessageChannel(String channel) {
        messageChannel = channel;
    }

    public String getRegistrationId() {
        return "";
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(false, "no Umeng push service");
    }
}
