package com.torbedor.norrevo.keepalive;

import android.os.Handler;

import com.torbedor.norrevo.core.CometClient;
import com.torbedor.norrevo.core.NorrevoPrefs;
import com.torbedor.norrevo.core.SocketThreadManager;

import protocol.OutboundMessages;

/**
 * Sends a heartbeat on the push connection every period the server gave (180 s unless told
 * otherwise), so the connection stays open.
 */
public class KeepAliveManager {
    private static final long DEFAULT_PERIOD_SECONDS = 180L;
    private static final KeepAliveManager instance = new KeepAliveManager();

    private Handler handler;
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            CometClient client = CometClient.getInstance();
            if (client.isReady()) {
                client.send(new OutboundMessages.Heartbeat());
            }
            schedule();
        }
    };

    public static KeepAliveManager getInstance() {
        return instance;
    }

    public synchronized void startKeepAlive() {
        stopKeepAlive();
        handler = SocketThreadManager.getInstance().getWriteThread().getHandler();
        schedule();
    }

    public synchronized void stopKeepAlive() {
        if (handler != null) {
            handler.removeCallbacks(beat);
            handler = null;
        }
    }

    private synchronized void schedule() {
        if (handler != null) {
            long period = NorrevoPrefs.getInstance().getLong(NorrevoPrefs.KEY_HEART_BEAT_PERIOD, DEFAULT_PERIOD_SECONDS);
            handler.postDelayed(beat, Math.max(period, 1L) * 1000L);
        }
    }
}
