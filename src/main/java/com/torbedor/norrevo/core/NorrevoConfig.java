/*
 * Singleton facade that both socket threads register as their message listener. It holds a
 * Context, a host provider, one forwarding MessageListener and a list of state observers.
 * NorrevoHost calls go to the provider when one is set and fall back to empty strings, -1, false
 * or no-ops otherwise. MessageListener callbacks are passed to the single listener, and
 * notifyStatus fans a status code out to every observer.
 */
package com.torbedor.norrevo.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.norrevo.NorrevoMessage;
import app.norrevo.MessageListener;
import app.norrevo.NorrevoHost;
import app.norrevo.StateListener;

public class NorrevoConfig implements NorrevoHost , MessageListener {

    @SuppressLint("StaticFieldLeak")
    private static NorrevoConfig INSTANCE = new NorrevoConfig();
    private MessageListener listener;
    private List<StateListener> observers = new ArrayList<StateListener>();
    private Context context;
    private NorrevoHost provider;
    public String userName;
    /**
     * When non-null it alone decides isDebug, ahead of the provider.
     */
    public Boolean connectedOverride;

    public static NorrevoConfig getInstance() {
        return INSTANCE;
    }

    private NorrevoConfig() {

    }

    /**
     * Used only when no provider is set, since getContext prefers the provider's context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setProvider(NorrevoHost provider) {
        this.provider = provider;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Observers are called while holding the list lock, so add and remove calls from other threads
     * wait until notification ends.
     */
    public void notifyStatus(int status) {
        synchronized (observers) {
            for (StateListener observer : observers) {
                observer.onStateChanged(status);
            }
        }
    }

    public void addObserver(StateListener observer) {
        synchronized (observers) {
            // Null observers and observers already registered, compared by equals, are ignored.
            if (observer != null) {
                if (!observers.contains(observer)) {
                    observers.add(observer);
                }
            }
        }
    }

    public void removeObserver(StateListener observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    @Override
    public void release() {
        if (provider != null) {
            provider.release();
        }
    }

    @Override
    public String getAppKey() {
        // A non-empty userName wins. Otherwise the provider is told to release before it is asked
        // for the key, and with neither present the key is empty.
        String key = "";
        if (!TextUtils.isEmpty(userName)) {
            key = userName;
        } else if (provider != null) {
            release();
            key = provider.getAppKey();
        }
        return key;
    }

    @Override
    public int getNetworkType() {
        // -1 stands for no provider being set.
        if (provider != null) {
            return provider.getNetworkType();
        }
        return -1;
    }

    @Override
    public Context getContext() {
        if (provider != null) {
            return provider.getContext();
        }

        return context;
    }

    @Override
    public String getDeviceId() {
        if (provider != null) {
            return provider.getDeviceId();
        }
        return "";
    }

    @Override
    public String getAppVersion() {
        if (provider != null) {
            return provider.getAppVersion();
        }
        return "";
    }

    @Override
    public void reportEvent(String appId, String cid, int code, String appKey) {
        if (provider != null) {
            provider.reportEvent(appId, cid, code, appKey);
        }
    }

    @Override
    public String getChannel() {
        if (provider != null) {
            return provider.getChannel();
        }
        return "";
    }

    @Override
    public boolean isDebug() {
        if (connectedOverride != null) {
            return connectedOverride;
        }
        if (provider != null) {
            return provider.isDebug();
        }
        return false;
    }

    @Override
    public void reportThread(Thread thread) {
        if (provider != null) {
            provider.reportThread(thread);
        }
    }

    @Override
    public void logMessage(String message) {
        if (provider != null) {
            provider.logMessage(message);
        }
    }

    @Override
    public String getUserId() {
        // CometClient uses this value as the backup device file path.
        if (provider != null) {
            return provider.getUserId();
        }
        return "";
    }

    @Override
    public void onConnected() {
        // Each listener callback is forwarded only when a listener is set; otherwise it is
        // dropped.
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onMessages(List<NorrevoMessage> messages) {
        if (listener != null) {
            listener.onMessages(messages);
        }
    }

    @Override
    public void onMessage(NorrevoMessage message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void onDisconnected() {
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onMessageIds(Set<String> ids) {
        if (listener != null) {
            listener.onMessageIds(ids);
        }
    }

    @Override
    public void onFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }
}
