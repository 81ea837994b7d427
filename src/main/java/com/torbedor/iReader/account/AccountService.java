package com.torbedor.iReader.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets other apps ask for the signed-in user's session and tokens (IAccountProvider). A request that
 * needs the user waits on tokenLock until the authorisation screen leaves its token in tokenCache.
 */
public class AccountService extends Service {
    static final Object tokenLock = new Object();
    static final Map<String, AuthToken> tokenCache = new HashMap<String, AuthToken>();
    static boolean initialized;

    /** Called by the authorisation screen when it is done: wakes the waiting request. */
    public static void onAuthFinished(String appId, AuthToken token, boolean success) {
        synchronized (tokenLock) {
            if (token != null) {
                tokenCache.put(appId, token);
            }
            initialized = success;
            tokenLock.notifyAll();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AuthServiceImpl(this);
    }
}
